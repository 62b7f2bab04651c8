/*
 * Lets the user pick apps in an AllAppView over a blurred wallpaper, shows the running count, then
 * sends the chosen IDs. The title, maxCount and starting appIDs come from the launching intent.
 * AllAppView reports each new count through a callback that updates the number and the Done
 * button. Done reads the view's current data, sends it under "add_app" through MESSAGE and exits,
 * while Back exits without sending.
 */
package fenveto.onefinger.androidfree.newmain.all;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.sidebar.AllAppView;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

public class SelectAppActivity extends AppCompatActivity {
    public static final String message="AllAppActivity";
    AllAppView allAppView;
    RelativeLayout toolbar;
    TextView numText;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_app);

        allAppView=(AllAppView)findViewById(R.id.allAppView);
        final RelativeLayout doneButton=(RelativeLayout)findViewById(R.id.doneButton);
        numText=(TextView)findViewById(R.id.numText);
        toolbar=(RelativeLayout)findViewById(R.id.toolbar);

        TextView titleView=(TextView)toolbar.findViewById(R.id.titleView);
        titleView.setText(getIntent().getStringExtra("title"));

        String coverImage= OfCacheManager.getCurrentFolderWallpaper();
        // The blurred file name is the current folder wallpaper path with ".blur.jpg" appended;
        // for a path "w" it loads "w.blur.jpg".
        Bitmap cover_blur= PhotoCacheUtils.loadImage(coverImage+".blur.jpg",true);
        allAppView.setBackgroundDrawable(new BitmapDrawable(cover_blur));

        String receiver=getIntent().getStringExtra("receiver");
        // Defaults to 0 when the intent carries no "maxCount".
        allAppView.maxCount=getIntent().getIntExtra("maxCount",0);

        // The intent must carry extras with an "appIDs" list, since size() is called on it right
        // away.
        appIDs = getIntent().getExtras().getStringArrayList("appIDs");
        Log.e("1124","size: "+appIDs.size());

        // Shows the starting count before the view reports any change.
        numText.setText(""+appIDs.size());
        allAppView.setData(appIDs, new CALLBACK<Integer>() {
            @Override
            public void run(boolean isError, Integer result) {
                numText.setText(""+result);
                // Done stays visible only while at least one app is counted.
                doneButton.setVisibility(result>0?View.VISIBLE:View.GONE);
            }
        });
        // Applies the same rule as the callback to the starting list, since the callback has not
        // fired yet.
        doneButton.setVisibility(appIDs!=null && appIDs.size()>0?View.VISIBLE:View.GONE);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The cast requires getData to return an ArrayList, because putStringArrayList
                // accepts only that type.
                ArrayList<String> appIDs=(ArrayList<String>)allAppView.getData();
                bundle.putStringArrayList("appIDs",appIDs);
                MESSAGE.send("add_app",null,bundle);
                exitActivity();
            }
        });
    }

    private void initAnimation() {
        // Plays the show animation on the app view after a 300 ms offset.
        Animation animationSet = AnimationUtils.loadAnimation(this, R.anim.select_app_view_show);
        animationSet.setStartOffset(300);
        allAppView.startAnimation(animationSet);
    }
    List<String> appIDs;

    private void exitActivity() {
        finish();
        // No enter animation for the activity underneath; the closing one plays all_app_hide.
        overridePendingTransition(0, R.anim.all_app_hide);
    }

    /**
     * Only the first Back event (repeat count 0) exits and is consumed; held-key repeats and all
     * other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exitActivity();
            handled = true;
        } else
            handled = super.onKeyDown(keyCode, event);

        return handled;

    }
}
