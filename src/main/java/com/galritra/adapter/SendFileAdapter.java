/*
 * Shows files as rows with a name, an icon, a size and a last-modified time. mFileList gives the
 * shown names, and paths gives the filesystem path at the same index, so both lists need an entry
 * for each position below mFileList.size(). Rows are recycled through convertView with a
 * ViewHolder tag. Directories get a folder icon and a hidden size, and getSizeString and
 * getFileLastModifiedTime format the text for each row.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SendFileAdapter extends BaseAdapter {

    private List<String> mFileList = new ArrayList<String>();
    private List<String> paths = new ArrayList<String>();
    private Context context;
    LayoutInflater inflater;

    public SendFileAdapter(Context context, List<String> list, List<String> paths) {
        this.context = context;
        this.mFileList = list;
        this.paths = paths;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the name or the path.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.send_list_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.file_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.file_image);
            holder.filesize = (TextView) convertView.findViewById(R.id.file_size);
            holder.lasttime = (TextView) convertView.findViewById(R.id.file_time);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // The directory check picks the icon and whether the size shows. INVISIBLE still keeps the
        // size's space in the row.
        if (new File(paths.get(position)).isDirectory()) {
            holder.imageView.setImageResource(R.drawable.file);
            holder.filesize.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView.setImageResource(R.drawable.file1);
            holder.filesize.setVisibility(View.VISIBLE);
        }


        holder.textView.setText(mFileList.get(position));

        File f = new File(paths.get(position));
        DecimalFormat df = new DecimalFormat("0.00");
        // File.length() gives bytes, and it gives 0 for a missing path, which shows as "0B".
        holder.filesize.setText(getSizeString(f.length()));

        holder.lasttime.setText(getFileLastModifiedTime(paths.get(position)));
        return convertView;
    }

    public class ViewHolder {

        TextView textView;
        ImageView imageView;
        TextView filesize;
        TextView lasttime;
    }

    private String getFileLastModifiedTime(String fileName) {

        String filePath = fileName.toString();
        File file = new File(filePath);
        Calendar cal = Calendar.getInstance();
        // File.lastModified() returns 0 for a missing file, so such a row shows the epoch in the
        // device's time zone.
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);

        return formatter.format(cal.getTime());
    }

    private String getSizeString(long length) {

        DecimalFormat df = new DecimalFormat("0.00");
        // Each step divides by 1024 and returns at the first unit whose value is below 1024.
        // Example: 1023 gives "1023B", and 1536 gives 1.5, shown as "1.50KB".
        if (length < 1024) {
            return length + "B";
        }

        float size = length / 1024f;
        if (size < 1024) {
            return df.format(size) + "KB";
        }

        size /= 1024;
        if (size < 1024) {
            return df.format(size) + "MB";
        }

        size /= 1024;
        if (size < 1024) {
            return df.format(size) + "GB";
        }

        // Anything from 1024 GB up is shown in TB, with no larger unit.
        return df.format(size / 1024) + "TB";
    }
}
