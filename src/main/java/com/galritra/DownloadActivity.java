/*
 * Reads the file name, size, source URL and local path from the intent extras. If the file already
 * exists it shows the finished state. Otherwise a button downloads the URL on an AsyncTask into a
 * ".part" file, which is renamed to the target only after the whole body has been copied.
 */
package com.galritra;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.activity.SwipeBackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A file received in a chat: its name and size, and a button that downloads it from "url" to
 * "loaclepath".
 */
public class DownloadActivity extends SwipeBackActivity {

	private TextView mStateView;
	private Button mDownloadBtn;
	private String mUrl;
	private String mLocalPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_chat_download);
		setNavigationTitle(R.string.file);
		mUrl = getIntent().getStringExtra("url");
		// The extra key is read exactly as "loaclepath"; the sender must use the same spelling.
		mLocalPath = getIntent().getStringExtra("loaclepath");
		((TextView) findViewById(R.id.download_file_name)).setText(getIntent().getStringExtra("filename"));
		((TextView) findViewById(R.id.download_file_size)).setText(getIntent().getStringExtra("size"));
		mStateView = (TextView) findViewById(R.id.download_state);
		mDownloadBtn = (Button) findViewById(R.id.download_btn);
		// An already present file hides the button, so it is not downloaded again.
		if (mLocalPath != null && new File(mLocalPath).exists()) {
			showDone();
		}
		mDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
	}

	private void showDone() {
		mStateView.setText(R.string.download_finished);
		mDownloadBtn.setVisibility(View.GONE);
	}

	private void download() {
		// Disabled for the whole download so a second tap cannot start a parallel copy.
		mDownloadBtn.setEnabled(false);
		mStateView.setText(R.string.download_ing);
		new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				File target = new File(mLocalPath);
				// The partial file keeps an interrupted download from looking complete, because
				// the target path appears only through the rename.
				File part = new File(mLocalPath + ".part");
				try {
					if (target.getParentFile() != null) {
						target.getParentFile().mkdirs();
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buffer = new byte[8192];
						int n;
						// read returns -1 at end of stream; the loop stops on any value that is
						// not positive.
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
					} finally {
						// Closes both streams and the connection whether the copy finished or
						// threw.
						out.close();
						in.close();
						connection.disconnect();
					}
					// The rename's result is the task's result, so a failed rename counts as a
					// failed download.
					return part.renameTo(target);
				} catch (Exception e) {
					e.printStackTrace();
					// Removes whatever part was written, so the next try starts from an empty
					// file.
					part.delete();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (ok) {
					showDone();
				} else {
					// Re-enabled so the user can try again.
					mDownloadBtn.setEnabled(true);
					mStateView.setText(R.string.appNewCode_downloadfail);
				}
			}
		}.execute();
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
