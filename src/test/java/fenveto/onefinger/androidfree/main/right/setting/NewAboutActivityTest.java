/*
 * Tests the newer about screen. One test opens it from the settings about row and checks its title
 * and the view intents of its privacy and social links. The other builds the screen directly and
 * checks that its title view was inflated as the support-library compat text view.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.right.SettingActivity;
import fenveto.onefinger.androidfree.main.right.SettingActivityTest;
import fenveto.onefinger.androidfree.newmain.LxActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class NewAboutActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void aboutRowShowsAboutAndOpensThePrivacyPolicyAndFacebook() throws Exception {
        // Reaches settings from the home, as the user does, so the about row is tested in place.
        SettingActivity settings = SettingActivityTest.openSettings((LxActivity) DeviceRunner.startHome());
        Intent intent = SettingActivityTest.tapRow(settings, R.id.aboutRow);
        // The intent from the about row is launched with settings as its caller.
        NewAboutActivity about = (NewAboutActivity) DeviceRunner.launch(intent, settings, -1);

        assertEquals("About", ((TextView) about.findViewById(R.id.titleView)).getText().toString());
        Intent privacy = SettingActivityTest.tapRow(about, R.id.privacy_polic);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Comparing Uri objects checks the parsed address rather than its string form.
        assertEquals(Uri.parse("http://www.homescreen.example/privacy.html"), privacy.getData());
        Intent facebook = SettingActivityTest.tapRow(about, R.id.iv_facebook);
        assertEquals(Uri.parse("https://www.facebook.com/examplehomescreen"), facebook.getData());
    }

    @Test
    public void theAboutScreensViewsAreTheCompatOnes() throws Exception {
        // Built directly, without the settings path, because only the inflated view types are
        // checked.
        NewAboutActivity about = Robolectric.buildActivity(NewAboutActivity.class).setup().get();

        // An AppCompatTextView here shows that the layout was inflated through the compat
        // inflater.
        assertTrue(about.findViewById(R.id.titleView) instanceof AppCompatTextView);
    }
}
