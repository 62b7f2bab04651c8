/*
 * Lets the user choose a cover image for the lock screen or for one folder, and saves that choice.
 * onCreate reads a folder index and an image path from the intent. An index of -1 selects
 * lock-screen mode. It then routes both an IMAGE_CHANGE message and the done button into
 * changeWallPaper. changeWallPaper writes the path into the matching "cover" field in CONFIG,
 * broadcasts the path and index under this activity's message name, and closes the activity.
 */
package fenveto.onefinger.androidfree.main.folder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.OFActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallPapersActivity extends OFActivity {
    public static final String message = "WallPapersActivity";
    /**
     * Static so that WallPapersView can read it when naming a filtered image, for example
     * "myselfwallpaper2" for folder 2.
     */
    public static int folderIndex;
    WallPapersView wallPapersView;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpapers);

        wallPapersView = (WallPapersView) findViewById(R.id.wallPapersView);

        final ImageButton doneButton = (ImageButton) findViewById(R.id.doneButton);

        // 初始数据
        folderIndex = getIntent().getIntExtra("mCurrentFolderIndex", -1);
        // A missing index extra defaults to -1, so the activity then edits the lock screen.
        path = getIntent().getStringExtra("path");

        // 如果是锁屏
        wallPapersView.lock = (folderIndex == -1);

        // 收到改变壁纸的消息
        MESSAGE.receive("IMAGE_CHANGE", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // The path sent by WallPapersView after filtering replaces the intent's path
                // before it is saved, so the new image is saved straight away without pressing
                // done.
                path = result.getString("path");

                changeWallPaper();
            }
        });

        // 设置数据
        wallPapersView.setData(path, new CALLBACK<String>() {
            @Override
            public void run(boolean ischange, String image) {
                path = image;

                // The view's callback decides whether done is offered: a null path hides it.
                doneButton.setVisibility((path == null) ? View.GONE : View.VISIBLE);
            }
        });

        // 设置壁纸成功
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeWallPaper();
            }
        });
    }

    /**
     * 修改当前壁纸
     */
    private void changeWallPaper() {
        // -1 edits the single lockscreen object; any other value is used as a position in the
        // folders array.
        switch (folderIndex) {
            case -1: {
                // 锁屏
                JSONObject lockScreen = JSON.parse(CONFIG.get("lockscreen"));

                try {
                    // 设置封面
                    lockScreen.put("cover", path);

                    CONFIG.set("lockscreen", lockScreen);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            default: {
                // 文件夹

                JSONArray folders = JSON.parses(CONFIG.get("folders"));

                JSONObject folder = folders.optJSONObject(folderIndex);

                try {
                    // 设置封面
                    folder.put("cover", path);

                    // The whole array is saved again because the folder just changed is an element
                    // of it.
                    CONFIG.set("folders", folders);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }

        // The index goes with the path so that listeners can tell whether the lock screen or which
        // folder got the new cover.
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("mCurrentFolderIndex", folderIndex);

        // 发送广播
        MESSAGE.send(message, null, bundle);

        // 完成后关闭当前窗口
        finish();
    }

    /**
     * 打开当前窗口
     */
    public static void open(int mCurrentFolderIndex, String path) {
        // Pass -1 as the index to open lock-screen mode.
        Intent intent = new Intent(ACTIVITY.context, WallPapersActivity.class);

        // 设置当前文件夹的位置 并且点击的时候的图片
        intent.putExtra("mCurrentFolderIndex", mCurrentFolderIndex);
        intent.putExtra("path", path);

        context.startActivity(intent);
    }
}
