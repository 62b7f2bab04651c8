/*
 * Checks that the older about screen shows its version text and that each of its six link views
 * starts a view intent for its own page. The app's first-run screen is launched before the about
 * screen, and SettingActivityTest.tapRow reports the intent each tap starts.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.right.SettingActivityTest;
import fenveto.onefinger.androidfree.prepare.NewLoadActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensEachLink() throws Exception {
        // A single test, so the process is reset here rather than in a @Before.
        FreshProcess.start();
        // The app has been set up by its first run before this screen can be reached.
        DeviceRunner.launch(new Intent().setClassName("fenveto.onefinger.androidfree", NewLoadActivity.class.getName()), null, -1);
        AboutActivity about = (AboutActivity) DeviceRunner.launch(new Intent().setClassName(
                "fenveto.onefinger.androidfree", AboutActivity.class.getName()), null, -1);

        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.versionText)).getText().toString());
        // The two arrays are parallel: the view at index i must open the address at index i, so a
        // new link needs an entry at the same place in both.
        int[] links = {R.id.iv_facebook, R.id.iv_pinterest, R.id.iv_brid, R.id.iv_youtube, R.id.privacy_polic, R.id.translate_for_us};
        String[] pages = {"https://www.facebook.com/sampleapp", "https://www.pinterest.com/sampleapp", "https://twitter.com/sampleapp",
                "https://www.youtube.com/watch?v=VIDEO_ID", "http://www.sampleapp.example/privacy.html",
                "https://docs.google.com/forms/d/e/FORM_ID/viewform"};
        for (int i = 0; i < links.length; i++) {
            Intent page = SettingActivityTest.tapRow(about, links[i]);
            // Each tap must give an ACTION_VIEW intent whose data string equals the expected
            // address exactly, scheme included.
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
    }
}
