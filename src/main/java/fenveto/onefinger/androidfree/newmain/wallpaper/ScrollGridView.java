package fenveto.onefinger.androidfree.newmain.wallpaper;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * GridView that reports how far its content has scrolled, in pixels from the top. Its first row
 * is the spacer row of WallpaperAdapter, setMarginTop high; the rows after it are all as high as
 * the first visible cell.
 */
public class ScrollGridView extends GridView {

    public interface ScrollViewListener {
        /**
         * y is the distance scrolled from the top; x is always 0.
         */
        void onScrollChanged(int x, int y);
    }

    private int marginTop;
    private ScrollViewListener scrollViewListener;
    private int lastScroll = -1;

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Also called after every layout pass; only real changes are reported.
                int scroll = getScrollOffset();
                if (scroll != lastScroll && scrollViewListener != null) {
                    lastScroll = scroll;
                    scrollViewListener.onScrollChanged(0, scroll);
                }
            }
        });
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setOnScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    private int getScrollOffset() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        int spacing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? getVerticalSpacing() : 0;
        int row = getFirstVisiblePosition() / getNumColumns();
        int scroll = getPaddingTop() - first.getTop();
        if (row > 0) {
            scroll += marginTop + spacing + (row - 1) * (first.getHeight() + spacing);
        }
        return scroll;
    }
}
