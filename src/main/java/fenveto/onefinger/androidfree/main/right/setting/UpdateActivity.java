/*
 * Runs one update check as soon as it is created. The version name goes to
 * ApiManager.updateVersion. On the io thread, a newer version's screenshots are downloaded into
 * the shared P.bitmaps. On the main thread the result is then either shown as a status line or
 * saved to SpfManager before GoToDownActivity opens. The subscription is kept so that leaving the
 * screen drops a pending answer.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.P;
import fenveto.onefinger.androidfree.data.ApiManager;
import fenveto.onefinger.androidfree.data.api.PicsBean;
import fenveto.onefinger.androidfree.data.api.UpdateBean;
import fenveto.onefinger.androidfree.data.api.UpdateResult;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.SpfManager;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Asks the update server about this app's version. With a newer one it stores the version's name,
 * title, content and apk address in SpfManager, loads its screenshots into P.bitmaps and opens
 * GoToDownActivity; otherwise it says there is no update.
 */
public class UpdateActivity extends ACTIVITY {

    private ProgressBar progress;
    private TextView status;
    /**
     * Set in check(), which onCreate always calls, so onDestroy always has a subscription to end.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        progress = (ProgressBar) findViewById(R.id.update_progress);
        status = (TextView) findViewById(R.id.update_status);
        check();
    }

    private void check() {
        subscription = ApiManager.updateVersion(AppUtils.getVersionName(this))
                .map(new Func1<UpdateResult<UpdateBean>, UpdateResult<UpdateBean>>() {
                    @Override
                    public UpdateResult<UpdateBean> call(UpdateResult<UpdateBean> result) {
                        // Still on the io thread, so the screenshots are fetched before the screen opens.
                        if (result.newX) {
                            // P.bitmaps is replaced only when a newer version exists. A failed
                            // download leaves fewer bitmaps rather than failing the whole check.
                            P.bitmaps = loadScreenshots(result.bean.pics);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateResult<UpdateBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network, parsing or other errors anywhere in the chain, including inside
                        // map, end here.
                        Log.e("UpdateActivity", "update check failed", e);
                        showStatus(R.string.prompt_update_failed);
                    }

                    @Override
                    public void onNext(UpdateResult<UpdateBean> result) {
                        // newX false means the server reports no newer version, so nothing is
                        // stored.
                        if (!result.newX) {
                            showStatus(R.string.prompt_no_update);
                            return;
                        }
                        UpdateBean bean = result.bean;
                        // All four values are saved before the download screen starts, so it can
                        // read them from SpfManager.
                        SpfManager.getSpf().saveString(SpfManager.NAME, bean.name);
                        SpfManager.getSpf().saveString(SpfManager.TITLE, bean.title);
                        SpfManager.getSpf().saveString(SpfManager.CONTENT, bean.content);
                        SpfManager.getSpf().saveString(SpfManager.APKFILE, bean.apkfile);
                        startActivity(new Intent(UpdateActivity.this, GoToDownActivity.class));
                        // Finishing keeps Back from the download screen from landing on this
                        // status screen.
                        finish();
                    }
                });
    }

    private void showStatus(int text) {
        // Hiding the spinner marks the check as over, whether it ended in no update or an error.
        progress.setVisibility(View.GONE);
        status.setText(text);
    }

    /**
     * The screenshots that could be fetched and decoded, in the server's order.
     */
    private static ArrayList<Bitmap> loadScreenshots(List<PicsBean> pics) {
        // Example: with three pictures where the second cannot be fetched, the list holds the
        // first and third, in that order.
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        // A null list gives an empty one, which still replaces P.bitmaps.
        if (pics == null) return bitmaps;
        for (PicsBean pic : pics) {
            InputStream in = null;
            try {
                in = new URL(pic.img).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode, and such a picture is just
                // left out.
                if (bitmap != null) bitmaps.add(bitmap);
            } catch (IOException e) {
                Log.e("UpdateActivity", "screenshot not loaded: " + pic.img, e);
            } finally {
                // The stream is closed in finally, whether the decode succeeded or threw.
                if (in != null) {
                    try {
                        // A failed close is ignored, because the bitmap has already been decoded
                        // or skipped by then.
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bitmaps;
    }

    @Override
    protected void onDestroy() {
        // Leaving before the answer drops it, so no screen opens afterwards.
        subscription.unsubscribe();
        super.onDestroy();
    }
}
