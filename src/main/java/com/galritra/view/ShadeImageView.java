/*
 * ImageView that covers its upper part with a translucent rectangle and draws a centered
 * percentage while an upload runs. startUpload starts an UploadImageWithProgress thread and gives
 * it this view's handler. Messages on the handler either set the progress, which shrinks the
 * covered band and redraws, or pass a result string to the upload listener.
 */
package com.galritra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galritra.R;
import com.galritra.util.uploadimage.UploadImageWithProgress;

/**
 * <p/>
 * Description: 带遮罩的ImageView</br>
 */
public class ShadeImageView extends ImageView {
    private Paint mRectPaint;
    private float mWidth, mHeight;
    private float ctrY;    //控制矩形高度的值  0－height
    private int progress;
    private Paint mTextPaint;
    private float textOffsetY;

    private UploadSuccessListener upListener;

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread constructing
     * the view and handleMessage runs there. what 136 hands obj, cast to String, to the listener;
     * what 153 takes arg1 as progress; other values are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 136: {
                    String result = (String) msg.obj;
                    if (upListener != null) {
                        upListener.getRequest(result);
                    }
                    break;
                }
                case 153:
                    setProgress(msg.arg1);
                    break;
            }
        }
    };

    private void setProgress(int progress) {
        //范围0-100，放大
        ctrY = (1 - progress / 100f) * mHeight;
        this.progress = progress;
        invalidate();
    }

    public ShadeImageView(Context context) {
        this(context, null);
    }

    public ShadeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadeImageView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mRectPaint.setColor(context.getResources().getColor(R.color.white_half));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTextPaint.setColor(context.getResources().getColor(R.color.black_half));
        mTextPaint.setTextSize(60);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        //文字的绘制位置是按照下坐标进行计算的，右坐标按照字体长度来定。
        //在canvas中，文字的原点在字体Y轴的末端，而不是在中间
        textOffsetY = (mTextPaint.descent() + mTextPaint.ascent()) / 2F;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制矩形覆盖图片
        canvas.drawRect(0, 0, mWidth, ctrY, mRectPaint);
        if (progress > 0 && progress < 100) {
            // The number is shown only strictly between 0 and 100.
            canvas.drawText("" + progress, mWidth / 2F, mHeight / 2F - textOffsetY, mTextPaint);
        }
    }


    /**
     * 开始上传
     *
     * @param filePath
     */
    public void startUpload(String filePath) {
        // Each call starts a new thread.
        Thread uploadThread = new UploadImageWithProgress(filePath, handler);
        uploadThread.start();
    }

    public void setUpListener(UploadSuccessListener listener) {
        upListener = listener;
    }

    public interface UploadSuccessListener {
        void getRequest(String result);
    }
}
