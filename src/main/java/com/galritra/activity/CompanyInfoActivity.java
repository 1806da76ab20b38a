/*
 * Lets a logged-in user edit the company name, address and up to three company photos, then
 * submits them to the server. onCreate fills three photo slots from the comma-separated
 * CompanyImage of the login info and keeps each existing URL in URLmap under its slot index.
 * Tapping a slot records that index in addImageFlag and opens a camera/gallery sheet. The chosen
 * picture goes through RotateImageActivity and comes back to onActivityResult, which downsamples
 * it, saves it as a temp file and keeps the file path in bundle under the slot index. The confirm
 * button uploads those files on a worker thread, joins the new and kept URLs, sends the update and
 * reports to handler, which saves the login info on code 1700.
 */
package com.galritra.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.RotateImageActivity;
import com.galritra.entity.Login;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.LogHelper;
import com.galritra.util.StringHelper;
import com.galritra.widget.AsyncImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompanyInfoActivity extends OChatBaseActivity implements OnClickListener {
    private TextView TitleName;
    private ImageView TitleRightbtn;
    private EditText CompanyName,CompanyAdress;
    
    private AsyncImageView firstAddPhoto;
    private AsyncImageView secAddPhoto;
    private AsyncImageView thirdAddPhoto;
    private Button confirmbtn,fristDel,secDel,thridDel;
    /**
     * Name of the camera output file under /OChat/ on external storage; each camera request
     * replaces it with a fresh name, and doChoose reads it back to find the shot.
     */
    private String TEMP_FILE_NAME = "header.jpg";
    private File mPhotoFile;
    private Bitmap mBitmap;
    private String mImageFilePath;
    private String mPhotoPath;
    /**
     * Request codes: a gallery pick and a camera capture each lead on to RotateImageActivity,
     * whose result comes back as RESULT_PHOTO.
     */
    private static final int RESULT_PHOTO_GALLERY = 1;
    private static final int RESULT_PHOTO = 2;
    private static final int RESULT_PHOTO_CAMERA = 3;
    /**
     * Slot index 0 to 2 that the next photo result is stored into; each add or delete tap sets it
     * before any result arrives.
     */
    private int addImageFlag = 0;
    private ImageView delNameImage,DelAdressImage;
    /**
     * Comma-separated list of image URLs that the submit thread builds and that handler reads on
     * code 1700 as the new CompanyImage.
     */
    private String UpdateImageUrl = "";
    /**
     * Maps a slot index as a string ("0", "1", "2") to the local temp file path of a new photo
     * that is uploaded on confirm.
     */
    private Bundle bundle = new Bundle();
    private String errorMsg = "";
    /**
     * Maps a slot index as a string to an image URL already on the server that is resubmitted as
     * is; a slot key is never in both this map and bundle, because picking a new photo moves it to
     * bundle and deleting removes it from both.
     */
    private Map<String,String> URLmap = new HashMap<String, String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campany_update);
        initview();
        
        // With no stored images the slots keep their layout placeholders, and the early return
        // leaves addImageFlag at 0.
        if(StringHelper.isNullOrEmpty(getLoginInfo().CompanyImage))
            return;
        String [] urls = getLoginInfo().CompanyImage.split(",");
        if(!"".equals(getLoginInfo().CompanyImage)){
            // Only the first three URLs are shown, each put into URLmap under its slot index; e.g.
            // "a,b" puts "0"->a and "1"->b and leaves addImageFlag at 2.
            for(int i=0;i<urls.length;i++){
                if(i == 0){
                    firstAddPhoto.setRemoteImageURL(urls[i]);
                    fristDel.setVisibility(View.VISIBLE);
                    URLmap.put(addImageFlag+"", urls[i]);
                    addImageFlag=1;
                }else if(i==1){
                    secAddPhoto.setRemoteImageURL(urls[i]);
                    secDel.setVisibility(View.VISIBLE);
                    URLmap.put(addImageFlag+"", urls[i]);
                    addImageFlag=2;
                }else if(i==2){
                    thirdAddPhoto.setRemoteImageURL(urls[i]);
                    thridDel.setVisibility(View.VISIBLE);
                    URLmap.put(addImageFlag+"", urls[i]);
                }
            }
        }
    }
    
    public void initview(){
        TitleName = (TextView)findViewById(R.id.o2oheader_title_text);
        TitleName.setText(getString(R.string.company_title));
        
        TitleRightbtn = (ImageView)findViewById(R.id.header_arrow_img);
        // The header arrow closes the screen without saving anything.
        TitleRightbtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        
        firstAddPhoto = (AsyncImageView)findViewById(R.id.frist_add_photo);
        firstAddPhoto.setOnClickListener(this);
        
        secAddPhoto = (AsyncImageView)findViewById(R.id.sec_add_photo);
        secAddPhoto.setOnClickListener(this);
        
        thirdAddPhoto = (AsyncImageView)findViewById(R.id.third_add_photo);
        thirdAddPhoto.setOnClickListener(this);
        
        fristDel = (Button)findViewById(R.id.first_del_image);
        fristDel.setOnClickListener(this);
        
        secDel = (Button)findViewById(R.id.sec_del_image);
        secDel.setOnClickListener(this);
        
        thridDel = (Button)findViewById(R.id.third_del_image);
        thridDel.setOnClickListener(this);
        
        confirmbtn = (Button)findViewById(R.id.confirmbtn);
        confirmbtn.setOnClickListener(this);
        
        CompanyName = (EditText)findViewById(R.id.company_name_edit);
        // The initial texts are set before the watchers are added, so they don't trigger them;
        // until the user edits a field, confirmbtn's enabled state and the clear icons' visibility
        // come from the layout.
        CompanyName.setText(getLoginInfo().companyName);
        
        CompanyAdress = (EditText)findViewById(R.id.comapany_adress_edit);
        CompanyAdress.setText(getLoginInfo().CompanyAdress);
        
        delNameImage = (ImageView)findViewById(R.id.del_name_image);
        delNameImage.setOnClickListener(this);
        
        DelAdressImage = (ImageView)findViewById(R.id.del_adress_image);
        DelAdressImage.setOnClickListener(this);
        
        // An empty name hides its clear icon and disables confirm, so an edited name can't be
        // submitted empty; an empty address only hides its clear icon and can be submitted.
        CompanyName.addTextChangedListener(new TextWatcher() {

               public void afterTextChanged(Editable arg0) {
                   if(CompanyName.getText().toString().equals("")){
                       
                       delNameImage.setVisibility(View.GONE);
                       
                       confirmbtn.setEnabled(false);
                   }else{
                       
                       delNameImage.setVisibility(View.VISIBLE);
                       
                       confirmbtn.setEnabled(true);
                   }
                   
               }

               public void beforeTextChanged(CharSequence arg0, int start,
                   int count, int after) {
               }

               public void onTextChanged(CharSequence arg0, int start,
                   int before, int count) {
               
               }
           }
        );
        
        CompanyAdress.addTextChangedListener(new TextWatcher() {

               public void afterTextChanged(Editable arg0) {
                   if(CompanyAdress.getText().toString().equals("")){
                       
                       DelAdressImage.setVisibility(View.GONE);
                   }else{
                       
                       DelAdressImage.setVisibility(View.VISIBLE);
                       
                   }
                   
               }

               public void beforeTextChanged(CharSequence arg0, int start,
                   int count, int after) {
               }

               public void onTextChanged(CharSequence arg0, int start,
                   int before, int count) {
               
               }
           }
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // dlg.show returns at once and the picture arrives later in onActivityResult, so the flag
        // takes effect in time whether it is set before or after showPicDialog.
        if (id == R.id.frist_add_photo) {
            showPicDialog(this);
            addImageFlag = 0;
        } else if (id == R.id.sec_add_photo) {
            showPicDialog(this);
            addImageFlag = 1;
        } else if (id == R.id.third_add_photo) {
            addImageFlag = 2;
            showPicDialog(this);
        } else if (id == R.id.first_del_image) {
            // Each delete tap restores the placeholder and drops the slot from both bundle and
            // URLmap, so the slot submits neither a pending file nor a kept URL.
            fristDel.setVisibility(View.GONE);
            firstAddPhoto.setImageResource(R.drawable.jaitu);
            addImageFlag = 0;
            bundle.remove(addImageFlag+"");
            URLmap.remove(addImageFlag+"");
        } else if (id == R.id.sec_del_image) {
            secDel.setVisibility(View.GONE);
            secAddPhoto.setImageResource(R.drawable.jaitu);
            addImageFlag = 1;
            bundle.remove(addImageFlag+"");
            URLmap.remove(addImageFlag+"");
        } else if (id == R.id.third_del_image) {
            thridDel.setVisibility(View.GONE);
            thirdAddPhoto.setImageResource(R.drawable.jaitu);
            addImageFlag = 2;
            bundle.remove(addImageFlag+"");
            URLmap.remove(addImageFlag+"");
        } else if (id == R.id.del_adress_image) {
            CompanyAdress.setText("");
        } else if (id == R.id.del_name_image) {
            CompanyName.setText("");
        } else if (id == R.id.confirmbtn) {
                // The upload and update calls run on a plain thread, off the main thread; their
                // outcome goes back to handler as message codes 1700 to 1702.
                showProgressDialog(getString(R.string.footer_loading_text));
                new Thread(){
                    
                    @Override
                    public void run() {
                        super.run();
                        
                        // start from an empty list on every submit attempt
                        UpdateImageUrl = "";
                        Set<String> keys = bundle.keySet();
                        
                        // Each local photo is uploaded first and its returned URL appended; a
                        // failed upload stops the submit and reports the failure.
                        for(int i=0;i<keys.size();i++){
                            // Each round looks up its key by position in the key set's array, so
                            // the uploaded URLs follow the set's iteration order, which may differ
                            // from slot order.
                            String path = bundle.getString(keys.toArray()[i].toString());
                            try {
                                String url = GalriTraCommon.getGalriTraInfo().updataImage(path);
                                if(!StringHelper.isNullOrEmpty(url)){
                                    // The last uploaded URL gets a trailing comma only when kept
                                    // URLs follow: one new "u" with kept {"1":"k"} gives "u," and
                                    // then "u,k", while with nothing kept it gives just "u".
                                    if(i == bundle.size()-1){
                                        if(URLmap.size()==0){
                                            UpdateImageUrl+=url;  
                                        }else{
                                            UpdateImageUrl+=url+",";
                                        }
                                    }else{
                                        UpdateImageUrl+=url+",";
                                    }
                                }else{
                                    handler.sendEmptyMessage(1702);
                                    return;
                                }
                               
                            }catch(GalriTraException e){
                                e.printStackTrace();
                                handler.sendEmptyMessage(1702);
                                return;
                            }
                            
                        }
                        try {
                            // Kept server URLs are appended comma-separated with none after the
                            // last; with no new uploads and kept "a" and "b" the list is "a,b",
                            // and with nothing at all it stays empty.
                            Set<String> URLkeys = URLmap.keySet();
                            for(int j=0;j<URLkeys.size();j++){
                                if(j == URLkeys.size()-1){
                                    UpdateImageUrl+=URLmap.get(URLkeys.toArray()[j].toString()); 
                                }else{
                                    UpdateImageUrl+=URLmap.get(URLkeys.toArray()[j].toString())+","; 
                                }
                            }
                            // The view texts are read here on the worker thread. When
                            // StringHelper.isNullOrEmpty is false for the returned string, code
                            // 1700 is sent and the changes are saved; otherwise 1701 is sent.
                            errorMsg = GalriTraCommon.getGalriTraInfo().UpdateCompanyInfo(getLoginInfo().userID, CompanyName.getText().toString(), CompanyAdress.getText().toString(), UpdateImageUrl);
                            if(!StringHelper.isNullOrEmpty(errorMsg))
                                handler.sendEmptyMessage(1700);
                            else
                                handler.sendEmptyMessage(1701);
                        } catch (GalriTraException e) {
                            e.printStackTrace();
                            // The exception message goes into errorMsg, but handler shows only the
                            // generic failure toast for 1702.
                            errorMsg = e.getMessage();
                            handler.sendEmptyMessage(1702);
                        }
                        
                    
                    }
                }.start();
        }
        
    }
    
    private void showPicDialog(Context context) {
        // Builds a bottom sheet with camera, gallery and cancel buttons; each button dismisses the
        // sheet before starting anything else.
        final Dialog dlg = new Dialog(context, R.style.MMThem_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.choose_picture_dialog, null);
        // A minimum width far beyond any screen makes the sheet span the full width the dialog
        // window allows.
        layout.setMinimumWidth(10000);
        Button dialog_camera = (Button)layout.findViewById(R.id.camera);
        Button dialog_gallery = (Button)layout.findViewById(R.id.gallery) ;
        Button dialog_cancel = (Button)layout.findViewById(R.id.cancelbtn);
        
        dialog_camera.setText(getString(R.string.camera));
        dialog_gallery.setText(getString(R.string.gallery));
        dialog_cancel.setText(getString(R.string.cancel));
        
        dialog_camera.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
               dlg.dismiss();
               getImageFromCamera();
            }
        });
        
        dialog_gallery.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                getImageFromGallery();
            }
        });
        
        dialog_cancel.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
               dlg.dismiss();
            }
        });
        
        // Gravity BOTTOM anchors the window to the bottom edge; the attributes are applied before
        // the content is set and the dialog is shown.
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(layout);
        dlg.show();
    }
    
    private void getImageFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A fresh name for each shot is kept in TEMP_FILE_NAME because the camera result is found
        // by path, not by its intent; doChoose rebuilds the same path from it.
        TEMP_FILE_NAME = FeatureFunction.getPhotoFileName();
        String sdCardPath = Environment.getExternalStorageDirectory()+"/OChat/";


        // The camera starts only when the /OChat/ folder is available, with EXTRA_OUTPUT telling
        // it to write the full image to that file; otherwise the tap does nothing.
        if (FeatureFunction.newFolder(sdCardPath)) {
            Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/OChat/",
                    TEMP_FILE_NAME));

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, RESULT_PHOTO_CAMERA);
        }
    }

    
    private void getImageFromGallery() {
        // Picks from the shared external images collection; the chosen item's URI comes back under
        // RESULT_PHOTO_GALLERY.
        Intent imageIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setResult(RESULT_OK, imageIntent);
        startActivityForResult(imageIntent, RESULT_PHOTO_GALLERY);
    }
    
    /**
     * isSelect true means a gallery result whose intent carries the URI; false means a camera
     * shot, found by the path built from TEMP_FILE_NAME while data is ignored.
     */
    private void doChoose(boolean isSelect, Intent data) {
        if (isSelect) {
            originalImage(data);
        } else {
            String photopath = Environment.getExternalStorageDirectory()
            +"/OChat/"+TEMP_FILE_NAME;
            // The extension is the text from the first dot in the whole path; only when
            // FeatureFunction.isPic accepts it does the picture go on to RotateImageActivity,
            // otherwise nothing happens.
            String ex = photopath.substring(photopath.indexOf("."),
                    photopath.length());
            if (FeatureFunction.isPic(ex)) {
                Intent rotate = new Intent(CompanyInfoActivity.this,
                        RotateImageActivity.class);
                rotate.putExtra("path", photopath);
                startActivityForResult(rotate, RESULT_PHOTO);
            }
        }
    }
    
    private void originalImage(Intent data) {
        Uri uri = data.getData();
        // A URI with an authority is resolved to a file path through the content resolver's DATA
        // column; one without is used as a file path directly.
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            // 查询选择图片
            Cursor cursor = getContentResolver().query(
                    uri,
                    new String[] { MediaStore.Images.Media.DATA },
                    null,
                    null,
                    null);
            // 返回 没找到选择图片
            if (null == cursor) {
                return;
            }
            // Only the first row of the query is read.
            cursor.moveToFirst();
            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.MediaColumns.DATA));
            LogHelper.d("may", "path=" + path);
            // The extension here starts at the last dot, e.g. ".jpg" from ".../IMG_1.jpg".
            String ex = path.substring(path.lastIndexOf("."),
                    path.length());
            if (FeatureFunction.isPic(ex)) {
                Intent rotate = new Intent(CompanyInfoActivity.this,
                        RotateImageActivity.class);
                rotate.putExtra("path", path);
                startActivityForResult(rotate, RESULT_PHOTO);
            }
        } else {
            LogHelper.d("may", "path=" + uri.getPath());
            String path = uri.getPath();
            String ex = path.substring(path.lastIndexOf("."),
                    path.length());
            if (FeatureFunction.isPic(ex)) {
                Intent rotate = new Intent(CompanyInfoActivity.this,
                        RotateImageActivity.class);
                rotate.putExtra("path", path);
                startActivityForResult(rotate, RESULT_PHOTO);
            }
        }
    }
    
    @TargetApi(16)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery and camera results go to doChoose, which hands them to RotateImageActivity; its
        // RESULT_PHOTO result carries the final "path" extra.
        switch (requestCode) {
            case RESULT_PHOTO_GALLERY:
                if (resultCode == RESULT_OK) {
                    doChoose(true, data);
                }
                break;
            case RESULT_PHOTO:
                if (resultCode == RESULT_OK) {
                    mPhotoPath = data.getStringExtra("path");
                    if(mPhotoPath!=null&&!mPhotoPath.equals("")){
                        Bitmap mBitmap = getSmallBitmap(mPhotoPath);
                        // Each slot gets its own temp file name, e.g. "header.jpg1" for slot 1, so
                        // replacing one slot's photo doesn't overwrite another slot's pending
                        // file.
                        mImageFilePath= FeatureFunction.saveTempBitmap(mBitmap, "header.jpg"+addImageFlag);
                        // The slot's kept server URL is dropped because the new local file
                        // replaces it on submit.
                        URLmap.remove(addImageFlag+"");
                        if(addImageFlag==0){
                            firstAddPhoto.setImageBitmap(mBitmap);
                            fristDel.setVisibility(View.VISIBLE);
                            bundle.putString(addImageFlag+"", mImageFilePath);
                        }
                        else if(addImageFlag ==1){
                            secAddPhoto.setImageBitmap(mBitmap);
                            secDel.setVisibility(View.VISIBLE);
                            bundle.putString(addImageFlag+"", mImageFilePath);
                        }
                        else if (addImageFlag==2){
                            thirdAddPhoto.setImageBitmap(mBitmap);
                            thridDel.setVisibility(View.VISIBLE);
                            bundle.putString(addImageFlag+"", mImageFilePath);
                        }
                    }
                }
                break;
            case RESULT_PHOTO_CAMERA:
                if (resultCode == RESULT_OK) {
                    doChoose(false, data);
                }
                break;
            default:
                break;
        }
    }
    
    private String getPhotoFileName() {
        // Builds names of the form IMG_ followed by date and time digits and ".jpg"; at one-second
        // resolution, two calls in the same second give the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    
    public Bitmap getSmallBitmap(String filePath) {
        // Two-pass decode: the first pass with inJustDecodeBounds reads only the dimensions into
        // options without allocating pixels, and the second decodes at the computed sample size to
        // bound memory.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
    
    /**
     * Returns the downscale factor for a 480x800 target: 1 when both sides fit, otherwise the
     * smaller of the rounded ratios; e.g. 1920 wide by 2560 high gives heightRatio round(3.2)=3
     * and widthRatio 4, so 3.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio shrinks less, so the side that is closer to its target isn't
            // reduced far below it.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it binds to the main looper and handles the worker's messages on the UI thread.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1700:
                
                // Code 1700 copies the submitted values into the login info and persists them with
                // saveLoginResult, so onCreate shows them the next time the screen opens.
                getLoginInfo().CompanyAdress = CompanyAdress.getText().toString();
                getLoginInfo().companyName = CompanyName.getText().toString();
                getLoginInfo().CompanyImage = UpdateImageUrl;
                
                GalriTraCommon.saveLoginResult(CompanyInfoActivity.this, getLoginInfo());
                
                // The result intent carries "companyName" back to the caller before the screen
                // closes.
                Intent intent = CompanyInfoActivity.this.getIntent();
                setResult(RESULT_OK,intent);
                intent.putExtra("companyName", CompanyName.getText().toString());
                
                hideProgressDialog();
                showToast(R.string.remark_friend_success);
                setResult(RESULT_OK,getIntent());
                finish();
                break;
            // 1701 means the update call returned an empty message; 1702 means it or a photo
            // upload failed.
            case 1701:
                hideProgressDialog();
                showToast(R.string.remark_friend_failed);
                break;
            case 1702:
                hideProgressDialog();
                showToast(R.string.remark_friend_failed);
                break;
            }
        }
        
    };

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

}
