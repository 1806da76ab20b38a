/*
 * Backs a list view that shows image file paths as a grid of four per row, with a camera tile in
 * the first row, and tracks which images the user picks, up to a limit. Row n maps to list indexes
 * n*4 through n*4+3, and bindItem loads each thumbnail, restores its check state and wires the tap
 * toggle. The selection is kept twice: mSparseBooleanArray holds selected indexes and pathList
 * holds selected paths. Each change ends in onCheckedChanged, which also restyles the confirm
 * button and preview text supplied by setInit. After a camera shot, carmerGet shifts the stored
 * indexes by one and reflash then rebuilds pathList from them against the new list, so the two
 * must be called in that order.
 */
package com.galritra.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.web.OrderImageBrowse;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;
import com.galritra.view.SquareCenterImageView;
import com.galritra.view.SquareCenterRelativeLayout;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class GalleryMoreAdatper extends BaseAdapter {
    protected ImageLoader imageLoader;
    /**
     * Scratch copy used only by carmerGet, holding the old selected indexes while
     * mSparseBooleanArray is rebuilt.
     */
    SparseBooleanArray cSparseBooleanArray;
    /**
     * Selected positions in mList; onCheckedChanged deletes unchecked keys, so every key present
     * means selected and size() is the count that carmerGet compares with the limit.
     */
    SparseBooleanArray mSparseBooleanArray;
    /**
     * Paths to preselect, keyed by path; setCheckBox removes each entry the first time its image
     * is bound.
     */
    Map<String, String> temp_map;
    Context mContext;
    LayoutInflater mInflater;
    private DisplayImageOptions options;
    private Button confirmButton;
    private TextView photo_preview;
    /**
     * Selected paths in selection order; setInit replaces it with the caller's list object, so
     * later adds and removes act on that list.
     */
    private List<String> pathList;

    /**
     * Target file of the last camera launch, empty until the camera tile is used and permission is
     * granted; read back through getPath.
     */
    private String mPhotoPath = "";
    /**
     * Request code passed to startActivityForResult for the capture intent.
     */
    private final int TO_CARMER = 1;
    /**
     * Most images that may be picked; 10 until setInit supplies another value.
     */
    private int mImageCount = 10;
    /**
     * Format string for the limit toast, filled with mImageCount as text.
     */
    private String imageLimit = "";
    ArrayList<String> mList;
    private final int TYPE_COUNT = 2;
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    /**
     * Holders of the row being bound, reassigned in every getView call, so they only describe the
     * current row during that call.
     */
    private ViewHolder firstRowHolder;
    private ViewHolder otherRowHolder;

    /**
     * Set by carmerGet and cleared by reflash, so the index rebuild runs once per camera round
     * trip.
     */
    private boolean isFromCarmer = false;

    /**
     * init runs before mContext is set, and the list passed in then replaces the empty one init
     * created. The context is later cast to Activity for permission requests and result launches,
     * so it must be an Activity.
     */
    public GalleryMoreAdatper(Context context, ArrayList<String> list) {
        imageLoader = ImageLoader.getInstance();
        pathList = new ArrayList<>();
        init();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        imageLimit = mContext.getString(R.string.gallery_image_limit);
    }

    /**
     * After a camera round trip, pathList is emptied here and rebuilt from the indexes that
     * carmerGet() left in mSparseBooleanArray.
     */
    public void reflash(ArrayList<String> mList) {
        if (isFromCarmer) {
            isFromCarmer = false;
            pathList.clear();
            for (int i = 0; i < mSparseBooleanArray.size(); i++) {
                int key = mSparseBooleanArray.keyAt(i);
                // Keys already hold true, so onCheckedChanged only re-puts them and the array's
                // size and order stay fixed while this loop reads keyAt; each shifted index must
                // be in range of the new list.
                pathList.add(mList.get(key));
                onCheckedChanged(key, true);
            }
        }
        // The field is replaced only after the rebuild, which read the parameter list.
        this.mList = mList;
        notifyDataSetChanged();

    }

    public String getPath() {
        return mPhotoPath;
    }

    /**
     * Creates the selection stores; called from the constructor before any view is bound.
     */
    protected void init() {
        cSparseBooleanArray = new SparseBooleanArray();
        mSparseBooleanArray = new SparseBooleanArray();
        mList = new ArrayList<>();
        temp_map = new HashMap<String, String>();
        options = ImageOptionsBuilder.getInstance().getOconnectPdtOptions();
    }

    private void imageLoading(final int position, ImageView imageView) {
        // The path becomes a file URI for the loader, and decoding targets a square a quarter of
        // the screen width wide, matching four cells per row.
        imageLoader.displayImage("file://" + mList.get(position), new ImageViewAware(imageView),
                options, new ImageSize(ScreenUtils.getScreenWidth() / 4, ScreenUtils.getScreenWidth() / 4),
                new ImageAnimationListener(mContext), null);

    }

    /**
     * Runs on every bind, including when a recycled row is rebound. The temp_map entries are
     * removed as they are consumed, so a later rebind does not add the same path to pathList
     * again.
     */
    private void setCheckBox(int position, CheckBox cb) {
        cb.setTag(position);
        // A recycled box still shows its previous cell's state, so it is reset from the index map
        // before the preselection check.
        cb.setChecked(mSparseBooleanArray.get(position, false));

        // This path is taken without comparing against mImageCount; it checks the box, adds the
        // path and marks the index as selected.
        if (temp_map.containsKey(mList.get(position))) {
            cb.setChecked(true);
            pathList.add(mList.get(position));
            temp_map.remove(mList.get(position));
            onCheckedChanged(position, true);
        }

    }

    /**
     * Builds a standalone thumbnail cell for one image, decoded through scalePictureBitmap instead
     * of the image loader. Its close button reads the index from its tag, unchecks the given box
     * and drops the path from the selection.
     */
    public View addGalleyItem(final CheckBox checkBox, final int position) {
        RelativeLayout view = (RelativeLayout) mInflater.inflate(
                R.layout.gallery_item, null);
        view.setTag(position);
        ImageView image = (ImageView) view.findViewById(R.id.gallery_image);
        Button btn = (Button) view.findViewById(R.id.close_btn);
        image.setImageBitmap(scalePictureBitmap(mList.get(position)));
        btn.setTag(position);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                checkBox.setChecked(false);
                removeItem(position);
                onCheckedChanged(position, false);
            }
        });
        return view;

    }

    public void removeItem(final int position) {
        // Removes the first matching occurrence of the path; the index map is updated separately
        // through onCheckedChanged.
        pathList.remove(mList.get(position));
    }

    /**
     * 删除已选择的图片
     */
    public void removeImg(String[] selectImg) {
        // Each list index whose path equals any entry of selectImg is unselected; for n images and
        // m paths this makes n*m comparisons, and one notify refreshes the grid afterwards.
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < selectImg.length; j++) {
                if (selectImg[j].equals(mList.get(i))) {
                    removeItem(i);
                    onCheckedChanged(i, false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The listener captures the index and box of this bind; binding the same recycled view again
     * replaces it.
     */
    private void setImageClick(final int position, ImageView imageView, final CheckBox checkBox) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImageClick(position, checkBox);
            }
        });
    }

    /**
     * Toggles one cell. With a limit of 10 and 10 paths picked, tapping an unchecked cell only
     * shows the toast, while tapping a checked cell always unselects it.
     */
    private void setImageClick(final int position, final CheckBox checkBox) {
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            pathList.remove(mList.get(position));
            onCheckedChanged(position, false);
        } else {
            if (pathList.size() >= mImageCount) {
                // The count is passed as a string, so 10 becomes "10".
                String limitImages = String.format(imageLimit, mImageCount + "");
                StringsApp.getInstance().showToast(limitImages);
            } else {
                checkBox.setChecked(true);
                pathList.add(mList.get(position));
                onCheckedChanged(position, true);
            }
        }
    }

    /**
     * Must run before any selection change, because onCheckedChanged writes to the button and text
     * view stored here. The notify makes setCheckBox apply the preselected map on the next bind.
     */
    public void setInit(int imageCount, List<String> list, Button button, Map<String, String> map, TextView textView) {
        mImageCount = imageCount;
        pathList = list;
        confirmButton = button;
        photo_preview = textView;
        setTempMap(map);
        notifyDataSetChanged();
    }

    /**
     * 设置临时图集
     */
    public void setTempMap(Map<String, String> tempMap) {
        // Each entry is stored inverted, value to key, since setCheckBox looks up by image path;
        // string concatenation turns a null key or value into the text null. The caller's map is
        // emptied afterwards.
        if (tempMap != null) {
            for (Map.Entry<String, String> entry : tempMap.entrySet()) {
                temp_map.put(entry.getValue() + "", entry.getKey() + "");
            }
            tempMap.clear();
        }
    }

    /**
     * 动态的生成一个文件的名字
     */
    private String getPhotoFileName() {
        // The name is the literal IMG, an underscore, the date and the time to the second, then
        // .jpg, so it changes once per second.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    @Override
    public int getCount() {
        // Four images per row, rounded up: 9 images give ceil(2.25) = 3 rows. An empty list still
        // yields one row so the camera tile shows.
        int rowCount = (int) (Math.ceil(mList.size() / 4.00));
        if (rowCount == 0) {
            rowCount = 1;
        }

        return rowCount;
    }

    @Override
    public Object getItem(int position) {
        // Rows hold four images each, so no single item is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 uses the layout with the camera tile.
        if (position == 0) {
            return TYPE_1;
        } else {
            return TYPE_2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A new row view is inflated per type and its four cells are looked up once; the holder is
        // kept in the tag for reuse, which works because the two view types keep recycled views of
        // each layout apart.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    firstRowHolder = new ViewHolder();
                    convertView = mInflater.inflate(
                            R.layout.gallery_new_item, null);
                    firstRowHolder.relativeLayout = (SquareCenterRelativeLayout) convertView.findViewById(R.id.btn_iamge);

                    firstRowHolder.layout1 = (FrameLayout) convertView.findViewById(R.id.a);
                    firstRowHolder.layout2 = (FrameLayout) convertView.findViewById(R.id.b);
                    firstRowHolder.layout3 = (FrameLayout) convertView.findViewById(R.id.c);
                    firstRowHolder.layout4 = (FrameLayout) convertView.findViewById(R.id.d);

                    firstRowHolder.checkBox1 = (CheckBox) firstRowHolder.layout1.findViewById(R.id.checkBox1);
                    firstRowHolder.checkBox2 = (CheckBox) firstRowHolder.layout2.findViewById(R.id.checkBox1);
                    firstRowHolder.checkBox3 = (CheckBox) firstRowHolder.layout3.findViewById(R.id.checkBox1);
                    firstRowHolder.checkBox4 = (CheckBox) firstRowHolder.layout4.findViewById(R.id.checkBox1);

                    firstRowHolder.imageView1 = (SquareCenterImageView) firstRowHolder.layout1.findViewById(R.id.imageView1);
                    firstRowHolder.imageView2 = (SquareCenterImageView) firstRowHolder.layout2.findViewById(R.id.imageView1);
                    firstRowHolder.imageView3 = (SquareCenterImageView) firstRowHolder.layout3.findViewById(R.id.imageView1);
                    firstRowHolder.imageView4 = (SquareCenterImageView) firstRowHolder.layout4.findViewById(R.id.imageView1);

                    convertView.setTag(firstRowHolder);
                    break;
                case TYPE_2:
                    otherRowHolder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.gallery_more_sec_item, null);

                    otherRowHolder.layout1 = (FrameLayout) convertView.findViewById(R.id.a);
                    otherRowHolder.layout2 = (FrameLayout) convertView.findViewById(R.id.b);
                    otherRowHolder.layout3 = (FrameLayout) convertView.findViewById(R.id.c);
                    otherRowHolder.layout4 = (FrameLayout) convertView.findViewById(R.id.d);

                    otherRowHolder.checkBox1 = (CheckBox) otherRowHolder.layout1.findViewById(R.id.checkBox1);
                    otherRowHolder.checkBox2 = (CheckBox) otherRowHolder.layout2.findViewById(R.id.checkBox1);
                    otherRowHolder.checkBox3 = (CheckBox) otherRowHolder.layout3.findViewById(R.id.checkBox1);
                    otherRowHolder.checkBox4 = (CheckBox) otherRowHolder.layout4.findViewById(R.id.checkBox1);

                    otherRowHolder.imageView1 = (SquareCenterImageView) otherRowHolder.layout1.findViewById(R.id.imageView1);
                    otherRowHolder.imageView2 = (SquareCenterImageView) otherRowHolder.layout2.findViewById(R.id.imageView1);
                    otherRowHolder.imageView3 = (SquareCenterImageView) otherRowHolder.layout3.findViewById(R.id.imageView1);
                    otherRowHolder.imageView4 = (SquareCenterImageView) otherRowHolder.layout4.findViewById(R.id.imageView1);

                    convertView.setTag(otherRowHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    firstRowHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_2:
                    otherRowHolder = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_1:
                // Tapping the camera tile first asks for the camera permission; on denial nothing
                // further happens.
                firstRowHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String[] permission = {Manifest.permission.CAMERA};
                        RxPermissions rxPermissions = new RxPermissions((Activity) mContext);
                        rxPermissions.request(permission).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The photo goes to a new file in the root of external
                                    // storage; a failure to create it is only logged and the
                                    // capture still starts.
                                    mPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPhotoFileName();
                                    File file = new File(mPhotoPath);
                                    if (!file.exists()) {
                                        try {
                                            file.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // From Android N on, file URIs cannot be handed to other apps,
                                    // so a content URI is built instead; getUriForFile needs a
                                    // provider registered under this authority whose paths cover
                                    // the file.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "com.galritra.silkchain.fileprovider", file));
                                    } else {
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                    }
                                    ((Activity) mContext).startActivityForResult(intent, TO_CARMER);
                                }
                            }
                        });
                    }
                });
                // All cells are made visible first because a recycled row may have hidden some,
                // then those past the list's end are hidden again.
                firstRowHolder.relativeLayout.setVisibility(View.VISIBLE);
                firstRowHolder.layout1.setVisibility(View.VISIBLE);
                firstRowHolder.layout2.setVisibility(View.VISIBLE);
                firstRowHolder.layout3.setVisibility(View.VISIBLE);
                firstRowHolder.layout4.setVisibility(View.VISIBLE);
                // Row 0 holds indexes 0 to 3; with fewer than four images the trailing cells are
                // hidden, so 2 images bind the first two cells and hide the last two.
                if (mList.size() == 0) {
                    firstRowHolder.layout1.setVisibility(View.INVISIBLE);
                    firstRowHolder.layout2.setVisibility(View.INVISIBLE);
                    firstRowHolder.layout3.setVisibility(View.INVISIBLE);
                    firstRowHolder.layout4.setVisibility(View.INVISIBLE);
                } else if (mList.size() == 1) {
                    bindItem(0, firstRowHolder.imageView1, firstRowHolder.checkBox1);
                    firstRowHolder.layout2.setVisibility(View.INVISIBLE);
                    firstRowHolder.layout3.setVisibility(View.INVISIBLE);
                    firstRowHolder.layout4.setVisibility(View.INVISIBLE);
                } else if (mList.size() == 2) {
                    bindItem(0, firstRowHolder.imageView1, firstRowHolder.checkBox1);
                    bindItem(1, firstRowHolder.imageView2, firstRowHolder.checkBox2);
                    firstRowHolder.layout3.setVisibility(View.INVISIBLE);
                    firstRowHolder.layout4.setVisibility(View.INVISIBLE);
                } else if (mList.size() == 3) {
                    bindItem(0, firstRowHolder.imageView1, firstRowHolder.checkBox1);
                    bindItem(1, firstRowHolder.imageView2, firstRowHolder.checkBox2);
                    bindItem(2, firstRowHolder.imageView3, firstRowHolder.checkBox3);
                    firstRowHolder.layout4.setVisibility(View.INVISIBLE);
                } else {
                    bindItem(0, firstRowHolder.imageView1, firstRowHolder.checkBox1);
                    bindItem(1, firstRowHolder.imageView2, firstRowHolder.checkBox2);
                    bindItem(2, firstRowHolder.imageView3, firstRowHolder.checkBox3);
                    bindItem(3, firstRowHolder.imageView4, firstRowHolder.checkBox4);
                }
                break;
            case TYPE_2:
                // Row n starts at index n*4, so row 2 covers indexes 8 to 11.
                int firstIndex = position * 4;
                // Only the last row can be partly filled. With 9 images, row 2 starts at 8, which
                // equals size - 1, so only the first cell is bound; with 12 images every test
                // fails and all four are bound.
                if (position == getCount() - 1) {
                    otherRowHolder.layout1.setVisibility(View.VISIBLE);
                    otherRowHolder.layout2.setVisibility(View.VISIBLE);
                    otherRowHolder.layout3.setVisibility(View.VISIBLE);
                    otherRowHolder.layout4.setVisibility(View.VISIBLE);
                    if (firstIndex == mList.size() - 1) {
                        bindItem(firstIndex, otherRowHolder.imageView1, otherRowHolder.checkBox1);
                        otherRowHolder.layout2.setVisibility(View.INVISIBLE);
                        otherRowHolder.layout3.setVisibility(View.INVISIBLE);
                        otherRowHolder.layout4.setVisibility(View.INVISIBLE);
                    } else {
                        bindItem(firstIndex, otherRowHolder.imageView1, otherRowHolder.checkBox1);
                        if (firstIndex + 1 == mList.size() - 1) {
                            bindItem(firstIndex + 1, otherRowHolder.imageView2, otherRowHolder.checkBox2);
                            otherRowHolder.layout3.setVisibility(View.INVISIBLE);
                            otherRowHolder.layout4.setVisibility(View.INVISIBLE);
                        } else {
                            bindItem(firstIndex + 1, otherRowHolder.imageView2, otherRowHolder.checkBox2);
                            if (firstIndex + 2 == mList.size() - 1) {
                                bindItem(firstIndex + 2, otherRowHolder.imageView3, otherRowHolder.checkBox3);
                                otherRowHolder.layout4.setVisibility(View.INVISIBLE);
                            } else {
                                bindItem(firstIndex + 2, otherRowHolder.imageView3, otherRowHolder.checkBox3);
                                bindItem(firstIndex + 3, otherRowHolder.imageView4, otherRowHolder.checkBox4);
                            }
                        }
                    }
                } else {
                    // A row before the last always has four images, so all cells are shown and
                    // bound.
                    otherRowHolder.layout1.setVisibility(View.VISIBLE);
                    otherRowHolder.layout2.setVisibility(View.VISIBLE);
                    otherRowHolder.layout3.setVisibility(View.VISIBLE);
                    otherRowHolder.layout4.setVisibility(View.VISIBLE);
                    bindItem(firstIndex, otherRowHolder.imageView1, otherRowHolder.checkBox1);
                    bindItem(firstIndex + 1, otherRowHolder.imageView2, otherRowHolder.checkBox2);
                    bindItem(firstIndex + 2, otherRowHolder.imageView3, otherRowHolder.checkBox3);
                    bindItem(firstIndex + 3, otherRowHolder.imageView4, otherRowHolder.checkBox4);
                }
                break;
        }

        return convertView;
    }

    /**
     * Loads the thumbnail, restores the checked state and any preselection, then attaches the tap
     * toggle, all for the same list index.
     */
    private void bindItem(int index, ImageView imageView, CheckBox checkBox) {
        imageLoading(index, imageView);
        setCheckBox(index, checkBox);
        setImageClick(index, imageView, checkBox);
    }

    /**
     * Keeps only checked indexes in the map, then restyles the controls from pathList's size, so
     * pathList must already be updated before the call. With three paths picked, the button reads
     * the send text followed by (3).
     */
    public void onCheckedChanged(int position, boolean isChecked) {
        mSparseBooleanArray.put(position, isChecked);
        if (isChecked) {
            mSparseBooleanArray.put(position, isChecked);
        } else {
            mSparseBooleanArray.delete(position);
        }
        if (pathList.size() > 0) {
            photo_preview.setEnabled(true);
            photo_preview.setTextColor(mContext.getResources().getColor(R.color.light_red));
            confirmButton.setEnabled(true);
            confirmButton.setText(mContext.getResources().getString(R.string.send_p) + "(" + pathList.size() + ")");
            confirmButton.setBackgroundResource(R.drawable.login_o2o_submit_btn_bg_round);
            confirmButton.setTextColor(mContext.getResources().getColor(R.color.white));

            // The listener is attached again on each change; it builds the array from pathList at
            // click time and opens the browser at the first image with request code 101.
            photo_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderImageBrowse.class);
                    intent.putExtra("imgurls", pathList.toArray(new String[pathList.size()]));
                    intent.putExtra("CurrentItem", 0);
                    ((Activity) mContext).startActivityForResult(intent, 101);
                }

            });
        } else {
            // With nothing picked, both controls are disabled and greyed, and the count is dropped
            // from the button text.
            photo_preview.setTextColor(mContext.getResources().getColor(R.color.gray));
            photo_preview.setEnabled(false);
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(mContext.getResources().getColor(R.color.gray));
            confirmButton.setBackgroundColor(mContext.getResources().getColor(R.color.backgroud_color));
            confirmButton.setText(mContext.getResources().getString(R.string.send_p));
        }
    }

    /**
     * Cells of one row; relativeLayout, the camera tile, is looked up only for row 0.
     */
    private class ViewHolder {
        SquareCenterRelativeLayout relativeLayout;
        CheckBox checkBox1, checkBox2, checkBox3, checkBox4;
        SquareCenterImageView imageView1, imageView2, imageView3, imageView4;
        FrameLayout layout1, layout2, layout3, layout4;
    }

    /**
     * 拍照后存缓存
     */
    public void carmerGet() {
        // Sets the flag that lets the next reflash rebuild pathList.
        isFromCarmer = true;
        cSparseBooleanArray.clear();
        // Old keys are copied out first so the map can be cleared and refilled without reading
        // keys it is writing.
        for (int i = 0; i < mSparseBooleanArray.size(); i++) {
            int key = mSparseBooleanArray.keyAt(i);
            cSparseBooleanArray.put(key, true);
        }
        mSparseBooleanArray.clear();

        // Each selected index k is stored again as k + 1. For example, the selection {0, 3}
        // becomes {1, 4}. Index 0 is then marked as well, but only while the count is still
        // under mImageCount.
        for (int i = 0; i < cSparseBooleanArray.size(); i++) {
            int key = cSparseBooleanArray.keyAt(i);
            mSparseBooleanArray.put(key + 1, true);
        }
        if (mSparseBooleanArray.size() < mImageCount) {
            mSparseBooleanArray.put(0, true);
        }

    }

    /**
     * Decodes a file to a bitmap whose longer side is at most 1024 pixels. On any exception the
     * trace is printed and the method returns null or the last bitmap it reached, possibly
     * unscaled.
     */
    public Bitmap scalePictureBitmap(String imagePath) {
        Bitmap bitmap = null;
        try {
            int realHeight;
            int realWidth;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options; no pixels are decoded.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imagePath, options);

            realWidth = options.outWidth;
            realHeight = options.outHeight;

            options.inSampleSize = 1;
            // Integer division gives the subsample factor from the long side: 3000 by 2000 gives
            // 3000/1024 = 2. Images up to 1024 on the long side stay at 1.
            if (realWidth > realHeight) {
                if (realWidth > 1024) {
                    options.inSampleSize = realWidth / 1024;
                }
            } else {
                if (realHeight > 1024) {
                    options.inSampleSize = realHeight / 1024;
                }
            }

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagePath, options);

            realWidth = bitmap.getWidth();
            realHeight = bitmap.getHeight();

            float scale = 1;

            // 长边超过1024时按比例缩小
            int maxSide = realHeight > realWidth ? realHeight : realWidth;
            // A decoded 1500 by 1000 bitmap gets scale 1024/1500, about 0.683, and becomes 1024 by
            // 682.
            if (maxSide > 1024) {
                scale = 1024 / (float) maxSide;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (realWidth * scale), (int) (realHeight * scale), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
