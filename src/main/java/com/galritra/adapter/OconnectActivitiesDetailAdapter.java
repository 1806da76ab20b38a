/*
 * Shows entries as rows with a round avatar, title, opening time and content text. The list is
 * supplied through setData, and getCount returns 0 until then. Rows are recycled through the
 * HoldView kept in each row's tag. Avatars come from the shared universal image loader with one
 * options object, which shows the default avatar while loading, for an empty URI and on failure,
 * and caches images in memory and on disk.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galritra.R;
import com.galritra.activity.oconnect.OconnectEntity;
import com.galritra.app.GalritraCenter;
import com.galritra.widget.CircleImageView;

import java.util.List;

/**
 * OConnect详情展示的数据适配器
 */
public class OconnectActivitiesDetailAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<OconnectEntity> list;


	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	public OconnectActivitiesDetailAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Builds the display options once in the constructor; every bind reuses them.
		options =  new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.avatar_default)
		.showImageOnFail(R.drawable.avatar_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnLoading(R.drawable.avatar_default).build();
	}


	/**
	 * 设置数据源
	 * @param data
	 */
	public void setData(List<OconnectEntity> data) {
		// Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
		list = data;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		HoldView hold;
		// Both branches leave view pointing at a row whose HoldView is in its tag, which is needed
		// for the reuse path.
		if (convertView == null) {
			hold = new HoldView();
			view = inflater.inflate(R.layout.show_oconnect_activities_detail_listview_item,null);
		    hold.oconnect_act_det_avatar = (CircleImageView) view.findViewById(R.id.oconnect_act_det_avatar);
		    hold.oconnect_act_det_avatar_name = (TextView)view.findViewById(R.id.oconnect_act_det_avatar_name);
		    hold.oconnect_act_det_avatar_data= (TextView)view.findViewById(R.id.oconnect_act_det_avatar_data);
		    hold.oconnect_act_det_avatar_text = (TextView)view.findViewById(R.id.oconnect_act_det_avatar_text);
		    view.setTag(hold);
		}else {
			hold = (HoldView) convertView.getTag();
		}
		OconnectEntity entity = list.get(position); 
		// A recycled row starts a new load for the current entry's URL, and the options show the
		// default avatar until it arrives.
		imageLoader.displayImage(entity.getOconnect_url(), hold.oconnect_act_det_avatar, options);
		// The badge shows only when the auth status equals "2" and the helper does not treat the
		// id as a system user; both branches set it because recycled rows keep the earlier state.
		if(entity.getAuthStatus().equals("2") && !GalritraCenter.getInstance().helper.isSystemUser(entity.getOconnect_id())){
			hold.oconnect_act_det_avatar.isShowRZ(true);
		}
		else{
			hold.oconnect_act_det_avatar.isShowRZ(false);
		}
		hold.oconnect_act_det_avatar_name.setText(entity.getOconnect_Title());
		hold.oconnect_act_det_avatar_data.setText(entity.getOconnect_opentime());
		hold.oconnect_act_det_avatar_text.setText(entity.getOconnect_content());
		return view;
	}


	// 重用对象
	class HoldView {
		private CircleImageView oconnect_act_det_avatar;
		private TextView oconnect_act_det_avatar_name;
		private TextView oconnect_act_det_avatar_data;
		private TextView oconnect_act_det_avatar_text;
	}
}
