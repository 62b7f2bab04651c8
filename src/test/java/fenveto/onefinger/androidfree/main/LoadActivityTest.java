package fenveto.onefinger.androidfree.main;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.newmain.LxActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LoadActivityTest {

    @Test
    public void loadsTheAppsThenOpensTheHomeOnce() throws Exception {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class)).setup().get();
        assertTrue(load.isFinishing());
        assertEquals(LxActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());

        // nothing starts the home a second time later
        Thread.sleep(2200);
        DeviceRunner.settle();
        assertNull(shadowOf(load).getNextStartedActivity());
    }
}
