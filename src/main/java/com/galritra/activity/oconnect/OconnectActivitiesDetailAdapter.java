/*
 * Binds OconnectEntity items into ListView rows that show an avatar, a title, a time and content
 * text. The caller supplies the list through setData. getView inflates a row once, caches its
 * child views in a HoldView tag and reuses them for recycled rows. Avatars load through the shared
 * ImageLoader with a default avatar while loading and for empty or failed images. A verified badge
 * appears only for users who are authenticated and are not system users.
 */
package com.galritra.activity.oconnect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.widget.CircleImageView;

import java.util.List;

public class OconnectActivitiesDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader;// 图片加载类
    private DisplayImageOptions options;// 图片加载配置设置
    private List<OconnectEntity> list;
    private Context context;

    /**
     * The display options are built once here and shared by every row.
     */
    public OconnectActivitiesDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // 设置图片加载配置
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.avatar_default) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.avatar_default) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
            .imageScaleType(ImageScaleType.EXACTLY).showImageOnLoading(R.drawable.avatar_default).build();
    }

    /**
     * Only stores the reference and does not refresh anything. A ListView already showing this
     * adapter needs notifyDataSetChanged afterwards.
     */
    public void setData(List<OconnectEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        HoldView holdView = null;
        if (convertView == null) {
            holdView=new HoldView();
            view = inflater.inflate(R.layout.show_oconnect_activities_detail_listview_item, null);
            holdView.oconnect_act_det_avatar = (CircleImageView) view.findViewById(R.id.oconnect_act_det_avatar);
            holdView.oconnect_act_det_avatar_name = (TextView) view.findViewById(R.id.oconnect_act_det_avatar_name);
            holdView.oconnect_act_det_avatar_data = (TextView) view.findViewById(R.id.oconnect_act_det_avatar_data);
            holdView.oconnect_act_det_avatar_text = (TextView) view.findViewById(R.id.oconnect_act_det_avatar_text);
            view.setTag(holdView);
        }else{
            view = convertView;
            // A recycled row already carries the HoldView set when it was inflated.
            holdView = (HoldView) view.getTag();
        }
        OconnectEntity en = list.get(position);
        imageLoader.displayImage(en.getOconnect_url(), holdView.oconnect_act_det_avatar, options);

        // The badge is set in every branch because rows are recycled, and a row that last showed a
        // verified user would otherwise keep its badge. A null, empty or "1" status hides it.
        if (!TextUtils.isEmpty(en.getAuthStatus())) {
            if (en.getAuthStatus().equals("2")) {// 认证过的显示红V。状态为“2”是认过证。
                // Even with status "2", the badge is hidden when the helper reports the item's id
                // as a system user.
                if(!GalritraCenter.getInstance().helper.isSystemUser(en.getOconnect_id())){
                    holdView.oconnect_act_det_avatar.isShowRZ(true);
                }else{
                    holdView.oconnect_act_det_avatar.isShowRZ(false);
                }
            } else {
                holdView.oconnect_act_det_avatar.isShowRZ(false);
            }
        } else {
            holdView.oconnect_act_det_avatar.isShowRZ(false);
        }
        
        holdView.oconnect_act_det_avatar_name.setText(en.getOconnect_Title());
        holdView.oconnect_act_det_avatar_data.setText(en.getOconnect_opentime());
        holdView.oconnect_act_det_avatar_text.setText(en.getOconnect_content());
        return view;
    }

    /**
     * Holds the four child views of one row, so findViewById runs only when the row is first
     * inflated.
     */
    class HoldView {
        private CircleImageView oconnect_act_det_avatar;
        private TextView oconnect_act_det_avatar_name;
        private TextView oconnect_act_det_avatar_data;
        private TextView oconnect_act_det_avatar_text;
    }
}
