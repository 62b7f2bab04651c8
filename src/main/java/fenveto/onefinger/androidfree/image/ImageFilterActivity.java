/*
 * Screen that lets the user crop a bitmap handed over through the static _bitmap field and
 * publishes the crop through the static _result field. onCreate resizes the input, wires an empty
 * FlowerMenu2 whose close callback brings the cropper back, and gives the bitmap to the cropper
 * with the intent's lock flag. filter_click toggles between the cropper and a preview of _result
 * with the menu open; done_click stores the crop, sends an IMAGE_FILTER message and finishes 300
 * ms later.
 */
package fenveto.onefinger.androidfree.image;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.IMAGE;
import fenveto.onefinger.androidfree.base.LOG;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.OFActivity;

public class ImageFilterActivity extends OFActivity {

    FlowerMenu2 flowerMenu;
    ImageView imageView;
    CropImageView cropper;

    /**
     * Must be set by the caller before this activity starts; onCreate replaces it with the result
     * of IMAGE.zoom.
     */
    public static Bitmap _bitmap;
    public static Bitmap _result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagefilter);

        int w = context.getResources().getDisplayMetrics().widthPixels;
        LOG.i("widthPixels:" + w);
        LOG.i("heightPixels:" + context.getResources().getDisplayMetrics().heightPixels / 2);
        // Target size is the screen width by 16/9 of that width, e.g. 1080 by 1920.
        _bitmap = IMAGE.zoom(_bitmap, w, w * 16 / 9);
        _result = _bitmap;

        cropper = (CropImageView) findViewById(R.id.cropper);
        imageView = (ImageView) findViewById(R.id.imageView);
        flowerMenu = (FlowerMenu2) findViewById(R.id.flowerMenu);
        // The menu holds no filter items, so it only reports closing (true, null): the cropper
        // comes back, as in filter_click.
        flowerMenu.init(new ArrayList<Drawable>(), new CALLBACK<Integer>() {
            public void run(boolean closed, Integer index) {
                if (closed) cropper.setVisibility(View.VISIBLE);
            }
        });

        // A missing extra counts as locked.
        boolean lock = getIntent().getBooleanExtra("lock", true);

        cropper.setBitmap(lock, _bitmap);

    }


    public void filter_click(View v) {
        if (flowerMenu.isShowing) {
            flowerMenu.hideMenu();
            cropper.setVisibility(View.VISIBLE);
        } else {

            cropper.setVisibility(View.GONE);
            imageView.setImageBitmap(_result);
            // Opens the menu centred horizontally and 10 dp above the menu view's bottom edge.
            flowerMenu.showMenu(new Point(flowerMenu.getWidth() / 2,
                    flowerMenu.getHeight() - dp2px(10)));
        }
    }

    public void done_click(View v) {
        // Set before the message goes out, so the crop is already in place for anything that
        // handles IMAGE_FILTER.
        _result = cropper.getCropImage();
        MESSAGE.send("IMAGE_FILTER", null, null);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 300);
    }
}
