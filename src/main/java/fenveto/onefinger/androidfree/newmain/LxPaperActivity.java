/*
 * Shows a wallpaper grid under a title that names the cache's current folder. The grid is offset
 * by a top margin taken from the launching intent. Each scroll of the grid is broadcast as a
 * "scroll" message carrying the y offset, and the back key closes the activity.
 */
package fenveto.onefinger.androidfree.newmain;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.newmain.wallpaper.ScrollGridView;
import fenveto.onefinger.androidfree.newmain.wallpaper.WallpaperAdapter;
import fenveto.onefinger.androidfree.util.OfCacheManager;

public class LxPaperActivity extends Activity {
    TextView titleText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lx_paper);

        init();
    }

    private void init() {
        // Defaults to 0 when the caller passes no margin. The same value goes to both the grid and
        // its adapter, so the grid and its cells agree on the offset.
        int marginTop = getIntent().getIntExtra("marginTop", 0);
        ScrollGridView gridView = (ScrollGridView)findViewById(R.id.grid);
        gridView.setMarginTop(marginTop);
        gridView.setAdapter(new WallpaperAdapter(getBaseContext(), marginTop));
        gridView.setOnScrollViewListener(new ScrollGridView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y) {
                Bundle b = new Bundle();
                b.putInt("scrollY", y);
                // Only the vertical offset is sent; x is dropped, so receivers see scrollY alone
                // under the "scroll" key.
                MESSAGE.send("scroll", null, b);
            }
        });

        titleText = (TextView) findViewById(R.id.title_layout).findViewById(R.id.title_text);
        titleText.setText(OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder()));
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; repeats from a held key fall through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finishActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity() {
        this.finish();
    }
}
