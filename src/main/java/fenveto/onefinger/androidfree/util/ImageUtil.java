/*
 * Turns a chosen image into a cached set of files: the full cover plus bar, rect and blurred
 * variants, each saved through PhotoCacheUtils under the given name with its own suffix. A first
 * pick is decoded from disk at a screen-sized sample rate and centre-cropped to 14:16. A
 * re-adjusted pick takes ImageFilterActivity._result and is zoomed to screen width by 16/9 of that
 * width. The bar and rect variants are centred crops of that full bitmap, and the blurred variant
 * is built from it as well.
 */
package fenveto.onefinger.androidfree.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.IMAGE;
import fenveto.onefinger.androidfree.cross.StackNative;
import fenveto.onefinger.androidfree.image.ImageFilterActivity;

public class ImageUtil {
	static final int unitWidth = 14;
	static final int unitHeight = 16;

	public static void blurBitmap(Bitmap bitmap){
		StackNative.blurBitmap(bitmap, 30);
	}

	public static void createImageCache(boolean changeCover,String imagePath,String imageName){
		Bitmap source_bitmap;
		if(!changeCover){//第一次选取图片，本地加载
			source_bitmap = decodeBitmap(imagePath);
		}else{//二次调节图片，直接显示_result
			source_bitmap = ImageFilterActivity._result;
		}

		if(source_bitmap==null){//图片加载失败
			Toast.makeText(MainApplication.getInstance(), R.string.prompt_image_load_err, Toast.LENGTH_LONG).show();
		}else {
			Bitmap bitmap;
			//剪切图片
			if (!changeCover) {//原图不一定是14：16，需要等比例剪切
				Rect rect = getCropRect(source_bitmap.getWidth(), source_bitmap.getHeight());
				bitmap = IMAGE.crop(source_bitmap, rect);
			} else {//由图片调节界面剪切，从source_bitmap直接生成目标尺寸
				DisplayMetrics metrics = MainApplication.getInstance().getResources().getDisplayMetrics();
				// The requested height is 16/9 of the screen width, so a 1080-pixel-wide screen
				// asks for 1080x1920.
				bitmap = IMAGE.zoom(source_bitmap, metrics.widthPixels, 16 * metrics.widthPixels / 9);
			}

			String fileName = imageName;
			//存入全屏大图路径
			String ext = "";
			Log.e("1020", "000: " + fileName + ext);
			PhotoCacheUtils.saveImage(bitmap, fileName + ext);
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			//存入居中剪切的长条图
			ext = ".bar.jpg";
			Bitmap bitmap_bar;
			// Bar height is 80/300 of the width, then two thirds of that: for bw 1080, 80*1080/300
			// = 288, *2 = 576, /3 = 192, cropped starting at (bh-192)/2.
			int bar_height = 80 * bw / 300;
			bar_height *= 2;
			bar_height /= 3;
			if (bar_height < bh) {//防止图片太小，没有条图高
				Rect crop_rect = new Rect(0, (bh - bar_height) / 2, bw, (bh + bar_height) / 2);
				bitmap_bar = IMAGE.crop(bitmap, crop_rect);
			} else {
				// When the bitmap is no taller than the bar, a mutable copy is saved instead, so
				// the recycle below never touches the full bitmap.
				bitmap_bar = bitmap.copy(bitmap.getConfig(), true);
			}
			Log.e("1020", "111: " + fileName + ext);
			PhotoCacheUtils.saveImage(bitmap_bar, fileName + ext);
			IMAGE.recycleBitmap(bitmap_bar);

			//存入居中剪切、高宽比250:300的图
			ext = ".rect.jpg";
			Bitmap bitmap_rect;
			// For bw 1080 the rect height is 250*1080/300 = 900, centred vertically.
			int rect_height = 250 * bw / 300;
			if (rect_height < bh) {//防止图片太小，没有条图高
				Rect crop_rect = new Rect(0, (bh - rect_height) / 2, bw, (bh + rect_height) / 2);
				bitmap_rect = IMAGE.crop(bitmap, crop_rect);
			} else {
				bitmap_rect = bitmap.copy(bitmap.getConfig(), true);
			}
			Log.e("1020", "222: " + fileName + ext);
			PhotoCacheUtils.saveImage(bitmap_rect, fileName + ext);
			IMAGE.recycleBitmap(bitmap_rect);

			//存入模糊图
			ext = ".blur.jpg";
			Bitmap blur_bitmap;
			blur_bitmap = IMAGE.blur(bitmap, 32.0f);
			Log.e("1020", "333: " + fileName + ext);
			PhotoCacheUtils.saveImage(blur_bitmap, fileName + ext);
			IMAGE.recycleBitmap(blur_bitmap);
		}
	}

	public static Bitmap decodeBitmap(String path) {
		int screenWidth = MainApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
		int screenHeight = MainApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
		BitmapFactory.Options op = new BitmapFactory.Options();
		// inJustDecodeBounds如果设置为true,仅仅返回图片实际的宽和高,宽和高是赋值给opts.outWidth,opts.outHeight;
		op.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(path, op);// 获取尺寸信息
		if (bmp == null) {
			System.out.println("bitmap为空");
		}
		float realWidth = op.outWidth;
		float realHeight = op.outHeight;
		// 设置op.inSampleSize = 2，则返回的Bitmap大小变为原图的1/2,即width/2,height/2
		int scale_w = (int) (realWidth / screenWidth);// 真实图和屏幕的比例
		int scale_h = (int) (realHeight / screenHeight);
		System.out.println("真实图片高度：" + (float) scale_w + "宽度:" + (float) scale_h);
		int scale = scale_h > scale_w ? scale_h : scale_w;
		// An image smaller than the screen gives 0, which is raised to 1 so it decodes at full
		// resolution.
		if (scale <= 0) {
			scale = 1;
		}
		op.inSampleSize = scale;
		op.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(path, op);
		if (bmp == null) {
			return null;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		System.out.println("缩略图高度：" + h + "宽度:" + w);
		return bmp;
	}
	
	private static Rect getCropRect(int image_width, int image_height) {
		//算出按14:16比例居中剪切的区域，
		//即原图如果是横向图，剪去左右，保留中间，
		//即原图如果是竖向图，剪去上下，保留中间
		boolean is_crop_w = (image_width * 1.0f / image_height) > (unitWidth * 1.0f / unitHeight);
		Rect source_rect;
		int clip = 0;
		if (is_crop_w) {//横图，剪去左右，保留中间
			// Landscape example, 1600x1200: keep width 1200*14/16 = 1050, clip 550, rect
			// (275,0,1325,1200).
			clip = (image_width - image_height * unitWidth / unitHeight);
			source_rect = new Rect(clip / 2, 0, clip / 2 + image_height * unitWidth / unitHeight, image_height);
		} else {//竖图，剪去上下，保留中间
			// Portrait example, 1000x2000: keep height 1000*16/14 = 1142, clip 858, rect
			// (0,429,1000,1571).
			clip = (image_height - image_width * unitHeight / unitWidth);
			source_rect = new Rect(0, clip / 2, image_width, clip / 2 + image_width * unitHeight / unitWidth);
		}
		return source_rect;
	}
}
