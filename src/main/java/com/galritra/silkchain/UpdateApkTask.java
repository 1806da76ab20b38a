/*
 * Rebuilds a new APK in the background from the installed one plus a downloaded patch at fixed
 * paths. It accepts the result only if its signature matches the installed app's. The outcome code
 * passes from doInBackground to onPostExecute, then on to the caller's Handler as a message what.
 */
package com.galritra.silkchain;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.galritra.constant.StringConstants;
import com.galritra.global.AsyncTask;

import java.io.File;
import java.io.IOException;

public class UpdateApkTask extends AsyncTask<String, Void, Integer> {
	private static final int SUCCESS = 10;
	/**
	 * 新apk签名与已安装apk签名不一致
	 */
	private static final int FAIL_SING = -1;
	/**
	 * 合并补丁错误
	 */
	private static final int FAIL_ERROR = -2;
	/**
	 * 获取源apk路径失败
	 */
	private static final int FAIL_GET_SOURCE = -3;

	private Context context;
	public static final String PATH = StringConstants.APKDOWNPATH
			+ File.separator;
	public static final String NEW_APK_PATH = PATH + "GalriTra_new.apk";
	public static final String PATCH_PATH = PATH + "GalriTra.patch";

	private Handler handler;

	public UpdateApkTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected Integer doInBackground(String... params) {

		// Stops early with FAIL_GET_SOURCE when the installed APK path is null or empty.
		String sourceApkPath = Utils.getSourceApkPath(context,
				context.getPackageName());
		if (TextUtils.isEmpty(sourceApkPath)) {
			return FAIL_GET_SOURCE;
		}

		// Starts nonzero, so an IOException from the merge leaves it at -1 and the task ends with
		// FAIL_ERROR.
		int patchResult = -1;
		try {
			patchResult = BatchUtils.applyPatchToOwn(context, NEW_APK_PATH,
					PATCH_PATH);
			Log.e("inred", "patchResult" + patchResult);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (patchResult == 0) {
			// 补丁合并成功，比较新apk与已安装apk的签名
			String newApkSignture = Utils.getUnInstalledApkSignature(NEW_APK_PATH);
			String installedApkSignture = Utils.getInstalledApkSignature(context,
					context.getPackageName());
			// An empty signature on either side counts as a mismatch, so an unreadable APK gives
			// FAIL_SING rather than SUCCESS.
			if (!TextUtils.isEmpty(newApkSignture)
					&& !TextUtils.isEmpty(installedApkSignture)
					&& newApkSignture.equals(installedApkSignture)) {
				// 新安装包和已经安装到手机的签名相同
				return SUCCESS;
			} else {
				return FAIL_SING;
			}
		} else {
			return FAIL_ERROR;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Result comes from doInBackground, which only returns the four codes, so unboxing here
		// never meets null.
		switch (result) {
		case FAIL_GET_SOURCE:
			handler.sendEmptyMessage(FAIL_GET_SOURCE);
			break;
		case FAIL_ERROR:
			handler.sendEmptyMessage(FAIL_GET_SOURCE);
			break;
		case FAIL_SING:
			handler.sendEmptyMessage(FAIL_GET_SOURCE);
			break;
		case SUCCESS:
			handler.sendEmptyMessage(SUCCESS);
			break;
		}
	}
}
