/*
 * Loads app icons by package name on a background task. It looks first in an in-memory LRU cache,
 * then in PNG files in the app's cache directory, and finally asks the PackageManager, storing a
 * newly loaded icon in both caches. getDrawable starts one ImageAsyncTask per call. That task's
 * doInBackground runs the lookup chain, and its onPostExecute shows the result only if the
 * ImageView's tag still equals the package name; otherwise it reports success or failure to
 * mListener when that is non-null. All tasks started from one loader share mMemoryCache and the
 * cache directory.
 */
package fenveto.onefinger.androidfree.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import fenveto.onefinger.androidfree.R;

public class LxImageLoader {

    private Context mContext;

    private PackageManager packageManager;

    //用来缓存drawable缓存
    private LruCache<String, Drawable> mMemoryCache;

    private ImageLoadListener mListener;

    public interface ImageLoadListener {
        void imageLoadOK(Drawable drawable, String packageName);

        void imageLoadFail(String packageName);
    }

    public LxImageLoader(Context context) {
        mContext = context;
        packageManager = context.getPackageManager();
        initCache();
    }

    private void initCache() {
        // The budget is in kilobytes, one eighth of the maximum heap. For example, a 256 MB heap
        // gives 268435456 / 8 / 1024 = 32768 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8 / 1024);
        mMemoryCache = new LruCache<String, Drawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                if (value instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
                    // sizeOf must use the same unit as the budget. A 96×96 ARGB_8888 bitmap is
                    // 36864 bytes, so it costs 36.
                    return bitmap.getByteCount() / 1024;
                }
                // A drawable that is not a BitmapDrawable counts as 1 KB, whatever its real size.
                return 1;
            }
        };
    }

    /**
     * 通过异步方法加载Drawable对象
     */
    public void getDrawable(PackageInfo packageInfo, ImageView view) {
        // No earlier task for the same view is cancelled here, so the tag check in onPostExecute
        // decides which result reaches the view.
        getBitmapAsync(view, packageInfo);
    }

    /**
     * 异步加载Drawable，并显示
     */
    private void getBitmapAsync(ImageView view, PackageInfo packageInfo) {
        ImageAsyncTask task = new ImageAsyncTask(view);
        task.execute(packageInfo);
    }

    /**
     * 保存Drawable到cache目录中
     *
     * @param url      uri的字符串
     * @param drawable 要保存的Drawable
     */
    private void saveBitmapToCacheFile(String url, Drawable drawable) {
        //取出文件名
        String name = url.substring(url.lastIndexOf("/") + 1);
        // The key is a package name, which has no "/", so the whole name becomes the file name
        // inside the app's private cache directory.
        File cacheDir = mContext.getCacheDir();
        File cacheFile = new File(cacheDir, name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cacheFile);
            // The drawable is rendered into a new bitmap of its intrinsic size. ARGB_8888 keeps
            // transparency for a drawable that is not opaque, and RGB_565 uses half the memory
            // when no alpha is needed.
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),//返回可绘制的固有宽度在像素。
                    drawable.getIntrinsicHeight(),//返回可绘制的内在像素高度。
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            //Config表示配置位图的内存格式
            Canvas canvas = new Canvas(bitmap); //实例化画布,参数表示画布上的图片
            // A drawable paints only inside its bounds, so without this step it would draw nothing
            // onto the canvas.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //设置可绘制的边界
            drawable.draw(canvas); //绘制可绘制的内容。
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so the file handle is released even when writing
            // fails.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从cache中获取Drawable
     *
     * @param url PackageInfo的包名
     */
    private Drawable getBitmapFromCache(String url) {
        // Entries are keyed by package name, the same key that doInBackground uses when it stores
        // an entry.
        return mMemoryCache.get(url);
    }

    /**
     * 从缓存文件中获取Drawable
     */
    private Drawable getBitmapFromCacheFile(String url) {
        String name;
        // Builds the file name the same way saveBitmapToCacheFile does, so a saved icon is found
        // again.
        if (url.indexOf("/") == -1) {
            name = url;
        } else {
            name = url.substring(url.lastIndexOf("/") + 1);
        }
        File cacheDir = mContext.getCacheDir();
        File cacheFile = null;
        BitmapDrawable bitmap = null;

        // The method scans the whole directory listing for an exact name match. It returns null
        // when the listing is null or when no file has that name.
        File[] files = cacheDir.listFiles();//返回某目录下所有文件
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (name.equals(files[i].getName())) {
                    cacheFile = files[i];
                    break;
                }
            }
            if (cacheFile == null) {
                return bitmap;
            }
            Bitmap b = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            bitmap = new BitmapDrawable(b);
        }
        return bitmap;
    }

    /**
     * 异步加载Drawable
     */
    class ImageAsyncTask extends AsyncTask<PackageInfo, Void, Drawable> {
        ImageView view;
        PackageInfo info;

        ImageAsyncTask(ImageView view) {
            this.view = view;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Drawable doInBackground(PackageInfo... params) {
            Drawable bitmap = null;
            // Only the first argument is used. It is kept in the info field because onPostExecute
            // needs the package name for the tag check.
            info = params[0];
            String url = info.packageName;
            // A null or empty package name skips every lookup, and the task then returns null.
            if (url != null && url.length() > 0) {
                bitmap = getBitmapFromCache(url);
                if (null == bitmap) {
                    bitmap = getBitmapFromCacheFile(url);
                }
                if (null == bitmap) {
                    String path = info.packageName;
                    // The package icon is loaded only when both caches miss.
                    bitmap = info.applicationInfo.loadIcon(packageManager);
                    if (path != null && bitmap != null) {
                        // Storing the icon in both caches means a later task hits memory, and a
                        // new loader instance can still find it on disk.
                        mMemoryCache.put(path, bitmap);
                        saveBitmapToCacheFile(path, bitmap);
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            view.setImageResource(R.drawable.load_default);
        }

        @Override
        protected void onPostExecute(Drawable bitmap) {
            super.onPostExecute(bitmap);
            // A reused view may by now carry another package's tag, and this check keeps a late
            // result off that view. A view with no matching tag instead hands the result to the
            // listener.
            if (view != null && view.getTag() != null && view.getTag().equals(info.packageName)) {
                view.setImageDrawable(bitmap);
            } else {
                if (mListener != null) {
                    if (bitmap != null) {
                        mListener.imageLoadOK(bitmap, info.packageName);
                    } else {
                        mListener.imageLoadFail(info.packageName);
                    }
                }
            }
        }
    }
}
