/*
 * Shows the saved wallpapers from the CONFIG "wallpapers" list as a grid and lets the user add,
 * choose or delete them. Each cell's thumbnail is loaded once and cached in buffers at the same
 * position. Tapping a cell, or picking a gallery image with the add button, passes a bitmap to
 * ImageFilterActivity through a static field. When the IMAGE_FILTER message returns, the result
 * goes to one of two places. It becomes the cover of the folder being built in AddFolderActivity
 * and is reported through the setData callback. Otherwise it is forwarded as IMAGE_CHANGE to
 * WallPapersActivity. A long press deletes a wallpaper unless the lock screen or some folder uses
 * it as its cover.
 */
package fenveto.onefinger.androidfree.main.folder;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CAMERA;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.DIALOG;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.image.ImageFilterActivity;
import fenveto.onefinger.androidfree.main.plug.AddFolderActivity;
import fenveto.onefinger.androidfree.util.ImageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallPapersView extends FrameLayout {
    GridView wallpapersGridView;
    ImageButton addButton;
    /**
     * Each entry is an object whose "image" field is a path relative to the photos storage.
     */
    JSONArray wallpapers = new JSONArray();
    /**
     * -1 means no cell shows the selection mark.
     */
    int selectedIndex = -1;
    /**
     * Kept index-aligned with wallpapers; slots hold null until their cell is first drawn.
     */
    List<Bitmap> buffers = new ArrayList<>();
    boolean isAdd;
    /**
     * Saved on long press so that the confirm callback, which runs later, knows which entry to
     * remove.
     */
    int deleteIndex;
    int size;   //gridView每个格子的高度（屏幕宽度的三分之一）
    /**
     * Set by WallPapersActivity and forwarded to ImageFilterActivity as the "lock" extra.
     */
    public boolean lock;
    private CALLBACK<String> callback;

    public WallPapersView(Context context) {
        super(context);
        init();
    }

    public WallPapersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        //获取屏幕的宽度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // Cells are a third of the screen width tall; for example, a 1080-pixel-wide screen gives
        // 360-pixel cells.
        size = wm.getDefaultDisplay().getWidth() / 3;

        // 添加view
        View.inflate(getContext(), R.layout.uc_wallpaper, this);

        wallpapersGridView = (GridView) findViewById(R.id.gridView);
        //设置长按item后将弹出删除对话框
        wallpapersGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //记录删除的位置
                deleteIndex = position;
                // Deletion below runs only when the confirm callback reports false.
                DIALOG.confirm(getResources().getString(R.string.delete), new CALLBACK<Object>() {
                    @Override
                    public void run(boolean ischange, Object paraObject) {
                        if (!ischange) {
                            //获取哪张图片
                            String temp = wallpapers.optJSONObject(deleteIndex).optString("image");

                            // Matching ignores case, so a cover stored with different letter case
                            // still blocks deletion.
                            if (!JSON.parse(CONFIG.get("lockscreen")).optString("cover").equalsIgnoreCase(temp)) {

                                JSONArray folders = JSON.parses(CONFIG.get("folders"));

                                for (int i = 0; i < folders.length(); i++) {

                                    JSONObject folder = folders.optJSONObject(i);

                                    //判断哪张图片是文件夹的封面
                                    if (folder.optString("cover").equalsIgnoreCase(temp)) {
                                        // The "xx" placeholder becomes the first folder found
                                        // using this image. The return stops deletion with nothing
                                        // removed.
                                        DIALOG.alert(getResources().getString(R.string.alert_wallpaper_folder_delete).replace("xx", folder.optString("name")));

                                        return;
                                    }
                                }

                                if (selectedIndex == deleteIndex) {
                                    selectedIndex = -1;
                                }

                                //删除四张图片
                                FSO.delete(FSO.photos(temp));
                                FSO.delete(FSO.photos(temp + ".blur.jpg"));
                                FSO.delete(FSO.photos(temp + ".bar.jpg"));
                                FSO.delete(FSO.photos(temp + ".rect.jpg"));
                                //删除一张图片
                                wallpapers.remove(deleteIndex);
                                //移除缓存的位图
                                buffers.remove(deleteIndex);
                                //保存壁纸列表
                                CONFIG.set("wallpapers", wallpapers);
                                //数据更新重新生成列表/重新绘制
                                ((BaseAdapter) wallpapersGridView.getAdapter()).notifyDataSetChanged();
                                //item设为为未被选中
                                selectedIndex = -1;

                            } else {
                                //锁屏正在使用这张壁纸，不能删除
                                DIALOG.alert(getResources().getString(R.string.alert_wallpaper_isstart));
                            }
                        }
                    }
                });

                return true;
            }
        });

        addButton = (ImageButton) findViewById(R.id.addButton);

        // 收到滤镜处理完成的消息
        MESSAGE.receive("IMAGE_FILTER", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                isAdd = true;

                try {
                    // Outside folder creation the file name comes from WallPapersActivity's index,
                    // so the lock screen gives "myselfwallpaper-1". While AddFolderActivity is on
                    // a step with a folder, that folder's id is used instead.
                    String id = "myselfwallpaper" + WallPapersActivity.folderIndex;
                    if (-1 != AddFolderActivity.stepIndex && AddFolderActivity.folder != null) {
                        id = "myselfwallpaper" + AddFolderActivity.folder.getString("id");
                    }

                    String path = "wallpapers/" + id + ".jpg";

                    // 生成图片
                    ImageUtil.createImageCache(true, null, path);

                    //发生改变，把之前的选取状态恢复成未被选中
                    selectedIndex = -1;

                    ((BaseAdapter) wallpapersGridView.getAdapter()).notifyDataSetChanged();

                    // During folder creation the cover goes straight onto the folder under
                    // construction instead of through WallPapersActivity.
                    if (-1 != AddFolderActivity.stepIndex && AddFolderActivity.folder != null) {
                        AddFolderActivity.folder.put("cover", path);

                        if (callback != null) {
                            callback.run(false, path);
                        }
                    } else {
                        Bundle bundle = new Bundle();

                        bundle.putString("path", path);

                        // WallPapersActivity receives this, saves the cover and finishes.
                        MESSAGE.send("IMAGE_CHANGE", null, bundle);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Read once here; later changes are made to this in-memory array and saved back with
        // CONFIG.set.
        wallpapers = JSON.parses(CONFIG.get("wallpapers"));

        wallpapersGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return wallpapers.length();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @SuppressLint("ViewHolder")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;

                //没有可复用的视图时新建
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(getContext(), R.layout.layout_wallpapergrid_cell, null);

                    holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                    holder.selectedImageView = (ImageView) convertView.findViewById(R.id.selectedImageView);

                    convertView.setTag(holder);
                    // The cell fills its column's width and is size pixels tall.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size));
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                String path = getImage(position);

                //加载路径里的图片文件
                Bitmap bitmap;

                // Cache miss: load once into the slot of this position. Slots of positions not yet
                // requested hold null, so the cache index stays equal to the position.
                while (buffers.size() <= position) {
                    buffers.add(null);
                }
                if (buffers.get(position) == null) {
                    bitmap = FSO.loadImage(FSO.photos(path).getPath(), true);

                    // Once stored, the bitmap is reused for this position on every later redraw
                    // until a deletion shifts the slots.
                    buffers.set(position, bitmap);
                } else {
                    bitmap = buffers.get(position);
                }

                holder.imageView.setImageBitmap(bitmap);
                // Only the cell at selectedIndex shows the mark; other cells hide it because cells
                // are recycled.
                holder.selectedImageView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);

                return convertView;
            }
        });

        wallpapersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //记录选中的item的位置
                selectedIndex = position;

                // The image is read again from disk instead of from buffers, so the filter gets
                // its own bitmap rather than the grid's cached one.
                String path = getImage(selectedIndex);

                try {
                    Bitmap bitmap = FSO.loadImage(FSO.photos(path).getPath(), true);

                    // The bitmap travels through this static field, not in the intent.
                    ImageFilterActivity._bitmap = bitmap;

                    //发送图片，传参锁住
                    getContext().startActivity(new Intent(getContext(), ImageFilterActivity.class).putExtra("lock", lock));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //点击加号按钮后启动页面
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the URI of the image the user picked.
                CAMERA.openUri(new CALLBACK<Uri>() {

                    @Override
                    public void run(boolean ischange, Uri paraObject) {
                        ContentResolver req = getContext().getContentResolver();
                        try {
                            //获得用户选择的图片
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(req, paraObject);

                            // Same hand-off as a grid tap, but the bitmap is read through the
                            // content resolver from the chosen URI.
                            ImageFilterActivity._bitmap = bitmap;

                            //发送图片，传参锁住
                            getContext().startActivity(new Intent(getContext(), ImageFilterActivity.class).putExtra("lock", lock));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Keeps the callback that receives the new cover path during folder creation.
     */
    public void setData(String path, CALLBACK<String> callback) {
        this.callback = callback;
    }

    String getImage(int index) {
        // optString returns an empty string when an entry has no "image" field.
        return wallpapers.optJSONObject(index).optString("image");
    }

    //生成缩小后的图片
    private static Bitmap buildBitmap(Bitmap bitmap, boolean recyleOriginal) {
        // Divisor for the reduced copy's size when the original is not reused.
        final float BITMAP_SCALE = 3.0f;

        //如果没有图片是抛出异常
        if (bitmap == null) {
            throw new NullPointerException("Blur bitmap original isn't null");
        }

        Bitmap.Config config = bitmap.getConfig();
        //如果图片不为空且 Config为(ARGB_8888 和 RGB_565)的时候才做处理
        if (config != Bitmap.Config.ARGB_8888 && config != Bitmap.Config.RGB_565) {
            throw new RuntimeException("Blur bitmap only supported Bitmap.Config.ARGB_8888 and Bitmap.Config.RGB_565.");
        }

        // 判断是否复用
        Bitmap inputBmp = recyleOriginal ? bitmap : Bitmap.createBitmap((int) (bitmap.getWidth() / BITMAP_SCALE), (int) (bitmap.getHeight() / BITMAP_SCALE), Bitmap.Config.ARGB_8888);

        if (!recyleOriginal) {
            //画布
            final Canvas canvas = new Canvas(inputBmp);
            // The canvas is scaled so that drawing at full size fills the smaller bitmap exactly.
            canvas.scale(1 / BITMAP_SCALE, 1 / BITMAP_SCALE);
            //画笔/颜料
            Paint paint = new Paint();
            // Filtering smooths the downscaled pixels instead of sampling the nearest one.
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);

            //把图片画在画布上
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        }

        return inputBmp;
    }

    /**
     * Holds a cell's two image views in its tag so that recycled cells skip the findViewById
     * calls.
     */
    private static class ViewHolder {
        protected ImageView imageView;
        protected ImageView selectedImageView;
    }
}
