/*
 * Horizontal Gallery whose items shrink as they move away from the centre. setData must be called
 * first: it keeps the title and bitmap arrays and installs an adapter. For position i, that
 * adapter builds a half-screen vertical box with the bitmap above its title. On each scroll
 * change, the visible children are rescaled from 1.0 when centred down to MIN_SCALE when one item
 * width or more away.
 */
package fenveto.onefinger.androidfree.about.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.SCREEN;
import fenveto.onefinger.androidfree.base.SIZE;

/**
 * 3D Gallery
 */
public class CircleGallery extends Gallery {

    /**
     * least scale
     */
    static final float MIN_SCALE = 0.80f;
    /**
     * Indexed in step with images, so it must hold at least as many entries as images; getView
     * reads titles[i] for every adapter position.
     */
    String[] titles;
    Bitmap[] images;

    public CircleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(final String[] titles, final Bitmap[] images) {
        this.titles = titles;
        this.images = images;
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The item count comes from images alone.
                return images.length;
            }

            @Override
            public Object getItem(int i) {
                return images[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // SCREEN.size needs ACTIVITY.context to be an Activity. Each item takes half the
                // screen width and half the screen height.
                SIZE size = SCREEN.size();

                // A new box is built on each call; the recycled view argument is not reused.
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(new LayoutParams(size.width / 2, size.height / 2));
                // Only position 0 starts at full scale, which matches a centred first item before
                // any scroll has rescaled the children.
                if (i > 0) {
                    linearLayout.setScaleX(MIN_SCALE);
                    linearLayout.setScaleY(MIN_SCALE);
                }

                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Weight 1 lets the image fill the height left over after the fixed 50dp title
                // row.
                params1.weight = 1;
                imageView.setLayoutParams(params1);
                imageView.setPadding(ACTIVITY.dp2px(4), 0, 0, ACTIVITY.dp2px(4));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(images[i]);
                linearLayout.addView(imageView);

                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ACTIVITY.dp2px(50));
                params2.weight = 0;
                textView.setLayoutParams(params2);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.GRAY);
                textView.setTextSize(25);
                textView.setText(titles[i]);
                linearLayout.addView(textView);

                return linearLayout;
            }
        });
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        // At least one laid-out child is needed, because the first child's width and left edge
        // anchor every calculation; the parent's width is taken as the visible span.
        if (getChildCount() > 0) {
            // width of parent
            int center = ((View) getParent()).getWidth();
            // first visible item
            View firstChild = getChildAt(0);
            // width of first visible item
            int width = firstChild.getWidth();
            // left of first visible item
            int left = firstChild.getLeft();
            // first index of visible item
            int index = getFirstVisiblePosition();
            // last index of visible item
            int lastIndex = getLastVisiblePosition();
            // offset of the centered position, measured from item 0
            int childX = (center - width) / 2 - left + index * width;
            // childX is the scroll offset at which the parent's centre meets item 0's centre, so
            // childX - i * width is item i's signed distance from the centre. Example: parent 1080
            // wide, items 540 wide, first child at left 0 with index 0 gives childX = (1080 - 540)
            // / 2 = 270.
            for (int i = index; i <= lastIndex; i++) {
                // child
                View child = getChildAt(i - index);
                // child's distance from the centered position
                int x = childX - i * width;
                // Clamping to [-width, width] and taking the absolute value gives a distance from
                // 0 to width; for i = 0 above, x stays 270.
                x = Math.min(width, x);
                x = Math.abs(Math.max(-width, x));
                // Scale falls linearly from 1 at distance 0 to MIN_SCALE at distance width. For
                // the example: 1 - 270 * 0.2 / 540 = 0.9.
                float scale = (1 - x * (1 - MIN_SCALE) / width);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
        }
    }

}
