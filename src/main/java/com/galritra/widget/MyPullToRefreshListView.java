/*
 * Turns a downward drag at the top of a ListView into a pull-to-refresh gesture, using a header
 * view that grows as the finger moves. onInterceptTouchEvent takes over a move once the list is at
 * its top and the finger goes down. onTouchEvent then passes half of each drag offset through
 * applyHeaderHeight to updateRefreshView, which resizes the header and moves the state from idle
 * to pull to release. Lifting the finger in release state, or calling clickrefresh, enters
 * loading, and the host must call onRefreshComplete to return to idle. onFinishInflate looks up
 * every child view, so it must run before any touch or refresh call.
 */
package com.galritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.global.FeatureFunction;

/**
 * @className :MyPullToRefreshListView 
 * @classDescription : 下拉刷新的ListView
 */
public class MyPullToRefreshListView extends LinearLayout {	
	/**
	 * Values held in mState and reported to OnChangeStateListener.onChangeState.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_PULL = 1;
	public static final int STATE_RELEASE = 2;
	public static final int STATE_LOADING = 3;
	

	private int mState; // 状态标识
	/**
	 * Starts false and is only read or assigned inside changeRefreshView.
	 */
	private boolean mCurReleaseState; // 当前即是否将要进行刷新
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	
	private RelativeLayout mRefreshView; // 刷新布局
	private ImageView mRefreshViewImage; // 刷新动画
	private TextView mRefreshViewText; // 刷新文本
	private ProgressBar mRefreshProgress; // 加载中进度
	
	/**
	 * Y of the ACTION_DOWN seen in onInterceptTouchEvent, the origin from which applyHeaderHeight
	 * measures each drag.
	 */
	private int mLastMotionY;
	
	private OnChangeStateListener mOnChangeStateListener;
	
	private Context mContext;
	private ListView mList;					//监听list实体
	
	/**
	 * Given here in dp and converted to px once in init, so it can be compared with pixel drag
	 * distances; at density 2 it becomes 120.
	 */
	private int REFRESH_VIEW_HEIGHT = 60;		//下拉高度，即执行刷新的高度
	/**
	 * Stays in dp; setRefreshViewHeight multiplies it by density each time it is used.
	 */
	private int TOP_LAYOUTHEIGHT = 48;			//顶部框高度

	/**
	 * This is compared against REFRESH_VIEW_HEIGHT in px. Only setRefreshViewHeight updates it,
	 * and the h == 1 reset sets it back to 0.
	 */
	private int mCurRefreshViewHeight = 48;		//刷新view当前高度
	/**
	 * Last halved drag distance, used as the start offset of the snap-back animation when a pull
	 * is released early.
	 */
	private int now ; 		//pull进度条高度
	
	public MyPullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	

	private void init(Context context) {	
		mState = STATE_IDLE;
		mContext = context;

		float density = context.getResources().getDisplayMetrics().density;
		REFRESH_VIEW_HEIGHT = (int) (REFRESH_VIEW_HEIGHT * density);			
        this.setVerticalFadingEdgeEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        // Both arrow animations rotate about the image centre over 250 ms, and fillAfter keeps the
        // arrow at its final angle afterwards.
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);
	}
	
	
	/**
	 * An h of 1 resets the tracked height to 0 and the header to 48 dp. Any other h gives a header
	 * of h px plus 48 dp, so at density 2 an h of 50 gives 50 + 96 = 146 px.
	 */
	public void setRefreshViewHeight(int h) {	
		if(h == 1){//复位为顶部框高度
			mCurRefreshViewHeight = 0;
			mRefreshView.setLayoutParams(new LinearLayout.LayoutParams(
          			  LinearLayout.LayoutParams.MATCH_PARENT, FeatureFunction.dip2px(mContext, 48)));	
		}else{
			mCurRefreshViewHeight = h;
			float density = mContext.getResources().getDisplayMetrics().density;
			mRefreshView.setLayoutParams(new LinearLayout.LayoutParams(
          			  LinearLayout.LayoutParams.MATCH_PARENT, (int) (h + (TOP_LAYOUTHEIGHT*density))));			
		}		
	}
	
	
	//更新刷新框
	private void updateRefreshView(int pulldistance)
	{		
		// A zero or upward drag leaves the header and the state unchanged.
		if (pulldistance <= 0)
		{
			return;
		}
		
		// The band is chosen from the height stored by the previous call. At density 2 the pull
		// band is 30 to 119 px. A height of 0 right after a reset, or exactly 120, falls to the
		// last branch, which only resizes the header.
		if ((REFRESH_VIEW_HEIGHT/4) <= mCurRefreshViewHeight && mCurRefreshViewHeight < REFRESH_VIEW_HEIGHT) {//在pull阶段时
			setRefreshViewHeight(pulldistance);
			if (mState == STATE_IDLE) {
				mRefreshViewText.setText(R.string.continuetorefresh);
				mState = STATE_PULL;
				mRefreshViewImage.setVisibility(View.VISIBLE);
				mRefreshProgress.setVisibility(View.GONE);
			} else if (mState != STATE_PULL && mState != STATE_IDLE) {
				changeState(STATE_PULL);
			}
			
		}else if (mCurRefreshViewHeight > REFRESH_VIEW_HEIGHT){ //在release阶段时
			
			//刷新框比较深时，顶部框放松刷新移动距离
			if (pulldistance > REFRESH_VIEW_HEIGHT) { 
				// Damps drags past the threshold so the header grows ever more slowly and stays
				// below R plus 2.45R. With R = 120 and a drag of 240: 120 + 120*120*2.45/240 =
				// 267.
				pulldistance = (int) (REFRESH_VIEW_HEIGHT + (pulldistance - REFRESH_VIEW_HEIGHT) * REFRESH_VIEW_HEIGHT *2.45f/pulldistance);
			}
			
			setRefreshViewHeight(pulldistance);

			if (mState != STATE_RELEASE) {
				changeState(STATE_RELEASE);
			}
			
		}else{ //在panting阶段时
			setRefreshViewHeight(pulldistance);
		}
		
	}
	
	//编辑dispatchTouchEvent事件
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every action goes to the default LinearLayout dispatch.
		switch (ev.getAction()) {
			default:
				return super.dispatchTouchEvent(ev);
		}		
	}
	
	//浮点类型的变量，记录鼠标在垂直方向的移动
	private float mInterceptY;
	//判断是否滑动List的布尔变量，是为true
	private boolean mScrollingList = false;
	
	/**
	 * 设置拦截鼠标事件
	 * Intercept touch event
	 */
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Keeps the previous event's Y, so mInterceptY - lastY is the step between two consecutive
		// intercept calls.
		float lastY = mInterceptY;
		mInterceptY = e.getY();
		// While loading, nothing is intercepted and the list scrolls as usual.
		if (mState == STATE_LOADING) {
			return false;
		}
		
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = (int) e.getY();
				break;
			case MotionEvent.ACTION_UP: 		
			case MotionEvent.ACTION_CANCEL:
				System.out.println("onInterceptTouchEvent.ACTION_CANCEL");
				break;
				
			case MotionEvent.ACTION_MOVE:
				// Claims the gesture only when the list is at its very top (first item visible and
				// flush, or no children). The finger must also have moved more than 5 px down
				// since the last event, or a pull must already be under way.
				if (mList.getFirstVisiblePosition() == 0
						&& (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() == 0)
						&& (mInterceptY - lastY > 5 || mState == STATE_PULL || mState == STATE_RELEASE)) {
					mScrollingList = true;
				}
				break;
		}

		// The flag is cleared at once, so true is returned only for the event that set it. After
		// that the framework sends the rest of the gesture to onTouchEvent.
		if (mScrollingList) {
			mScrollingList = !mScrollingList;
			return true;
		}
		return false;
	}


	/**
	 * Touch 方式的刷新
	 */
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {

			// In release state, the layout slides up from an offset of mCurRefreshViewHeight
			// divided by density over 300 ms, and the list loses focus until onRefreshComplete. In
			// pull state it slides back from now over 200 ms and resets to idle. Every other state
			// also resets to idle.
			case MotionEvent.ACTION_UP: 		
			case MotionEvent.ACTION_CANCEL:
				System.out.println("onTouchEvent.ACTION_CANCEL--" + now +"--" + mCurRefreshViewHeight);
				//下拉时松开，执行刷新
				if(mState == STATE_RELEASE){
					//宽 不变
					Animation anim = new TranslateAnimation(0, 0, mCurRefreshViewHeight/mContext.getResources().getDisplayMetrics().density,0);
					anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
							android.R.anim.accelerate_interpolator));
					anim.setDuration(300);
					startAnimation(anim);

					mList.setFocusable(false);
					mList.setSelected(false);
					mRefreshViewImage.clearAnimation();
					refresh();
				}else if(mState == STATE_PULL){
					//宽 不变
					Animation anim = new TranslateAnimation(0, 0, now, 0);
					anim.setDuration(200);
					anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
							android.R.anim.accelerate_decelerate_interpolator));
					startAnimation(anim);
					changeState(STATE_IDLE);
				}else{
					changeState(STATE_IDLE);
				}
				break;
			case MotionEvent.ACTION_MOVE: 	
				applyHeaderHeight(e);
				break;
		}
		// Consuming every event keeps the rest of the gesture arriving here.
		return true;
	}
	
	//根据鼠标移动布局跟随变化
	private void applyHeaderHeight(MotionEvent event) {
		final int historySize = event.getHistorySize();
		// Batched samples are processed in order, each halved, so a finger 80 px below the down
		// point gives 40. When history exists, the current sample itself is not processed.
		if (historySize > 0) {
			for (int i = 0; i < historySize; i++) {
				int m = (int) event.getHistoricalY(i);
				updateRefreshView((m - mLastMotionY)/2);
				now = (m - mLastMotionY)/2;
			}
		} else {
			int m = (int) event.getY();
			updateRefreshView((m - mLastMotionY)/2);
			now = (m - mLastMotionY)/2;
		}
	}
	
	//切换刷新view
	private void changeRefreshView(boolean doRefresh){
		// Because mCurReleaseState stays false, doRefresh true (pull) takes this branch and turns
		// the arrow back to 0 degrees. doRefresh false (release) takes the else branch and rotates
		// it to -180.
		if(mCurReleaseState != doRefresh){
			mRefreshViewImage.setImageResource(R.drawable.arrow_down);
			mRefreshViewImage.clearAnimation();
			mRefreshViewImage.startAnimation(mReverseFlipAnimation);
		}else{
			mCurReleaseState = doRefresh;
			mRefreshViewImage.clearAnimation();
			mRefreshViewImage.startAnimation(mFlipAnimation);
		}		
	}
	
	//根据下拉不同距离切换不同状态
	private void changeState(int state) {
		switch (state) {
		case STATE_IDLE:									//静止状态
			setRefreshViewHeight(1);	
			break;
		case STATE_PULL:									//pull状态
			mRefreshViewImage.setVisibility(View.VISIBLE);
			mRefreshProgress.setVisibility(View.GONE);

			mRefreshViewText.setText(getContext().getString(R.string.continuetorefresh));
			changeRefreshView(true);
			break;
		case STATE_RELEASE:								//Release状态
			mRefreshViewImage.setVisibility(View.VISIBLE);
			mRefreshProgress.setVisibility(View.GONE);

			mRefreshViewText.setText(getContext().getString(R.string.starttorefresh));
			changeRefreshView(false);
			break;
		case STATE_LOADING:							//刷新状态
			mRefreshViewImage.setVisibility(View.GONE);
			mRefreshProgress.setVisibility(View.VISIBLE);

			mRefreshViewText.setText(getContext().getString(R.string.refreshloading));
			// Loading holds the header at 100 px plus 48 dp.
			setRefreshViewHeight(100);
			break;
		default:
			break;
		}
		// The new state is stored only after the header widgets change, and the listener is told
		// even when the state is unchanged.
		mState = state;
		notifyStateChanged();
	}
	
	
	public ListView getList() {
		return mList;
	}
	
	@Override
	protected void onFinishInflate() {
		// The inflated layout must contain each of these ids, including a ListView with id
		// lv_weibo; otherwise later calls hit null fields.
		mRefreshView = (RelativeLayout) findViewById(R.id.refresh_view);
		mRefreshViewText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mRefreshViewImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mRefreshProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewImage.setImageResource(R.drawable.arrow_down);
		mList = (ListView) findViewById(R.id.lv_weibo);
		mList.setSelected(false);
		mList.setFocusable(false);
	}
	
	public interface OnChangeStateListener {
		public void onChangeState(MyPullToRefreshListView listView, int state);
	}

	private void notifyStateChanged() {
		if (mOnChangeStateListener != null) {
			mOnChangeStateListener.onChangeState(this, mState);
		}
	}
	
	/**
	 * 刷新完成回调函数，刷新取消或刷新成功
	 */
	public void onRefreshComplete() {
		// Gives focus back to the list, resets the header and slides the whole layout from 80 px
		// down to 1 px over 600 ms.
		mList.setFocusable(true);
		mList.setSelected(true);
		changeState(STATE_IDLE);
		
		Animation anim = new TranslateAnimation(0, 0, 80, 1);
		anim.setDuration(600);
		anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
				android.R.anim.accelerate_decelerate_interpolator));
		startAnimation(anim);
	}

	
	public void refresh() {
		// Enters loading directly, with no slide animation and no change to list focus.
		changeState(STATE_LOADING);
	}
	
	/**
	 * 手动触发刷新
	 */
	public void clickrefresh() {		
		// changeState stores release before the check, so the block below always runs and repeats
		// what a finger release does.
		changeState(STATE_RELEASE);
		if(mState == STATE_RELEASE){
			//宽 不变
			Animation anim = new TranslateAnimation(0, 0, mCurRefreshViewHeight/mContext.getResources().getDisplayMetrics().density,0);
			anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
					android.R.anim.accelerate_interpolator));
			anim.setDuration(300);
			startAnimation(anim);
		
			mList.setFocusable(false);
			mList.setSelected(false);
			mRefreshViewImage.clearAnimation();
			refresh();
		}
	}
		
	public void setOnChangeStateListener(OnChangeStateListener listener) {
		mOnChangeStateListener = listener;
	}

	
}
