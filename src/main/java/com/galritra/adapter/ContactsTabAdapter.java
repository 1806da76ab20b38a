/*
 * Binds a list of Login records to the rows of an alphabetical contacts list, with a letter header
 * above the first row of each letter group, a display name, an avatar with an optional badge, and
 * a country flag. getView reuses rows through a viewHolder stored as the view's tag. It calls
 * getSectionForPosition and getPositionForSection together to decide whether a row starts a new
 * letter group. The list is kept by reference and not copied, so later changes by the caller show
 * after notifyDataSetChanged.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.util.StringHelper;
import com.galritra.view.sidebarbychinese.CharacterParser;
import com.galritra.widget.AsyncImageView;

import java.util.List;

public class ContactsTabAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Login> logins;

    public ContactsTabAdapter(Context context,List<Login> logins) {
        super();
        this.context = context;
        this.logins=logins;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return logins.size();
    }

    @Override
    public Object getItem(int position) {
        return logins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class viewHolder {
    	LinearLayout root;
        AsyncImageView mHeaderImageView;
        ImageView flag;
        TextView userName,tvLetter;
        View line;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new viewHolder();
            view = inflater.inflate(R.layout.contact_tab_item, null);
            holder.root = (LinearLayout) view.findViewById(R.id.layout_root);
            holder.mHeaderImageView = (AsyncImageView) view.findViewById(R.id.headerimage);
            holder.flag = (ImageView) view.findViewById(R.id.contract_item_flag);
            holder.userName = (TextView) view.findViewById(R.id.username);
            holder.tvLetter=(TextView)view.findViewById(R.id.letter_text);
            holder.line=view.findViewById(R.id.letter_line);
            
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (viewHolder) view.getTag();
        }

        // The section is a char code, not an index: sort letters "bob" give 66, the code of 'B'.
        int section = getSectionForPosition(position);

        // getPositionForSection returns the first row whose getSelling result for its first letter
        // equals this char. With sort letters A, B, B, rows 0 and 1 get a header and row 2 does
        // not.
        if (position == getPositionForSection(section)) {
            // Both visibility branches are set on every bind, because a recycled row keeps
            // whatever state its last position left.
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            String sortString = logins.get(position).getSortLetters().substring(0, 1);
            String selling = CharacterParser.getInstance().getSelling(sortString);
            if ("#".equals(selling)) {
                holder.tvLetter.setText("#");
            } else {
                holder.tvLetter.setText(selling);
            }
        } else {
        	holder.line.setVisibility(View.GONE);
            holder.tvLetter.setVisibility(View.GONE);
        }
        Login info = logins.get(position);
        if (info != null) {
        	String displayName=info.getShowName();
        	 holder.userName.setText(displayName);
        	// The badge shows only when authstatus is 2 and the user is not a system user. The
        	// same rule is repeated in the default-avatar branch below.
        	if(info.userFace!=null){
        		holder.mHeaderImageView.setRemoteImageURL(info.userFace);
        		if(info.authstatus==2){
        			if (GalritraCenter.getInstance().helper.isSystemUser(info.userID))
        			{
        				holder.mHeaderImageView.isShowRZ(false);
        			}else{
        				holder.mHeaderImageView.isShowRZ(true);
        			}
        		}else{
        			holder.mHeaderImageView.isShowRZ(false);
        		}
        	}else{//默认推荐头像
        		// Setting the default image also replaces any remote image that a recycled row
        		// still showed.
        		holder.mHeaderImageView.setImageResource(R.drawable.avatar_default);
        		if(info.authstatus==2){
        			if(GalritraCenter.getInstance().helper.isSystemUser(info.userID))
        			{
        				holder.mHeaderImageView.isShowRZ(false);
        			}else{
        				holder.mHeaderImageView.isShowRZ(true);
        			}
        		}else{
        		   holder.mHeaderImageView.isShowRZ(false);
        		} 
        	}
        	// Binding writes the country name back onto the Login object itself, so drawing a row
        	// changes the shared list item.
        	info.userCountryName=GalritraCenter.getInstance().helper.getCountryName(info.userCountry);
        	if(!StringHelper.isNullOrEmpty(info.userCountry)){
        		holder.flag.setImageResource(GalritraCenter.getInstance().helper.getImage(info.userCountryName,context));
        	}else{
        		// Clearing the flag stops a recycled row from keeping the previous contact's flag.
        		holder.flag.setImageDrawable(null);
        	}
        	// System users get red names and all others dark gray. Both colours are set explicitly
        	// so recycled rows don't keep the wrong one.
        	if (GalritraCenter.getInstance().helper.isSystemUser(info.userID))
			{
				holder.userName.setTextColor(context.getResources().getColor(R.color.text_red_color));
			}
			else
			{
				holder.userName.setTextColor(context.getResources().getColor(R.color.text_color_dark_gray));
			}
        }
      
        return view;

    }


    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // charAt(0) throws if the sort letters are empty, and a null value throws as well.
        return logins.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // This is a linear scan, and getView calls it once per row, so each bind costs time in
        // proportion to the list size.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = logins.get(i).getSortLetters().substring(0, 1).toUpperCase();
            int firstChar = CharacterParser.getInstance().getSelling(sortStr).toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // When no row matches, -1 can never equal a real position, so the row shows no header.
        return -1;
    }


}
