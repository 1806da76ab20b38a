/*
 * Lets the user pick several device images, or take a camera picture, and returns them to the
 * calling activity. initData reads every image path from MediaStore, newest first, and initGallery
 * gives them to GalleryMoreAdatper together with pathList, map, confirmButton and photo_preview,
 * which the adapter fills as the user selects. On confirm, btnChoosePhotosClick compresses each
 * selected path with Luban. Then, depending on the "flag" or "selling" extra, it either returns
 * the local paths at once or uploads them on a background thread and returns the URLs through
 * handler. onActivityResult runs the same three branches for one camera picture and also handles
 * request code 101.
 */
package com.galritra.activity.web;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.adapter.GalleryMoreAdatper;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.BitmapHelper;
import com.galritra.util.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

public class GalleryMoreActivity extends BaseActivity {

    /**
     * Besides showing images, the adapter supplies the camera file path through getPath and drops
     * images through removeImg.
     */
    private GalleryMoreAdatper imageAdapter;
    /**
     * File paths from the MediaStore DATA column, in DATE_TAKEN descending order; handed to the
     * adapter here and again to reflash in onResume.
     */
    private ArrayList<String> imageUrls;
    /**
     * Upper limit on how many images may be returned; the default 10 is replaced by the intent
     * extra, and zero or below closes the screen.
     */
    private int mImageCount = 10;

    /**
     * Request code matched in onActivityResult for the camera result.
     */
    private final int TO_CARMER = 1;
    /**
     * Maps each compressed absolute path to the original path it came from; filled during
     * btnChoosePhotosClick and returned whole as SELLING_ACTIVITY_GETIMG.
     */
    private Map<String, String> map;
    /**
     * Cache of local path to uploaded URL, passed in and returned as
     * GALLERYMOREACTIVITY_IMAGE_EXIST; both upload threads cast it to HashMap, so the incoming
     * extra must be a HashMap.
     */
    private Serializable mImageMaps;
    /**
     * Written by the gallery upload thread; the handler reads the copy in the message bundle, not
     * this field.
     */
    private String []reStr;
    /**
     * Shared with the adapter, which holds the selected original paths here; btnChoosePhotosClick
     * reads this same list.
     */
    private List<String> pathList = new ArrayList<String>();
    /**
     * When true, onResume refreshes the adapter once and then clears it.
     */
    private boolean fromCarmer = false;
    LinearLayout linearLayout;
    private Button confirmButton;
    private TextView photo_preview;

    protected final String[] neededPermissions = new String[] { Manifest.permission.CAMERA };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);

        // initContentView has to run before initGallery, which passes confirmButton and
        // photo_preview to the adapter and disables confirmButton.
        initContentView();
        initData();
        initGallery();

        // The right nav button is labelled cancel and closes the screen through
        // onNavRightBtnClick.
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnText(getResources().getString(R.string.cancel));
    }

    protected void initContentView() {
        TextView titleTxt = (TextView)findViewById(R.id.nav_header_title);
        titleTxt.setText(getString(R.string.gallery_title));
        linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
        confirmButton = (Button) findViewById(R.id.button1);
        photo_preview = (TextView) findViewById(R.id.photo_preview);
    }

    private void initData() {
        imageUrls = new ArrayList<String>();
        Intent intent = getIntent();
        // Falls back to 10 when the caller sends no count.
        mImageCount = intent.getIntExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT",
                10);
        Log.d("mImageCount", mImageCount + "");
        // A count of zero or less means no room for more photos: toast and close.
        if (mImageCount <= 0) {
            showToast(R.string.please_clear_photo);
            finish();
            return;
        }
        mImageMaps = intent
                .getSerializableExtra("GALLERYMOREACTIVITY_IMAGE_EXIST");
        // A missing extra becomes an empty HashMap, so the cache lookups and casts in the upload
        // threads find a map.
        if (mImageMaps == null)
            mImageMaps = new HashMap<String, String>();

        String[] projection = { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID };
        // Asks only for DATA and _ID, sorted by DATE_TAKEN descending, so the newest photo is
        // first.
        Cursor cursor = getApplicationContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // Walks rows by position and keeps only the DATA path of each.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            imageUrls.add(cursor.getString(dataColumnIndex));
        }
        // The compressed-to-original map starts empty for each creation of the screen.
        map = new HashMap<String, String>();
    }

    @Override
    protected void onStop() {
        // imageLoader is stopped before the base class handles onStop.
        imageLoader.stop();
        super.onStop();
    }

    private void initGallery() {
        imageAdapter = new GalleryMoreAdatper(GalleryMoreActivity.this,
                imageUrls);
        // The adapter receives pathList, map, confirmButton and photo_preview, so the selection state
        // read in btnChoosePhotosClick is whatever the adapter has written into pathList.
        imageAdapter.setInit(mImageCount,pathList,confirmButton,map,photo_preview);
        ListView gridView = (ListView) findViewById(R.id.gridview);
        gridView.setAdapter(imageAdapter);
        // Disabled after setInit, so the button starts disabled whatever setInit did with it.
        confirmButton.setEnabled(false);
    }

    @Override
    protected void onNavRightBtnClick() {
        this.finish();
    }

    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when the image already
     * fits; e.g. outHeight 2400 and outWidth 960 against 800x480 give ratios 3 and 2, so 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;

    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * Compresses the current selection and then returns it in one of three ways, picked by the
     * "flag" and "selling" extras.
     */
    public void btnChoosePhotosClick(View v) {
        // The same list object as pathList, not a copy, so it holds whatever the adapter has
        // selected at click time.
        final List<String> selectedImg = pathList;
        final Intent finalIntent = getIntent();
        // Collects the compressed file paths; its size, not the size of pathList, is checked
        // against mImageCount.
        final List<String> selected = new ArrayList<String>();

            showProgressDialog(getString(R.string.refreshloading));
            // Each original path is compressed on the io scheduler; toList waits for all of them
            // and delivers one batch on the main thread.
            Observable
                    .from(selectedImg)
                    .flatMap(new Func1<String, Observable<File>>() {
                        @Override
                        public Observable<File> call(final String path) {
                            // Luban writes a compressed copy of the original file at THIRD_GEAR
                            // and emits that new file.
                            return Luban.get(GalleryMoreActivity.this)
                                    .load(new File(path))
                                    .putGear(Luban.THIRD_GEAR)
                                    .asObservable()
                                    .flatMap(new Func1<File, Observable<File>>() {
                                        @Override
                                        public Observable<File> call(final File file) {
                                            // Records the compressed path and links it back to its
                                            // original path in map.
                                            selected.add(file.getAbsolutePath());
                                            if (map!=null){
                                                map.put(file.getAbsolutePath(),path);
                                            }
                                            return null;
                                        }
                                    });
                        }
                    })
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<File>>() {
                        @Override
                        public void call(List<File> files) {
                            // Picks the outcome: nothing selected gives a toast, more than
                            // mImageCount gives a limit toast, otherwise the result is returned.
                            if (selected.size() == 0) {
                                showToast(R.string.gallery_image_noselect);
                            } else if (selected.size() > mImageCount)// 不要超过最大数量，
                            {
                                // With mImageCount 3 and four compressed files, the limit text is
                                // formatted with "3".
                                String error = String.format(
                                        getString(R.string.gallery_image_limit),
                                        mImageCount + "");
                                showToast(error);
                            } else {
                                // A non-empty "flag" extra returns the compressed paths as
                                // "pathlist" on the original intent, with no upload.
                                if (!StringHelper.isNullOrEmpty(getIntent().getStringExtra("flag"))) {
                                    getIntent().putExtra("pathlist", (Serializable) selected);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }else if(!StringHelper.isNullOrEmpty(getIntent().getStringExtra("selling"))){
                                    finalIntent
                                            .putStringArrayListExtra(
                                                    "GALLERYMOREACTIVITY_IMAGE_EXIST",
                                                    (ArrayList<String>) selected);
                                    finalIntent
                                            .putExtra(
                                                    "SELLING_ACTIVITY_GETIMG",
                                                    (Serializable) map);
                                    setResult(RESULT_OK, finalIntent);
                                    hideProgressDialog();
                                    finish();
                                }else {
                                    for (int x = 0; x < selected.size(); x++) {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(selected.get(x), options);
                                        options.inSampleSize = calculateInSampleSize(options, 480, 800);
                                        options.inJustDecodeBounds = false;
                                    }
                                    // Otherwise uploads run on a plain thread, and the results go
                                    // back through handler on the main thread.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            // reStr is parallel to selected. Slot y ends up
                                            // holding either the cached URL or the newly uploaded
                                            // URL. If an upload throws GalriTraException, no
                                            // result is returned.
                                            reStr = new String[selected.size()];
                                            Log.i("galleryupload", "" + reStr.length);
                                            for (int y = 0; y < selected.size(); y++) {
                                                reStr[y] = selected.get(y);
                                                // Paths already in the cache reuse their URL instead
                                                // of uploading again.
                                                String fileUrl = ((HashMap<String, String>) mImageMaps)
                                                        .get(reStr[y]);
                                                if (fileUrl != null && !"".equals(fileUrl))
                                                    reStr[y] = fileUrl;
                                                else {
                                                    try {
                                                        String uploadedUrl = GalriTraCommon.getGalriTraInfo().updataImage(selected.get(y));
                                                        ((HashMap<String, String>) mImageMaps).put(
                                                                reStr[y], uploadedUrl);
                                                        reStr[y] = uploadedUrl;
                                                    } catch (GalriTraException e) {
                                                        e.printStackTrace();
                                                        return;
                                                    }
                                                }
                                            }
                                            Message mg = new Message();
                                            Bundle bundle = new Bundle();
                                            bundle.putStringArray("reStr", reStr);
                                            bundle.putStringArrayList("selected", (ArrayList<String>) selected);
                                            Log.i("reStr", "" + reStr.length);
                                            Log.i("selected", "" + selected.size());
                                            mg.setData(bundle);
                                            mg.what = UPDATEIMGSUCCESS;
                                            handler.sendMessage(mg);
                                        }
                                    }.start();
                                }
                            }
                            // Runs after every branch, including the toast branches that leave the
                            // screen open for a new choice.
                            hideProgressDialog();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable throwable) {
                            // Compression errors are only logged.
                            Log.e("throwable", throwable.toString());
                        }
                    });
        }

    /**
     * Decodes and shrinks the file through scalePictureBitmap, saves it with imgTemp's file name
     * via FeatureFunction.saveTempBitmap and returns the saved path.
     */
    private String scalePicture(String file, File imgTemp) {
        Bitmap bitmap = scalePictureBitmap(file);
        String imgPath = FeatureFunction.saveTempBitmap(bitmap,
                imgTemp.getName());
        return imgPath;
    }


    /**
     * Tags the messages both upload threads send; handler ignores any other value.
     */
    private static final int UPDATEIMGSUCCESS  = 342;

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread and may finish the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==UPDATEIMGSUCCESS){
                Bundle bundle = msg.getData();
                // Reads the arrays from the bundle, so index i of reStr is the URL for index i of
                // selected.
                String[]reStr = bundle.getStringArray("reStr");
                ArrayList<String> selected=bundle.getStringArrayList("selected");
                Intent finalIntent = getIntent();
                // Returns local paths as URI_ARRAY, URLs as URL_ARRAY and the updated cache, so
                // the caller can pass the cache back next time and skip uploads.
                finalIntent
                        .putExtra(
                                "GALLERYMOREACTIVITY_IMAGE_URI_ARRAY",
                                (Serializable) selected);
                finalIntent.putExtra("GALLERYMOREACTIVITY_IMAGE_URL_ARRAY",
                        reStr);
                finalIntent.putExtra("GALLERYMOREACTIVITY_IMAGE_EXIST",
                        mImageMaps);
                setResult(RESULT_OK, finalIntent);
                hideProgressDialog();
                finish();
            }
        }
    };

    /**
     * Decodes the file with its longest side limited to 1024 and compresses it.
     */
    public Bitmap scalePictureBitmap(String fileName) {
        Bitmap b = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds pass reads only the size; b stays null here.
            options.inJustDecodeBounds = true;
            b = BitmapFactory.decodeFile(fileName, options);
            int sourceWidth = options.outWidth;
            int sourceHeight = options.outHeight;
            // Integer division gives a coarse power-free step: a 3000x2000 image gets 3000/1024 =
            // 2 and decodes at 1500x1000.
            options.inSampleSize = 1;
            if (sourceWidth > sourceHeight) {
                if (sourceWidth > 1024) {
                    options.inSampleSize = sourceWidth / 1024;
                }
            } else {
                if (sourceHeight > 1024) {
                    options.inSampleSize = sourceHeight / 1024;
                }
            }

            options.inJustDecodeBounds = false;
            b = BitmapFactory.decodeFile(fileName, options);
            int width = b.getWidth();
            int height = b.getHeight();
            float factor = 1;
            int length = (height > width) ? height : width;
            // The exact scale follows: for 1500x1000, factor 1024/1500 gives roughly 1024x682.
            if (length > 1024)
                factor = 1024 / (float) length;
            b = Bitmap.createScaledBitmap(b,
                    (int) (width * factor), (int) (height * factor), true);
            b = compressImage(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100代表不压缩，把压缩后的数据存放到baos中
        // Starts at 90 because the first pass above already used 100.
        int options = 90;
        // Integer division truncates, so any size under 201 x 1024 bytes stops the loop.
        while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200KB,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is decoded from the final JPEG bytes, so it has no alpha and carries JPEG
        // artifacts.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera picture at the adapter's path is scaled, saved, passed to
            // BitmapHelper.sanxingRotate and returned as a one-item list.
            case TO_CARMER:
                if (resultCode == RESULT_OK) {
                    List<String> selected = new ArrayList<String>();
                    Intent finalIntent = getIntent();
                    // Only the name of this File is used, by scalePicture, for the saved copy.
                    File folder = new File(imageAdapter.getPath());
                    String img = scalePicture(imageAdapter.getPath(), folder);
                    BitmapHelper.sanxingRotate(img);
                    selected.add(img);

                    // The same three branches as btnChoosePhotosClick, for one path and without
                    // the count check.
                    if (!StringHelper.isNullOrEmpty(getIntent().getStringExtra("flag"))) {
                        getIntent().putExtra("pathlist", (Serializable) selected);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else if (!StringHelper.isNullOrEmpty(getIntent().getStringExtra("selling"))) {
                        finalIntent
                                .putStringArrayListExtra(
                                        "GALLERYMOREACTIVITY_IMAGE_EXIST",
                                        (ArrayList<String>) selected);
                        // map is not touched by the camera path, so it is returned with whatever
                        // earlier selections left in it.
                        finalIntent
                                .putExtra(
                                        "SELLING_ACTIVITY_GETIMG",
                                        (Serializable) map);
                        setResult(RESULT_OK, finalIntent);
                        hideProgressDialog();
                        finish();
                    } else {
                    showProgressDialog(getString(R.string.refreshloading));
                    for (int y = 0; y < selected.size(); y++) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(selected.get(y), options);
                        options.inSampleSize = calculateInSampleSize(options, 480, 800);
                        options.inJustDecodeBounds = false;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // A local array here, unlike the field used by the gallery upload.
                            String[] reStr = new String[selected.size()];
                            for (int y = 0; y < selected.size(); y++) {
                                reStr[y] = selected.get(y);
                                String fileUrl = ((HashMap<String, String>) mImageMaps)
                                        .get(reStr[y]);
                                if (fileUrl != null && !"".equals(fileUrl))
                                    reStr[y] = fileUrl;
                                else {
                                    try {
                                        String uploadedUrl = GalriTraCommon.getGalriTraInfo().updataImage(selected.get(y));
                                        ((HashMap<String, String>) mImageMaps).put(reStr[y], uploadedUrl);
                                        reStr[y] = uploadedUrl;
                                    } catch (GalriTraException e) {
                                        // Unlike the gallery upload, a failure here moves on,
                                        // leaving the local path in that slot, and the message is
                                        // still sent.
                                        e.printStackTrace();
                                    }
                                }
                            }
                            Message mg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("reStr", reStr);
                            bundle.putStringArrayList("selected", (ArrayList<String>) selected);
                            mg.setData(bundle);
                            mg.what = UPDATEIMGSUCCESS;
                            handler.sendMessage(mg);
                        }
                    }.start();
                }
            }

                break;
            // Removes the images listed in "xupp_img" from the adapter; this branch expects a
            // non-null data intent.
            case 101:
                if (data.hasExtra("xupp_img")) {
                    String[] removedImgs = data.getStringArrayExtra("xupp_img");
                    imageAdapter.removeImg(removedImgs);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After a camera return the adapter refreshes from imageUrls once, and the flag is cleared
        // so later resumes skip it.
        if (fromCarmer){
            imageAdapter.carmerGet();
            imageAdapter.reflash(imageUrls);
            fromCarmer = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
