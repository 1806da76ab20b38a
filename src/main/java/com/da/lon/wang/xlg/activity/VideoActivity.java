/*
 * Records a video while the shoot button is held down and, when the recording is long enough,
 * opens VideoSuccessActivity with request code 272 to preview it. The success flag keeps the
 * recorder's own finish callback and the button release from both passing on the same recording,
 * and isFinish blocks opening the preview once the instance state has been saved. A confirmed
 * preview returns the file path in its result Intent, and this screen passes that Intent back to
 * its own caller before closing.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.view.MovieRecorderView;

/**
 * 视频录制界面
 */
public class VideoActivity extends BaseActivity {
    private MovieRecorderView mRecorderView;
    private Button mShootBtn;
    /**
     * Cleared in onSaveInstanceState and set again in onResume; while it is false, finishActivity
     * does not start the preview.
     */
    private boolean isFinish = true;
    /**
     * Set to true just before a message is posted; both posting paths check it first, so a
     * recording is passed on once.
     */
    private boolean success = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ouka_video);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        mShootBtn = (Button) findViewById(R.id.shoot_button);
        mShootBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mShootBtn.setBackgroundResource(R.drawable.bg_movie_add_shoot_select);
                    mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                        @Override
                        public void onRecordFinish() {
                            // Called when the recorder stops on its own. It passes the recording
                            // on only if the time count is below 10 and the button release has not
                            // already done so.
                            if(!success&&mRecorderView.getTimeCount()<10){
                                success = true;
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mShootBtn.setBackgroundResource(R.drawable.bg_movie_add_shoot);
                    // A time count above 3 is long enough; 3 or less deletes the file, releases
                    // the recorder and shows a too-short message.
                    if (mRecorderView.getTimeCount() > 3) {
                        if(!success){
                            success = true;
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        success=false;
                        if (mRecorderView.getmVecordFile() != null) {
                            mRecorderView.getmVecordFile().delete();//删除录制
                        }
                        mRecorderView.onDestroy();
                        Toast.makeText(VideoActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                    }

                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isFinish = true;
        // Any file left from an earlier attempt is deleted when the screen returns. This includes
        // after coming back from the preview without confirming, but not after confirming: then
        // onActivityResult has handed the file back and finished the screen.
        if(!isFinishing()&&mRecorderView.getmVecordFile()!=null){
            mRecorderView.getmVecordFile().delete();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isFinish=false;
        success = false;
        // Besides releasing the recorder, clearing success cancels any pending hand-off, because
        // handleMessage checks the flag before calling finishActivity.
        mRecorderView.onDestroy();
    }

    @Override
    public void onDestroy() {
        mRecorderView.onDestroy();
        super.onDestroy();
    }

    private void finishActivity() {
        if(isFinish){
            mRecorderView.onDestroy();
            Intent intent = new Intent(this, VideoSuccessActivity.class);
            // The file path goes to the preview as the data extra; getmVecordFile must return a
            // file here.
            intent.putExtra("data",mRecorderView.getmVecordFile().toString());
            startActivityForResult(intent,272);
        }
        // Reset so that the next press can pass on a new recording.
        success = false;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after success was cleared, e.g. after onSaveInstanceState, is
            // ignored.
            if (success) {
                finishActivity();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed preview returns data with RESULT_OK; backing out of the preview returns
        // nothing, so this screen stays open for another try.
        if(data!=null&&resultCode==RESULT_OK){
            setResult(RESULT_OK,data);
            mRecorderView.onDestroy();
            finish();
        }
    }
}
