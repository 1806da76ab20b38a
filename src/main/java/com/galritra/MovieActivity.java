/*
 * Records a video while the user holds the shoot button and returns the file to the caller. A
 * touch listener starts MovieRecorderView on press, stops it on release, and tracks upward drags
 * to mark the take as cancelled. The record-finish callback then either returns the video and an
 * optional screenshot through setResult or resets the camera for another try. The maximum time
 * comes from the MOVIE_ACTIVITY_MAX_TIME extra, with 8 as the default.
 */
package com.galritra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.widget.MovieRecorderView;

import java.io.File;
import java.io.IOException;

/**
 * 视频录制Activity  继承OChatBaseActivity 
 * @see OChatBaseActivity
 */
public class MovieActivity extends OChatBaseActivity implements View.OnClickListener{

	private MovieRecorderView movieRecorderView;
	/**
	 * Time of the last press that started a recording, used by the 1000 ms guard in ACTION_DOWN.
	 */
	private long clicktime;
	private TextView textView;

	private File file;
	private int timecount;

	/**
	 * Y of the press that started the take, compared against every move event.
	 */
	Float startY=0f;
	/**
	 * True while the finger is more than 400 px above startY. The finish callback reads it and
	 * clears it after a cancelled take.
	 */
	private boolean iscancle = false;
	private int windowWidth = 0;
	private int windowHeight = 0;
	private LinearLayout top_view;
	
	private boolean flag = true;
	private View btn_layot;
	TextView text_right;
	
	/**
	 * Built on the main thread with the activity, so the Runnables posted to it update textView on
	 * the thread that owns the view.
	 */
	Handler handler = new Handler();
	
	/**
	 * Activity创建时调用 
	 * @param savedInstanceState Bundle 
	 */
	@SuppressWarnings("deprecation") @Override protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_moive); 
		setNavigationTitle(R.string.public_goods); 
		
		Display display = getWindowManager().getDefaultDisplay();
		windowWidth = display.getWidth();
		windowHeight = display.getHeight();
		
		initView();
	} 
	@Override
	protected void onNavRightBtnClick() {
		super.onNavRightBtnClick();
		// Leaves without setResult, so the caller gets RESULT_CANCELED.
		finish();
	}
	
	 
	/**
	 * 初始化视图 
	 */
	private void initView() {
		top_view = (LinearLayout) findViewById(R.id.top_view);
		top_view.setVisibility(View.GONE);
		movieRecorderView = (MovieRecorderView) findViewById(R.id.movie_recorder_view);
		movieRecorderView.getSize();
		
		Intent it = getIntent();
		textView = (TextView) findViewById(R.id.text_release_to_cancle);
		textView.setVisibility(View.INVISIBLE);
		// Passed to setmRecordMaxTime; 8 is used when the extra is missing.
		int locat = it.getIntExtra("MOVIE_ACTIVITY_MAX_TIME", 8);
		movieRecorderView.setmRecordMaxTime(locat);
		
		text_right = (TextView) findViewById(R.id.nav_header_right_btn_text);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText(R.string.cancel);
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnImageRes(R.drawable.alp_bg);
		
		btn_layot = findViewById(R.id.press_to_shoot);
		btn_layot.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press within 1000 ms of the last started take is ignored. For example, a
					// second press 600 ms later starts nothing, though its release still calls
					// finishRecord.
					if(System.currentTimeMillis() - clicktime > 1000){
						movieRecorderView.setProgressVisable(true);
						textView.setVisibility(View.VISIBLE);
						startY = event.getY();
						movieRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {

							@Override
							public void onRecordFinish() {
								if(iscancle==false){
									// Takes with getTimeCount above 1000 are returned. Shorter
									// ones reset the camera and progress and show
									// record_time_too_short.
									if(movieRecorderView.getTimeCount()>1000){
										file = movieRecorderView.getmVecordFile();
										//截屏
										File screen = movieRecorderView.getmVecordPrintScreen();
										// Returns only when a video file exists; the screenshot
										// extras are added only when a screenshot exists.
										if(file!=null){
											timecount = movieRecorderView.getTimeCount();
											Intent intent = new Intent();
											intent.putExtra("MOVIE_ACTIVITY_FILE", file);
											intent.putExtra("MOVIE_ACTIVITY_COUNTTIME", timecount);
											intent.putExtra("MOVIE_ACTIVITY_PATH", file.getPath());
											if(screen!=null){
												intent.putExtra("MOVIE_ACTIVITY_SCREEN_FILE", screen);
												intent.putExtra("MOVIE_ACTIVITY_SCREEN_PATH", screen.getPath());
											}
											setResult(RESULT_OK, intent);
											finish();
										}
									}else{
										try {
											// initCamera and redoProgress prepare the view for
											// another take; an IOException is only logged.
											movieRecorderView.initCamera();
											movieRecorderView.redoProgress();
										} catch (IOException e) {
											e.printStackTrace();
										} 
										showToast(getString(R.string.record_time_too_short));
									}
									
								}else{
									try {
										movieRecorderView.initCamera();
										movieRecorderView.redoProgress();
									} catch (IOException e) {
										e.printStackTrace();
									} 
									// Cleared so the next take does not start as cancelled, and
									// the hint goes back to up_to_cancle.
									iscancle = false;
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											textView.setText(getString(R.string.up_to_cancle));
										}
									});
								}
								
							}
						});
						clicktime = System.currentTimeMillis();
					}
					
					break;

				case MotionEvent.ACTION_UP:
					// Release always ends the take and hides the progress and hint. Whether the
					// take is kept is decided in the finish callback.
					movieRecorderView.finishRecord();
					movieRecorderView.setProgressVisable(false);
					textView.setVisibility(View.INVISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					float picy=  event.getY();
					// Y grows downward, so startY minus picy is how far the finger has moved up. A
					// press at 900 moved to 450 gives 450, which is over 400, so the take is
					// marked cancelled; moving back to 600 gives 300 and clears the mark.
					if (startY - picy > 400) {
						iscancle = true;
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								textView.setText(getString(R.string.realse_to_cancle));
							}
						});
					}else{
						iscancle = false;
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								textView.setText(getString(R.string.up_to_cancle));
							}
						});
					}
					break;
				}
				// Returning true keeps this view receiving the MOVE and UP events of the same
				// gesture.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	/**
	 * 是否需要登录
	 * @return 是否需要登录
	 */
	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
