package com.lorletec.cchannel.helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 웹에 있는 이미지 리소스를 가져와서 화면에 표시하기 위한 값을 설정하기 위해서 사용되는 class <br />
 * 이미지 로딩하는 도중 오류 발생 할 시 자동으로 메모리를 리셋함 <br />
 *
 */
public class ImageLoaderHelper {
	
	/** 이미지를 가져와서 표시하기 위해 필요한 설정 파라미터 */
	private static final DisplayImageOptions.Builder DEFAULT_DISPLAY_IMAGE_OPTIONS_BUILDER	= new DisplayImageOptions.Builder()
																.imageScaleType(ImageScaleType.EXACTLY) 
																.displayer(new FadeInBitmapDisplayer(200, true, true, false))
																.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888);
	private static final DisplayImageOptions DEFAULT_DISPLAY_IMAGE_OPTIONS 					= DEFAULT_DISPLAY_IMAGE_OPTIONS_BUILDER.build();
	private static final DisplayImageOptions ROUND_DISPLAY_IMAGE_OPTIONS 					= DEFAULT_DISPLAY_IMAGE_OPTIONS_BUILDER
																.displayer(new RoundedBitmapDisplayer(500)).build();

	/**
	 * imageUrl로 전달된 사진을 imageView에 표시함
	 * @param imageView
	 * @param imageUrl
	 * @param listener OnImageLoading
	 */
	public static void displayImage(ImageView imageView, String imageUrl, ImageLoadingListener listener) {
		ImageLoader loader = ImageLoader.getInstance();
		try {
			loader.displayImage(imageUrl, imageView, DEFAULT_DISPLAY_IMAGE_OPTIONS, listener);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			loader.clearMemoryCache();
		}
	}
	
	/** round 형태로 표시하기 위한 displayImage */
	public static void displayRoundImage(ImageView imageView, String imageUrl, ImageLoadingListener listener) {
		ImageLoader loader = ImageLoader.getInstance();
		try {
			loader.displayImage(imageUrl, imageView, ROUND_DISPLAY_IMAGE_OPTIONS, listener);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			loader.clearMemoryCache();
		}
	}

	/***
	 * 이미지 사용하지 않고, 메모리에만 저장해서 리스너의 콜백함수를 통해 전달 받게끔 하는 함수
     * @param imageUrl
	 * @param listener onImageLoadingComplete
	 */
	public static void loadImage(String imageUrl, ImageLoadingListener listener) {
		ImageLoader loader = ImageLoader.getInstance();
		try {
			loader.loadImage(imageUrl, DEFAULT_DISPLAY_IMAGE_OPTIONS, listener);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
}
