/*
 * Robolectric tests that drive the home launcher's ad cells and ad widgets end to end. Each test
 * starts from FreshProcess state, starts the home through DeviceRunner, taps a grid cell with
 * tapCell and runs the screen that tap asked for with open. The tests then check the screens'
 * views and the impressions AdServer recorded. DeviceRunner.settle or waitFor follows each
 * interaction so queued main-thread work and loads have finished before anything is checked. Other
 * tests build activities directly with Robolectric to check what happens when a screen is
 * destroyed mid-refresh or mid-delay, and one calls a private method by reflection.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.data.api.ADOLBeanRec;
import fenveto.onefinger.androidfree.device.AdServer;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.right.AdNewsWidget;
import fenveto.onefinger.androidfree.main.right.FeatureVideoWidget;
import fenveto.onefinger.androidfree.main.right.FeatureWidget;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.util.OfAdManager;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import static fenveto.onefinger.androidfree.device.DeviceRunner.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AdsTest {

    @Before
    public void newProcess() throws Exception {
        // Runs before every test, so none of them sees state an earlier test left behind.
        FreshProcess.start();
    }

    /** Taps the home grid's cell of the pseudo-app and returns the screen the home asks for. */
    static Intent tapCell(LxActivity home, String packageName) throws Exception {
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue;
        // otherwise the intent returned at the end could be one the home started while it
        // launched.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home started before the tap
        }
        List<AppInfo> apps = OfCacheManager.getCurrentFolderApps();
        // If no folder app has the package, position stays -1 and the click below targets no real
        // cell; if several match, the last one wins.
        int position = -1;
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getIntent().getComponent().getPackageName().equals(packageName)) {
                // The folder's apps start three cells into the grid, so app index i is grid
                // position i + 3; for example, index 2 is clicked at position 5.
                position = i + 3;
            }
        }
        GridView grid = home.findViewById(R.id.appsGridView);
        // getChildAt indexes only the visible children, so the first visible position is
        // subtracted; position 5 with first visible 2 gives child 2.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        DeviceRunner.settle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Runs the screen the intent names until it settles. */
    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // Fails at once if the tap asked for a different screen than the test expects, before any
        // activity is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built with the tapped intent so that its extras reach it, and setup
        // takes it through create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        DeviceRunner.settle();
        return activity;
    }

    @Test
    public void surferCellShowsTheDescriptionOnceThenTheAdScreenWhoseFailedLoadsShowThePrompt() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();

        ADSurferDescription description = open(ADSurferDescription.class, tapCell(home, OfAdManager.getSurferAdPackageName()));
        assertEquals(View.VISIBLE, description.description.getVisibility());
        description.findViewById(R.id.got).performClick();
        DeviceRunner.settle();
        assertTrue(description.isFinishing());

        ADSurferActivity surfer = open(ADSurferActivity.class, shadowOf(description).getNextStartedActivity());
        // Ad loads fail in this setup, so the send-fail prompt shows as soon as the screen opens
        // and the loading view stays hidden.
        assertEquals(View.VISIBLE, surfer.promptSendFail.getVisibility());
        assertEquals(View.GONE, surfer.loadView.getVisibility());
        // The fab starts a reload that spins mAnim; once settle lets the failed answer arrive, the
        // spin stops and the prompt is still shown.
        surfer.fab.performClick();
        assertTrue(surfer.mAnim.isRunning());
        DeviceRunner.settle();
        assertFalse(surfer.mAnim.isRunning());
        assertEquals(View.VISIBLE, surfer.promptSendFail.getVisibility());

        // On the second tap the description screen hides its text, finishes at once and forwards
        // straight to the surfer screen.
        ADSurferDescription again = open(ADSurferDescription.class, tapCell(home, OfAdManager.getSurferAdPackageName()));
        assertEquals(View.GONE, again.description.getVisibility());
        assertTrue(again.isFinishing());
        assertEquals(ADSurferActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appsCellShowsTheRecommendedAppsWithBannersAndInstallButtons() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();

        ADAppsDescription description = open(ADAppsDescription.class, tapCell(home, OfAdManager.getAppStoreAdPackageName()));
        description.findViewById(R.id.got).performClick();
        DeviceRunner.settle();
        assertTrue(description.isFinishing());

        ADAppsActivity apps = open(ADAppsActivity.class, shadowOf(description).getNextStartedActivity());
        // Banner images load asynchronously, so the test polls until the first row exists and its
        // picture is set.
        DeviceRunner.waitFor(() -> apps.adList.getChildCount() > 0
                && ((ImageView) apps.adList.getChildAt(0).findViewById(R.id.ad_pic)).getDrawable() != null);
        assertEquals(7, apps.adList.getCount());
        View row = apps.adList.getChildAt(0);
        assertEquals("Home store app 1", ((TextView) row.findViewById(R.id.ad_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.ad_pic)).getDrawable());
        // Tapping a row's title opens the store details page for that app's package.
        row.findViewById(R.id.ad_title).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.homestore.app1",
                shadowOf(apps).getNextStartedActivity().getDataString());
        // The test waits for at least seven impressions and then requires exactly seven, one for
        // each of the seven rows, with none counted twice.
        DeviceRunner.waitFor(() -> AdServer.impressions.size() >= 7);
        assertEquals(7, AdServer.impressions.size());
    }

    @Test
    public void closingTheSurferScreenDuringARefreshStopsTheSpin() throws Exception {
        ActivityController<ADSurferActivity> controller = Robolectric.buildActivity(ADSurferActivity.class).setup();
        controller.get().fab.performClick();
        // The screen is destroyed straight after the fab click, with no settle in between, so the
        // load is still pending.
        controller.pause().stop().destroy();
        // before the ad load answers
        assertFalse(controller.get().mAnim.isRunning());
        // lets the cancelled spin's last frame pass, so later tests' animations run
        DeviceRunner.settle();
    }

    @Test
    public void leavingTheAppsDescriptionDuringItsDelayOpensNoList() throws Exception {
        ActivityController<ADAppsDescription> controller = Robolectric.buildActivity(ADAppsDescription.class).setup();
        controller.get().findViewById(R.id.got).performClick();
        // Advances the main looper by only 500 ms, which keeps the description inside its delay
        // before it opens the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.pause().stop().destroy();
        // Running the queue after destroy would fire the delayed step if it were still pending;
        // the assertion requires that nothing was started.
        DeviceRunner.settle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void eachRecommendedAppKeepsItsOwnWideBannerOrNone() throws Exception {
        // Only create runs, so no recommendation load starts and the test's hand-made rows are the
        // only data.
        ADAppsActivity apps = Robolectric.buildActivity(ADAppsActivity.class).create().get();
        apps.adOLContent = Arrays.asList(new Gson().fromJson("{recrows: ["
                + "{banners: [{bannerSize: '1200x627', bannerUrl: 'a'}]},"
                + "{banners: [{bannerSize: '1200x628', bannerUrl: 'b'}, {bannerSize: '1200x628', bannerUrl: 'b2'}]},"
                + "{banners: [{bannerSize: '1200x628', bannerUrl: 'c'}]}]}", ADOLBeanRec.class));
        // the rows as the recommendation answer hands them over
        Method answered = ADAppsActivity.class.getDeclaredMethod("checkOLDatas");
        // checkOLDatas is private, so it is reached through reflection.
        answered.setAccessible(true);
        answered.invoke(apps);
        // Row a has only a 1200x627 banner, so it gets null; row b keeps its first 1200x628
        // banner, b, not b2; row c gets c. Each row yields exactly one entry, which keeps
        // imageUrls aligned with the rows.
        assertEquals(Arrays.asList(null, "b", "c"), apps.imageUrls);
    }

    @Test
    public void widgetsPageShowsTheThreeAdWidgetsAndRefreshesTheFeaturedAd() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        // Moves to the widgets page, then scrolls to the last row so all three ad widgets are
        // bound and shown.
        home.locationPage(1);
        DeviceRunner.settle();
        ListView list = home.findViewById(R.id.widgetsListView);
        list.setSelection(list.getCount() - 1);
        DeviceRunner.settle();

        View page = home.getWindow().getDecorView();
        // find searches the whole decor view tree for the first view of each widget class.
        FeatureWidget feature = find(page, FeatureWidget.class);
        FeatureVideoWidget video = find(page, FeatureVideoWidget.class);
        AdNewsWidget news = find(page, AdNewsWidget.class);
        assertTrue(feature.isShown() && video.isShown() && news.isShown());

        ImageView videoImage = video.findViewById(R.id.image_video);
        // Tapping the video widget's content loads its image asynchronously, so the next line
        // waits for the drawable.
        video.findViewById(R.id.feature_content).performClick();
        DeviceRunner.waitFor(() -> videoImage.getDrawable() != null);
        assertNotNull(videoImage.getDrawable());

        // the featured ad reloads from its button and again when the page is left
        feature.findViewById(R.id.button_refresh).performClick();
        DeviceRunner.settle();
        home.locationPage(0);
        DeviceRunner.settle();
        // Both reloads must leave the featured widget still attached to the window.
        assertTrue(feature.isAttachedToWindow());
    }
}
