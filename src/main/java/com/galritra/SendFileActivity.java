/*
 * Lets the user browse external storage from its root, pick a file whose extension is allowed,
 * confirm, and upload it with HttpMultipartPost, then return the upload details to the launching
 * activity. getFileDir rebuilds the parallel items and paths lists and the adapter for one
 * directory. onListItemClick either descends into a directory or checks the file and asks for
 * confirmation. The handler receives the upload result. The field file holds the last clicked or
 * climbed-to entry, which the back row uses to go up.
 */
package com.galritra;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.adapter.SendFileAdapter;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.HttpMultipartPost;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendFileActivity extends ListActivity {
	private List<String> items = null;
	private List<String> paths = null;
	private TextView tv;
	private File file;
	private RelativeLayout back;

	private RelativeLayout backBtn;
	private TextView title;
	private String rootPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	private String filename;
	private HttpMultipartPost post;
	private String fileSize = "0k";
	private String thisFliePath = "";
	private ProgressDialog mProgressDialog;
	private String erromsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_file_layout);
		back = (RelativeLayout) this.findViewById(R.id.back);
		// Called after back is looked up, because getFileDir sets back's visibility.
		getFileDir(rootPath);
		title = (TextView) findViewById(R.id.nav_header_title);
		title.setText(this.getString(R.string.file));
		backBtn = (RelativeLayout) findViewById(R.id.nav_header_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SendFileActivity.this.finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Lists the parent first, then moves file to it so a second press climbs one more
				// level.
				getFileDir(file.getParent());
				file = new File(file.getParent());
			}
		});

	}

	public void getFileDir(String filePath) {
		try {

			// Fresh lists on every call keep paths aligned with the adapter's rows, since clicks
			// look up paths by position.
			items = new ArrayList<String>();
			paths = new ArrayList<String>();
			File f = new File(filePath);
			File[] files = f.listFiles();
			// An exact string match, so the back row is hidden only at the storage root itself.
			if (!filePath.equals(rootPath)) {
				back.setVisibility(View.VISIBLE);
			} else {
				back.setVisibility(View.GONE);
			}

			// listFiles gives null for an unreadable path or one that is not a directory, which
			// leaves an empty list.
			if (files != null) {
				for (File file : files) {
					// skip hidden entries
					if (!file.getName().startsWith(".")) {
						items.add(file.getName());
						paths.add(file.getPath());

					}
				}
			}
			setListAdapter(new SendFileAdapter(this, items, paths));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// position indexes paths, which matches the adapter built from the same entries.
		thisFliePath = paths.get(position);
		file = new File(thisFliePath);

		if (file.isDirectory())
			getFileDir(thisFliePath);
		else {
			filename = file.getName();
			// Takes the text after the last dot and lowercases it, e.g. "photo.JPG" gives "jpg".
			// With no dot, lastIndexOf is -1, so the whole name is used ("README" gives "readme").
			String extension = filename.substring(filename.lastIndexOf(".") + 1)
					.toLowerCase();

			if (addLlist().indexOf(extension) >= 0) {
				// If this check fails, the file_max_size string is shown instead of the dialog.
				if (GalriTraCommon.verifyNetwork(SendFileActivity.this)) {
					// Not cancelable; only the handler dismisses it, on a success or failure code.
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setMessage(getString(R.string.footer_loading_text));
					mProgressDialog.setCancelable(false);
					new AlertDialog.Builder(this)
							.setTitle(
									SendFileActivity.this.getString(R.string.prompt))
							.setMessage(
									SendFileActivity.this.getString(R.string.to_send)
											+ file.getName())
							.setPositiveButton(
									SendFileActivity.this.getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
				                            int which) {
				                            // Existence is checked again at confirm time, since
				                            // the file may be gone by then.
				                            if (file.exists()) {
				                                // Computed here and later put into the result intent
				                                // as filesize.
				                                fileSize = getSizeString(file
				                                        .length());

				                                // The instance is kept in post because the success
				                                // case reads post.Url.
				                                post = new HttpMultipartPost(
				                                        SendFileActivity.this,thisFliePath,handler);
				                                post.execute();
				                            } else {
				                            	StringsApp.getInstance().showToast("file not exists");
				                            }
				                    	}
				                    })
							.setNegativeButton(
									SendFileActivity.this.getString(R.string.no),
									null).show();
				}else{
					StringsApp.getInstance().showToast(
							R.string.file_max_size);
				}
			} else {
				StringsApp.getInstance().showToast(R.string.wrong_file);
			}
		}
	}

	/**
	 * Divides by 1024 per unit and formats with two decimals. For example, 1023 gives "1023B",
	 * 1536 gives "1.50KB", and 5242880 goes 5120 KB to "5.00MB".
	 */
	private String getSizeString(long bytes) {

		DecimalFormat df = new DecimalFormat("0.00");
		String sizeStr = "";
		if (bytes < 1024) {
			sizeStr = String.valueOf(bytes) + "B";
		} else {

			// KB
			float size = bytes / 1024f;
			if (size < 1024) {
				sizeStr = df.format(size) + "KB";
			} else {
				// MB
				size = size / 1024;
				if (size < 1024) {
					sizeStr = df.format(size) + "MB";
				} else {
					// GB
					size = size / 1024;
					if (size < 1024) {
						sizeStr = df.format(size) + "GB";
					} else {
						// TB
						size = size / 1024;
						sizeStr = df.format(size) + "TB";
					}
				}
			}
		}
		return sizeStr;
	}
	
	/**
	 * Builds a new lowercase list on each call. Matching against it is exact, so "jpeg" is not
	 * accepted.
	 */
	public  List<String> addLlist() {
		List<String> llist = new ArrayList<String>();
		Collections.addAll(llist, new String[] { "bmp", "jpg", "gif", "psd",
				"cdr", "png", "avi", "dv-avi", "mpeg", "mov", "rm", "rmvb",
				"mp4", "3gp", "flv", "mkv", "wmv", "swf", "cd", "wav", "aiff",
				"mp3", "wma", "realaudio", "amr", "zip", "rar", "7z", "cab",
				"iso", "txt", "log", "ini", "inf", "doc", "docx", "xsl", "ppt","xlsx" });
		return llist;
	}
	
	
	/**
	 * Created as a field, so it is bound to the thread that builds the activity, and results are
	 * handled there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// upload succeeded
			case 2201: {
				// Reuses the launching intent to carry the url, name, size and path back with
				// RESULT_OK.
				Intent i = SendFileActivity.this.getIntent();
				i.putExtra("url", post.Url);
				i.putExtra("filename", filename);
				i.putExtra("filesize", fileSize);
				i.putExtra("thisfilepath", thisFliePath);
				SendFileActivity.this.setResult(RESULT_OK, i);
				mProgressDialog.dismiss();
				SendFileActivity.this.finish();
				break;
			}
			// upload failed
			case 2200:{
				 // Falls back to the fixed text when msg.obj is not a String. The activity stays
				 // open so the user can pick again.
				 erromsg = msg.obj instanceof String ? (String) msg.obj : "upload failed";
				 StringsApp.getInstance().showToast(erromsg);
				 mProgressDialog.dismiss();
				break;
			}

			default:
				break;
			}
		}
	};
}
