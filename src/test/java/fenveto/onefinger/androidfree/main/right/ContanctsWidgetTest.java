/*
 * Tests the contacts widget on the old home against a fake contacts provider. pick taps the add
 * button, checks that it started an ACTION_PICK intent, and feeds a contact Uri back as a
 * RESULT_OK activity result. A contact with a number is saved by id under "contacts" in the
 * "systemwidgets" config entry and is dialled on a tap. A contact without a number is refused with
 * a toast and nothing is saved.
 */
package fenveto.onefinger.androidfree.main.right;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceContacts;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;

import static fenveto.onefinger.androidfree.main.MainActivityTest.nextStarted;
import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ContanctsWidgetTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
        // The fake provider is installed and access granted before each test, so contacts a test
        // adds can be read when the pick result arrives.
        DeviceContacts.install();
        DeviceContacts.allowAccess();
    }

    /** Taps the widget's add button and answers the contact picker with this contact. */
    static void pick(Activity home, ContanctsWidget widget, Uri contact) throws Exception {
        widget.findViewById(R.id.addButton).performClick();
        Intent picker = nextStarted(home);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // receiveResult hands the Uri to the home as the picker's answer; settle lets the widget
        // finish handling it.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
        DeviceRunner.settle();
    }

    @Test
    public void aPickedContactShowsInTheWidgetAndATapDialsIt() throws Exception {
        Uri ann = DeviceContacts.add("Ann", "555-0101");
        Activity home = openOldHome();
        ContanctsWidget contacts = new ContanctsWidget(home);

        pick(home, contacts, ann);

        // Config keeps the contact's id, 1 for the first contact added, rather than its name or
        // number.
        assertEquals("[1]", JSON.parse(CONFIG.get("systemwidgets")).optJSONArray("contacts").toString());
        IconGridView icons = contacts.findViewById(R.id.iconGridView);
        assertEquals(1, icons.getAdapter().getCount());
        // A tap starts ACTION_DIAL with the number as a tel: Uri, which opens the dialer without
        // placing the call.
        icons.performItemClick(null, 0, 0);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0101", dial.getDataString());
    }

    @Test
    public void aContactWithoutANumberIsNotAdded() throws Exception {
        Uri bob = DeviceContacts.add("Bob", null);
        Activity home = openOldHome();
        ContanctsWidget contacts = new ContanctsWidget(home);

        pick(home, contacts, bob);

        assertEquals(home.getString(R.string.alert_contact_no_num), ShadowToast.getTextOfLatestToast());
        // The contacts array exists but stays empty.
        assertEquals(0, JSON.parse(CONFIG.get("systemwidgets")).optJSONArray("contacts").length());
    }
}
