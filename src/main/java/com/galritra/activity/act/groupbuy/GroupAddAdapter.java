/*
 * Binds group member entries to group_buy_add_item rows through the shared quick adapter, which
 * calls convert for each row. Entries flagged isUseer show their face image through ImageLoader,
 * with the tag view shown only for the one whose isHead is 1. Every other entry gets a fixed
 * drawable and the tag hidden.
 */
package com.galritra.activity.act.groupbuy;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.act.groupbuy.entity.GroupBuyAdd;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.util.ImageOptionsBuilder;

import java.util.ArrayList;
import java.util.List;

public class GroupAddAdapter extends BaseQuickAdapter<GroupBuyAdd.UserListEntity>{
	private Context context;
	private String hallid;
	private Handler handler;
	private List<TextView> ts=new ArrayList<>();
	private int timePass=0;
	private Runnable run;

	public GroupAddAdapter(List<GroupBuyAdd.UserListEntity> data, Context context, Handler handler) {
		super(R.layout.group_buy_add_item, data);
		this.context = context;
		this.handler = handler;
		handler.post(run);
	}

	@Override
	protected void convert(BaseViewHolder helper, final GroupBuyAdd.UserListEntity data) {
		int position = helper.getLayoutPosition() - getHeaderViewsCount();
		ImageView imageView= (ImageView) helper.getView(R.id.group_item_i);
		View tag=helper.getView(R.id.group_item_add_t);
		// Every branch sets the tag visibility explicitly, because rows are reused and a recycled
		// view would otherwise keep the state of the entry it showed before.
		if (data.isUseer) {
			ImageLoader.getInstance().displayImage(data.faceImage, imageView, ImageOptionsBuilder.getInstance().getUserOptions());
			if (data.isHead == 1) {
				tag.setVisibility(View.VISIBLE);
			} else {
				tag.setVisibility(View.GONE);
			}
		}else {
			imageView.setImageResource(R.drawable.smiley_add_btn_pressed);
			tag.setVisibility(View.GONE);
		}
	}

	public void setHallid(String hallid) {
		this.hallid = hallid;
	}

}
