package com.galritra.silkchain;

import android.content.Context;

import java.io.IOException;

public class BatchUtils {
	static {
		// Loads the native library when the class is first used, so patchApk is bound before any
		// call.
		System.loadLibrary("GalritraUpdate");
	}

	/**
	 * 利用补丁与已安装到手机的apk合成新apk
	 *
	 * @param context
	 * @param newApk
	 *            生成的合成后的新apk路径
	 * @param patch
	 *            补丁文件路径
	 * @return 本地合成结果，0 表示合并成功
	 */
	public static int applyPatchToOwn(Context context, String newApk,
			String patch) throws IOException {
		// Uses the installed apk's own file as the base that the patch is applied to.
		String oldApk = context.getApplicationInfo().sourceDir;
		return patchApk(oldApk, newApk, patch);
	}

	/**
	 * 利用补丁与原始apk合成新apk
	 *
	 * @param oldApk
	 *            原始的apk路径
	 * @param newApk
	 *            生成的合成后的新apk路径
	 * @param patch
	 *            补丁文件路径
	 * @return 本地合成结果，0 表示合并成功
	 */
	private static native int patchApk(String oldApk, String newApk,
			String patch);
}
