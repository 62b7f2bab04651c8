/*
 * Shows a list of app ads fetched from remote services, with a progress bar while loading and a
 * failure prompt when the load fails. onCreate binds the views and starts a 100 ms delayed grow-in
 * of the progress bar. When that animation ends, AdIdTask reads the advertising id off the UI
 * thread and hands it to getADOL. getADOL posts the request, and its result is flattened by
 * checkOLDatas into adOLDetail and imageUrls. The inner adapter reads those lists by row position.
 * A second path, getAD into checkDatas, fills adDatas, mKeys, imageUrls and the three video lists,
 * which video rows read; all these lists are shared, position-aligned state.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.data.ApiManager;
import fenveto.onefinger.androidfree.data.api.ADBean;
import fenveto.onefinger.androidfree.data.api.ADOLBeanRec;
import fenveto.onefinger.androidfree.data.api.ADOLBeanAppDetailBanner;
import fenveto.onefinger.androidfree.data.api.ADOLBeanDetail;
import fenveto.onefinger.androidfree.data.api.ADOLResult;
import fenveto.onefinger.androidfree.data.api.ADResult;
import fenveto.onefinger.androidfree.data.api.req.ADOLReq;
import fenveto.onefinger.androidfree.data.api.req.UserBean;
import fenveto.onefinger.androidfree.newmain.AllAppAnim;
import fenveto.onefinger.androidfree.util.IPUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Field lists start empty and are only appended to, so the adapter shows nothing until a result
 * arrives and notifyDataSetChanged runs.
 */
public class ADAppsActivity extends AppCompatActivity {

    @Bind(R.id.weatherunit_toolbar)
    RelativeLayout titleLayout;
    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.load_progress)
    ProgressBar loadProgress;
    @Bind(R.id.ad_list)
    ListView adList;
    @Bind(R.id.prompt_send_fail)
    TextView promptSendFail;

    /**
     * Keys of adDatas in the order checkDatas visits them, so mKeys.get(i) names the ad that
     * produced row i.
     */
    List<String> mKeys = new ArrayList<>();
    Map<String, ADBean> adDatas = new HashMap<>();

    /**
     * One picture URL per row, at the row's index; an entry may be null when no suitable picture
     * was found.
     */
    List<String> imageUrls = new ArrayList<>();
    /**
     * Row positions to be drawn as video; videoUrl holds the matching clip at the same slot, e.g.
     * videoIndex [1, 4] means row 4 plays videoUrl.get(1).
     */
    List<Integer> videoIndex = new ArrayList<>();
    List<String> videoImage = new ArrayList<>();
    List<String> videoUrl = new ArrayList<>();

    /**
     * Raw recommendation groups from the last result; adOLDetail is their rows flattened in order
     * and is the adapter's count source.
     */
    List<ADOLBeanRec> adOLContent = new ArrayList<>();
    List<ADOLBeanDetail> adOLDetail = new ArrayList<>();

    ADAppsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ad_app);
        super.onCreate(savedInstanceState);
        // Must follow setContentView: findRequiredView throws for any bound id that is not yet in
        // the hierarchy.
        ButterKnife.bind(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        titleView.setText(getString(R.string.ad_app));
        titleView.getPaint().setFakeBoldText(true);
    }

    private void initView() {
        // The request is chained to the end of this animation, so loading starts about 600 ms
        // after onCreate (100 ms delay plus 500 ms animation).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator imageAnimatorX = ObjectAnimator.ofFloat(loadProgress, "scaleX", 0f, 1f);
                imageAnimatorX.setDuration(500);
                final ObjectAnimator imageAnimatorY = ObjectAnimator.ofFloat(loadProgress, "scaleY", 0f, 1f);
                imageAnimatorY.setDuration(500);
                // Three keyframes 0, 1, 1 reach full opacity at the midpoint and hold it for the
                // last 250 ms.
                final ObjectAnimator imageAlphaAnim = ObjectAnimator.ofFloat(loadProgress, "alpha", 0f, 1f, 1f);
                imageAlphaAnim.setDuration(500);
                final AnimatorSet imageAnimatorSet = new AnimatorSet();
                imageAnimatorSet.playTogether(imageAnimatorX, imageAnimatorY, imageAlphaAnim);
                imageAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        loadProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // execute runs doInBackground on a background thread; its onPostExecute
                        // continues the load on the main thread.
                        new AdIdTask(ADAppsActivity.this).execute();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                imageAnimatorSet.start();
            }
        }, 100);
        // Set before any data exists; getCount reads adOLDetail.size(), so the list is empty until
        // showAD notifies it.
        mAdapter = new ADAppsAdapter();
        adList.setAdapter(mAdapter);
    }

    class ADAppsAdapter extends BaseAdapter {
        private static final int TYPE_IMAGE = 0;
        private static final int TYPE_VIDEO = 1;
        /**
         * Number of row types for ListView recycling; getItemViewType may only return values below
         * it, here TYPE_IMAGE 0 or TYPE_VIDEO 1.
         */
        private static final int ITEM_COUNT = 2;

        @Override
        public int getCount() {
            return adOLDetail.size();
        }

        @Override
        public Object getItem(int position) {
            return adOLDetail.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return ITEM_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // A linear search of videoIndex with the boxed position, done on every bind.
            return videoIndex.contains(position) ? TYPE_VIDEO : TYPE_IMAGE;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder imageHolder;
            VideoHolder videoHolder;
            switch (getItemViewType(position)) {
                case TYPE_IMAGE:
                    // A holder is cached in the tag, so the findViewById calls run only for a
                    // freshly inflated row.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(ADAppsActivity.this).inflate(R.layout.item_ad_app, null);
                        imageHolder = new ImageHolder();
                        imageHolder.showImage = (LinearLayout) convertView.findViewById(R.id.show_image);
                        imageHolder.adIcon = (ImageView) convertView.findViewById(R.id.ad_icon);
                        imageHolder.adName = (TextView) convertView.findViewById(R.id.ad_name);
                        imageHolder.adShort = (TextView) convertView.findViewById(R.id.ad_short);
                        imageHolder.adPic = (ImageView) convertView.findViewById(R.id.ad_pic);
                        imageHolder.adInstall = (TextView) convertView.findViewById(R.id.ad_title);
                        convertView.setTag(imageHolder);
                    } else {
                        // Recycled views come only from rows of the same type, so the tag here is
                        // an ImageHolder.
                        imageHolder = (ImageHolder) convertView.getTag();
                    }
                    Glide.with(ADAppsActivity.this).load(adOLDetail.get(position).iconUrl).into(imageHolder.adIcon);
                    // checkOLDatas adds exactly one entry per detail, so imageUrls lines up with
                    // adOLDetail.
                    Glide.with(ADAppsActivity.this).load(imageUrls.get(position)).centerCrop().into(imageHolder.adPic);
                    imageHolder.adName.setText(adOLDetail.get(position).applicationName);
                    imageHolder.adShort.setText(adOLDetail.get(position).shortDescription);
                    // Hides the line when the description is null or empty, so the row shows no
                    // blank gap.
                    if (TextUtils.isEmpty(adOLDetail.get(position).shortDescription)) {
                        imageHolder.adShort.setVisibility(View.GONE);
                    } else {
                        imageHolder.adShort.setVisibility(View.VISIBLE);
                    }
                    // The listener is replaced on every bind, so a recycled row opens the store
                    // page of the row it currently shows, through the captured final position.
                    imageHolder.adInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adOLDetail.get(position).storePageUrl)));
                        }
                    });
                    break;
                case TYPE_VIDEO:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(ADAppsActivity.this).inflate(R.layout.item_ad_app_video, parent, false);
                        videoHolder = new VideoHolder();
                        videoHolder.showImage = (LinearLayout) convertView.findViewById(R.id.show_image);
                        videoHolder.adIcon = (ImageView) convertView.findViewById(R.id.ad_icon);
                        videoHolder.adName = (TextView) convertView.findViewById(R.id.ad_name);
                        videoHolder.adShort = (TextView) convertView.findViewById(R.id.ad_short);
                        videoHolder.videoLayout = (FrameLayout) convertView.findViewById(R.id.video_pic_layout);
                        videoHolder.videoPic = (ImageView) convertView.findViewById(R.id.video_pic);
                        videoHolder.adInstall = (TextView) convertView.findViewById(R.id.ad_title);
                        convertView.setTag(videoHolder);
                    } else {
                        videoHolder = (VideoHolder) convertView.getTag();
                    }
                    // Video rows take icon, name and store id from adDatas via mKeys, while the
                    // row count comes from adOLDetail.
                    Glide.with(ADAppsActivity.this).load(adDatas.get(mKeys.get(position)).app_details.app_icon).into(videoHolder.adIcon);
                    Glide.with(ADAppsActivity.this).load(imageUrls.get(position)).centerCrop().into(videoHolder.videoPic);
                    videoHolder.adName.setText(adDatas.get(mKeys.get(position)).app_details.app_name);
                    videoHolder.videoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // indexOf maps the row to its slot in videoUrl; e.g. position 4 with
                            // videoIndex [1, 4] gives slot 1.
                            Uri uri = Uri.parse(videoUrl.get(videoIndex.indexOf(position)));
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    });
                    videoHolder.adInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String appPackageName = adDatas.get(mKeys.get(position)).app_details.app_id;
                            // Tries the market: scheme first; if no activity handles it,
                            // ActivityNotFoundException falls back to the https store page for the
                            // same package id.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            return convertView;
        }

        /**
         * Cached child views of an image row, stored in the row's tag.
         */
        class ImageHolder {
            LinearLayout showImage;
            ImageView adIcon;
            TextView adName;
            TextView adShort;
            ImageView adPic;
            TextView adInstall;
        }

        /**
         * Cached child views of a video row, including the frame whose tap plays the clip.
         */
        class VideoHolder {
            LinearLayout showImage;
            ImageView adIcon;
            TextView adName;
            TextView adShort;
            FrameLayout videoLayout;
            ImageView videoPic;
            TextView adInstall;
        }
    }

    public void installAp() {
    }

    /**
     * Hides the progress bar and refreshes the list. After 100 ms it calls AllAppAnim.showView
     * with the negated title height and the list height as offsets, and 0f as the end values.
     * Heights are read when the runnable runs, not when it is posted.
     */
    private void showAD() {
        loadProgress.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        Log.e("ggggg", "the size: " + adOLDetail.size());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AllAppAnim.showView(titleLayout, -titleLayout.getHeight(), 0f, adList, adList.getHeight(), 0f);
            }
        }, 100);
    }

    /**
     * Hides both the progress bar and the list and shows the failure prompt. INVISIBLE keeps the
     * list's space in the layout.
     */
    private void showADFail() {
        loadProgress.setVisibility(View.GONE);
        adList.setVisibility(View.INVISIBLE);
        promptSendFail.setVisibility(View.VISIBLE);
    }

    /**
     * The fetch runs on the io scheduler, and callbacks run on the main thread, where the fields
     * are changed. An error is only logged, leaving the progress bar up.
     */
    private void getAD() {
        ApiManager.getADApp().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ADResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("ggggg", "ad error: " + e);
            }

            @Override
            public void onNext(ADResult result) {
                Log.e("ggggg", "ad result: " + result.data.size());
                // Replaces the map, while mKeys is appended to without being cleared, so keys from
                // a second result follow those of the first.
                adDatas = result.data;
                // Keys are taken in the map's iteration order; checkDatas walks the same keySet,
                // so index i in both refers to the same ad.
                Iterator<String> iter = adDatas.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    mKeys.add(key);
                }
                checkDatas();
            }
        });
    }

    /**
     * Builds the recommendation request from the device IP and the advertising id gaid. The result
     * is delivered on the main thread, and an error switches the screen to the failure prompt.
     */
    private void getADOL(String gaid) {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on when off before the IP is read.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        String ip = IPUtil.getIP();
        UserBean bean = new UserBean(null, ip, "android", gaid);
        ADOLReq req = new ADOLReq(2, "YOUR_AD_APP_ID", 7, "1200x628,1200x627",
                "android", gaid, "home_store", bean);
        ApiManager.getADOL(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ADOLResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("ggggg", "adol error: " + e);
                showADFail();
            }

            @Override
            public void onNext(ADOLResult result) {
                Log.e("ggggg", "adol result: " + result.data.recs.size());
                // Only the group list is replaced; adOLDetail and imageUrls are appended to by
                // checkOLDatas, so a second result would add its rows after the first.
                adOLContent = result.data.recs;
                checkOLDatas();
            }
        });
    }

    /**
     * Flattens every group's recrows into adOLDetail in order and adds one picture URL per row to
     * imageUrls. With no rows it shows the failure prompt; otherwise it sends impressions and then
     * shows the list.
     */
    private void checkOLDatas() {
        for (ADOLBeanRec adOLBean2 : adOLContent) {
            adOLDetail.addAll(adOLBean2.recrows);
            List<ADOLBeanDetail> adOLBeanDetails = adOLBean2.recrows;
            for (ADOLBeanDetail adOLBeanDetail : adOLBeanDetails) {
                // Exactly one entry per row, the first 1200x628 banner or null, so imageUrls
                // lines up with adOLDetail.
                String imageUrl = null;
                List<ADOLBeanAppDetailBanner> adOLBeanAppDetailBanners = adOLBeanDetail.banners;
                for (ADOLBeanAppDetailBanner adOLBeanAppDetailBanner : adOLBeanAppDetailBanners) {
                    // The imageUrl null test keeps the first match. Banners [1200x627 A, 1200x628
                    // B, 1200x628 C] give B. The literal on the left means a null bannerSize
                    // simply does not match.
                    if (imageUrl == null && "1200x628".equals(adOLBeanAppDetailBanner.bannerSize)) {
                        imageUrl = adOLBeanAppDetailBanner.bannerUrl;
                    }
                }
                imageUrls.add(imageUrl);
            }
        }
        if (adOLDetail.size() == 0) {
            showADFail();
        } else {
            // pingUrl starts its own thread, so showAD runs without waiting for the impression
            // requests.
            pingUrl();
            showAD();
        }
    }

    /**
     * For each ad, scans its creatives, whose keys must be "WIDTHxHEIGHT" with integer parts.
     * Otherwise parseInt throws, or a key without "x" fails on splitKey[1]. The first 1200x628
     * creative becomes the row picture, or else the first creative seen. Any creative ending in
     * .mp4 marks the row as video, while index counts ads.
     */
    private void checkDatas() {
        int index = 0;
        Iterator<String> iter = adDatas.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            ADBean adBean = adDatas.get(key);
            Map<String, String> appImages = adBean.creatives;
            String imageUrl = null;
            String tempUrl = null;
            Iterator<String> keySet = appImages.keySet().iterator();
            while (keySet.hasNext()) {
                String sizeKey = keySet.next();
                String[] splitKey = sizeKey.split("x");
                int width = Integer.parseInt(splitKey[0]);
                int height = Integer.parseInt(splitKey[1]);
                String imageDesUrl = appImages.get(sizeKey);
                // tempUrl remembers the first creative in iteration order as the fallback picture.
                if (tempUrl == null) {
                    tempUrl = imageDesUrl;
                }
                if (width == 1200 && height == 628 && imageUrl == null) {
                    Log.e("0119", "name: " + adBean.app_details.app_name + " ,size: " + width + "&" + height);
                    imageUrl = imageDesUrl;
                    imageUrls.add(imageUrl);
                }
                if (imageDesUrl.endsWith(".mp4")) {
                    videoIndex.add(index);
                    // Stores imageUrl as it stands at this point, which is still null when the
                    // 1200x628 creative comes later in the iteration.
                    videoImage.add(imageUrl);
                    videoUrl.add(imageDesUrl);
                    Log.e("0116", "video: " + imageDesUrl);
                }
            }
            // Runs only when no 1200x628 creative matched, so each ad adds exactly one imageUrls
            // entry, null if it had no creatives.
            if (imageUrl == null) {
                imageUrl = tempUrl;
                imageUrls.add(imageUrl);
            }
            index++;
        }
        showAD();
    }

    /**
     * Reads the advertising id in the background, since getAdvertisingIdInfo must not be called on
     * the main thread, then starts the ad request with it.
     */
    class AdIdTask extends AsyncTask<Void, Void, String> {

        private Activity mActivity;

        AdIdTask(Activity activity) {
            mActivity = activity;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays at its initial value when any of the three caught exceptions occurs, and that
            // value is still passed on to getADOL.
            String id = "";
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity.getApplicationContext());
                id = adInfo.getId();
            } catch (GooglePlayServicesNotAvailableException e) {
                Log.e("ggggg", "GooglePlayServices not available.");
            } catch (GooglePlayServicesRepairableException e) {
                Log.e("ggggg", "GooglePlayServices used happen exception.");
            } catch (IOException e) {
                Log.e("ggggg", "con not context GooglePlay.");
            }
            return id;
        }

        @Override
        protected void onPostExecute(final String id) {
            Log.e("0120", "id: " + id);
            // onPostExecute runs on the main thread, so the request is set up from there.
            getADOL(id);
        }
    }

    // Reports the ad impressions off the UI thread
    private void pingUrl() {
        // Each call starts a new thread that requests the impressionUrl of every row in
        // adOLDetail, one after another, in list order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ADOLBeanDetail adOLBeanDetail : ADAppsActivity.this.adOLDetail) {
                    IPUtil.contextUrl(adOLBeanDetail.impressionUrl);
                }
            }
        }).start();
    }
}
