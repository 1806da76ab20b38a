/*
 * Binds group entries to group_buy_item rows and keeps a shared countdown on each row's time view.
 * Binding stores the entry's secondSum as that view's tag and registers the view. The runnable,
 * posted once by the constructor, rewrites every registered view each second and reposts itself
 * until stop removes it. Tapping a row opens GroupBuyAddActivity for that group.
 */
package com.galritra.activity.act.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.act.groupbuy.entity.GroupBuyDetail;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.util.ImageOptionsBuilder;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyAdapter extends BaseQuickAdapter<GroupBuyDetail.GroupUserEntity>{
	private Context context;
	private String hallid;
	private Handler handler;
	private List<TextView> ts=new ArrayList<>();
	private int timePass=0;

	// Ticks once a second and refreshes the remaining time shown in every bound countdown view
	private Runnable run=new Runnable() {
		@Override
		public void run() {
			for (TextView t : ts) {
				if (t!=null&& t.getTag()!=null) {
					// Remaining time is the tag minus the ticks since the adapter started, floored
					// at 0; for example, tag 3725 at timePass 0 gives 1 h, 2 min and 5 s, shown as
					// 01:02:05.
					int time = (int) t.getTag();
					int secondsLeft=0;
					if (time>timePass) {
						secondsLeft=time-timePass;
					}
					String timeStr=timeAdd0(""+secondsLeft/3600)+":"+timeAdd0(""+secondsLeft/60%60)+":"+timeAdd0(""+secondsLeft%60);
					t.setText(String.format(context.getString(R.string.least_time), timeStr));
				}
			}
			timePass++;
			handler.postDelayed(this,1000);
		}
	};

	public GroupBuyAdapter(List<GroupBuyDetail.GroupUserEntity> data, Context context, Handler handler) {
		super(R.layout.group_buy_item, data);
		this.context = context;
		this.handler = handler;
		handler.post(run);
	}

	@Override
	protected void convert(BaseViewHolder helper, final GroupBuyDetail.GroupUserEntity data) {
		int position = helper.getLayoutPosition() - getHeaderViewsCount();
		helper.setText(R.id.group_item_t_1,data.userName)
				.setText(R.id.group_item_t_2,String.format(context.getString(R.string.least_people),(data.needCount-data.joinedCount)+""))
				.setText(R.id.group_item_t_3,"");
		TextView t_time=(TextView) helper.getView(R.id.group_item_t_3);
		// Storing secondSum on the view is what lets the runnable compute this row's countdown; ts
		// never shrinks, and the contains check keeps a reused view from being added twice.
		t_time.setTag(data.secondSum);
		if (!ts.contains(t_time)) {
			ts.add(t_time);
		}
		ImageView imageView= (ImageView) helper.getView(R.id.group_item_i);
		ImageLoader.getInstance().displayImage(data.faceImage, imageView, ImageOptionsBuilder.getInstance().getUserOptions());
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,GroupBuyAddActivity.class);
				i.putExtra("id",data.groupPurchaseID+"");
				context.startActivity(i);
			}
		});
	}

	public void setHallid(String hallid) {
		this.hallid = hallid;
	}

	/**
	 * Pads to two digits only when the value is shorter, so 7 becomes 07 while 125 hours stays
	 * 125.
	 */
	private String timeAdd0(String s){
		if (s.length()<2) {
			s="0"+s;
		}
		return s;
	}

	/**
	 * Call this when the rows are no longer shown, since run reposts itself every second and would
	 * otherwise keep ticking on the handler.
	 */
	public void stop() {
		handler.removeCallbacks(run);
	}
}
