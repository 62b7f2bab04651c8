/*
 * Tests the feedback screen reached from home through settings. An empty submission must show a
 * toast, start nothing, keep the screen open and post nothing. A filled one must post its type and
 * text to the fake UpdateServer, finish, and start the thanks screen. Both compare
 * UpdateServer.feedbacks against the size taken before submitting, because that list is shared.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.device.UpdateServer;
import fenveto.onefinger.androidfree.main.right.SettingActivity;
import fenveto.onefinger.androidfree.main.right.SettingActivityTest;
import fenveto.onefinger.androidfree.newmain.LxActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class FeedbackActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    /** Home, widgets page, settings, feedback row. */
    private static Activity openFeedback() throws Exception {
        // Follows the user's path: the home, then settings, then the feedback row, with the
        // settings screen as the caller.
        SettingActivity settings = SettingActivityTest.openSettings((LxActivity) DeviceRunner.startHome());
        return DeviceRunner.launch(SettingActivityTest.tapRow(settings, R.id.feedbackRow), settings, -1);
    }

    @Test
    public void emptyFeedbackIsRefusedAndNothingIsSent() throws Exception {
        Activity feedback = openFeedback();
        // The count is taken before submitting so the check ignores anything already posted to the
        // shared list.
        int sent = UpdateServer.feedbacks.size();

        // tapRow returns the intent the tap started, or null when the tap started none.
        Intent started = SettingActivityTest.tapRow(feedback, R.id.feedback_submit);

        assertEquals(feedback.getString(R.string.prompt_feedback_empty), ShadowToast.getTextOfLatestToast());
        assertNull(started);
        assertFalse(feedback.isFinishing());
        assertEquals(sent, UpdateServer.feedbacks.size());
    }

    @Test
    public void filledFeedbackReachesTheServerAndTheThanksScreenOpens() throws Exception {
        final Activity feedback = openFeedback();
        int sent = UpdateServer.feedbacks.size();
        ((RadioButton) feedback.findViewById(R.id.feedback_type_problem)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("The clock widget is late");

        feedback.findViewById(R.id.feedback_submit).performClick();
        // Sending is asynchronous, so the test waits until the screen finishes before reading what
        // was posted.
        DeviceRunner.waitFor(feedback::isFinishing);

        assertEquals(sent + 1, UpdateServer.feedbacks.size());
        // The new post sits at index sent, the list's old size.
        JSONObject posted = UpdateServer.feedbacks.get(sent);
        // The checked "problem" radio button must be sent as the feedbackType "problem".
        assertEquals("problem", posted.getString("feedbackType"));
        assertEquals("The clock widget is late", posted.getString("feedbackText"));
        Intent thanks = SettingActivityTest.started(feedback);
        assertEquals(FeedbacksuccessActivity.class.getName(), thanks.getComponent().getClassName());
        // Launching the thanks intent must give a screen that stays open.
        assertFalse(DeviceRunner.launch(thanks, feedback, -1).isFinishing());
    }
}
