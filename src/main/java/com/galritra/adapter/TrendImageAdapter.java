/*
 * Shows the user's chosen local photos in a grid of at most nine tiles, with an extra add tile
 * while fewer than nine are chosen, and scales the chosen files down for upload. getCount and
 * getView depend on the size of the shared path list: tiles below that size show photos, and the
 * tile at that size is the add tile. Tapping the add tile starts the picker activity, which must
 * be given an Activity context. Tapping a photo's delete icon calls the abstract
 * onclickDeletePhoto, so a subclass decides how removal happens. getSmallePath runs each path
 * through scalePictureBitmap and saves the result as a temp file.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galritra.R;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.global.FeatureFunction;
import com.galritra.util.ImageOptionsBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class TrendImageAdapter extends BaseAdapter {
	Context context;
	LayoutInflater Inflater; // 布局装载器对象
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<String> pathList = new ArrayList<String>();
	private Handler handler;
	/**
	 * Upper limit on chosen photos; getCount, getView and the picker's remaining-count extra all
	 * use it.
	 */
	private final int MAXCOUNT=9;
	
	public TrendImageAdapter(List<String> pathList, Context context, Handler handler) {

		this.pathList = pathList;
		this.context = context;
		Inflater = LayoutInflater.from(context);
		this.handler = handler;
		options=ImageOptionsBuilder.getInstance().getNomalOptions();

	}
	
	/**
	 * 更新数据
	 */
	public void setList(List<String> pathList){
		// The list is kept by reference, so later changes made to it by the caller also show here
		// once notifyDataSetChanged runs.
		this.pathList=pathList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// At the limit there is no add tile, so nine photos give nine tiles; with 3 photos there
		// are 4 tiles, the last being the add tile.
		if(pathList.size()==MAXCOUNT){
			return MAXCOUNT;
		}
		return pathList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		if(pathList.size()==MAXCOUNT){
			return position;
		}
		return (position+1);
	}

	@Override
	public long getItemId(int position) {
		if(pathList.size()==MAXCOUNT){
			return position;
		}
		return position + 1;
	}
	
	/**
	 * 返回缩放后的路径
	 */
	public List<String> getSmallePath(){
		List<String> smallePathList=new ArrayList<String>();
		for(int i=0;i<pathList.size();i++){
			File file=new File(pathList.get(i));
			smallePathList.add(scalePicture(pathList.get(i),file));
		}
		return smallePathList;
	}
	
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and its holder is stored as the view's tag; the
		// convertView passed in is not reused.
		ViewHolde holde=new ViewHolde();

        View view = Inflater.inflate(R.layout.release_image_layout, null);
		holde.imageView=(ImageView)view.findViewById(R.id.image);
		holde.deletImage=(ImageView)view.findViewById(R.id.delet);

		view.setTag(holde);
		
		// The delete listener is set on every tile, but it is hidden on the add tile, so only
		// photo tiles can call onclickDeletePhoto.
		holde.deletImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickDeletePhoto(position);
			}
		});
		
		// With nine photos, positions run 0 to 8, so position never equals the size and no add
		// tile appears. With zero photos, position 0 is the add tile.
		if(pathList.size()<=MAXCOUNT&&position==pathList.size()||pathList.size()==0){
			holde.imageView.setImageResource(R.drawable.jaitu);
			holde.imageView.setTag("jaitu");
			holde.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getTag().equals("jaitu")){
						Intent intent = new Intent(context,GalleryMoreActivity.class);
						// Tells the picker how many more photos it may return: with 3 already
						// chosen it asks for at most 6. The result returns to the host Activity
						// with request code 3.
						intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", MAXCOUNT-pathList.size());
						intent.putExtra("flag", "returnpath");
						((Activity) context).startActivityForResult(intent, 3);	
					}
					else{
						pathList.remove(position);
						notifyDataSetChanged();
					}
				}
			});
			holde.deletImage.setVisibility(View.GONE);
		}else{
			holde.imageView.setTag(pathList.get(position));
			holde.deletImage.setVisibility(View.VISIBLE);
			// Local paths are loaded through the image loader as file URIs, and the tile fades in
			// once loading finishes.
			imageLoader.displayImage("file://"+pathList.get(position), holde.imageView,options,new SimpleImageLoadingListener(){
				@Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
	                view.setAnimation(anim);
	                anim.start();
	            }
			});
			
			holde.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) context, "file://"+pathList.get(position), v);
				}
			});
		}
		return view;
	}
	
	public class ViewHolde{
		ImageView imageView;
		ImageView deletImage;
	}
	
	
	
	/**
	 * 返回缩放后的图片
	 */
	public Bitmap scalePictureBitmap(String realpath){
	    Bitmap bitmap = null;
		try {
			String path=realpath;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			int mWidth = opt.outWidth;
			int mHeight = opt.outHeight;
			float   scale=1;
			opt.inSampleSize = 1;
			// Square images take the else branch here and below; because both sides are equal, the
			// result is the same either way.
			if(mWidth>mHeight){
				if(mWidth>1024){
					opt.inSampleSize = mWidth/1024;
				}
			}else{
				if(mHeight>1024){
					 opt.inSampleSize =mHeight/1024;
				}
			}
			opt.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, opt);
			
		    mWidth = bitmap.getWidth();
		    mHeight = bitmap.getHeight();
		    scale=1;
			if(mHeight>mWidth){
				if(mHeight>1024){
					scale=1024.0f/mHeight;
				}
			}else{
				if(mWidth>1024){
					scale=1024.0f/mWidth;
				}
			}
			bitmap= Bitmap.createScaledBitmap(bitmap, (int)(mWidth*scale), (int)(mHeight*scale), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * 返回缩放后的路径
	 */
	private String  scalePicture(String realpath,File file){
		Bitmap bitmap=null;
	    String smallePath="";
	    bitmap =scalePictureBitmap(realpath);
	    // The temp copy is saved under the source file's name.
	    smallePath=FeatureFunction.saveTempBitmap(bitmap,file.getName());
	    return smallePath;
	}
	
	
	/*
	 * 抽象的删除照片点击事件
	 */
	public abstract void onclickDeletePhoto(int position);

}
