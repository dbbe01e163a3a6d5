/*
 * Wraps Glide calls that load a URL, a drawable resource or a bitmap into an ImageView, and pause
 * or resume a context's pending requests. Each display method binds Glide to the view's
 * application context rather than its activity. All but the bitmap loader show default_120 both
 * while loading and on failure, and they differ mainly in cross-fade length.
 */
package com.rentabex.belmeza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rentabex.belmeza.R;

import java.io.ByteArrayOutputStream;

public class ImgLoadUtil {

	private ImgLoadUtil() {

	}

	private static ImgLoadUtil instance;

	/**
	 * Lazily creates the single instance on first call; the display methods are static, so callers
	 * need no instance to use them.
	 */
	public static ImgLoadUtil getInstance() {
		if (instance == null) {
			instance = new ImgLoadUtil();
		}
		return instance;
	}

	/**
	 * 显示网络图片
	 * 
	 * @param imgNumber
	 * @param imageUrl
	 * @param imageView
	 */
	public static void displayRandom(int imgNumber, String imageUrl,
			ImageView imageView) {

		// A 1500 ms cross-fade, three times the 500 ms used by the other fading loaders.
		Glide.with(imageView.getContext().getApplicationContext()).load(imageUrl).placeholder(R.drawable.default_120)
				.error(R.drawable.default_120)
				.crossFade(1500)
				.into(imageView);
	}

	public static void stopdisplay(Context context) {
		// Requests stay paused until startdisplay resumes them for the same context.
		Glide.with(context).pauseRequests();
	}

	public static void startdisplay(Context context) {
		Glide.with(context).resumeRequests();

	}

	/*
	从网络加载
	加载默认图片
	 */
	public static void displayEspImage(String url,ImageView imageView) {
		Glide.with(imageView.getContext().getApplicationContext()).load(url).placeholder(R.drawable.default_120)
				.error(R.drawable.default_120)
				.into(imageView);
	}
	/*
	从网络加载
	用于加载大图
	 */
	public static void displaybigEspImage(String url,ImageView imageView) {
		Glide.with(imageView.getContext().getApplicationContext()).load(url)
				.crossFade(500)
				.placeholder(R.drawable.default_120)
				.error(R.drawable.default_120)
				.into(imageView);
	}

	/**
	 * 加载本地图片
	 */
	public static void displaylocal(int resourse,ImageView imageView) {
		Glide.with(imageView.getContext().getApplicationContext()).load(resourse)
				.crossFade(500)
				.placeholder(R.drawable.default_120)
				.error(R.drawable.default_120)
				.into(imageView);
	}


	/**
	 * 加载欢迎页背景图，从bitmap
     */
	public static void displayWelcomeBitmap(ImageView imageView,Bitmap bitmap){

		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		// Re-encodes the bitmap as PNG, for which the quality value of 100 is ignored, so Glide
		// can load it as a byte array; no placeholder or error image applies here.
		bitmap.compress(Bitmap.CompressFormat.PNG,100,baos);
		byte[] bitmapbyte=baos.toByteArray();
		Glide.with(imageView.getContext().getApplicationContext()).load(bitmapbyte).into(imageView);
	}
}
