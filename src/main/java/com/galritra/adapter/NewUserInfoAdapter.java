/*
 * Shows one row per room object in a JSONArray, using the object's RoomImage for the avatar and
 * RoomName for the title. Callers reach the data through getArray, because getItem returns null
 * and getItemId returns 0. The last row hides its separator line.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.widget.AsyncImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class NewUserInfoAdapter extends BaseAdapter {
	private Context context;
	private JSONArray array;
	private LayoutInflater inflater;
	

	public NewUserInfoAdapter(Context context, JSONArray array) {
		this.context = context;
		this.array = array;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public JSONArray getArray() {
		return array;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.room_item_layout, null);
			holder.headImage = (AsyncImageView) convertView
					.findViewById(R.id.contact_avatar);
			holder.roomName = (TextView) convertView.findViewById(R.id.room_name);
			holder.line = (TextView)convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// On a missing key the exception is only logged, and a recycled row keeps whatever fields
		// were not yet overwritten.
		try {
			holder.headImage.setRemoteImageURL(array.getJSONObject(position).getString("RoomImage"));
			holder.roomName.setText(array.getJSONObject(position).getString("RoomName"));
			// Visibility is set both ways because a recycled last row would otherwise keep its
			// separator hidden.
			if(position == array.length()-1){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	public class ViewHolder {
		
		AsyncImageView headImage;
		
		TextView roomName;
		
		TextView line;
	}
}
