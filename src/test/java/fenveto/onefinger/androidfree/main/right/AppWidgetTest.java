package fenveto.onefinger.androidfree.main.right;

import android.app.Activity;
import android.content.ComponentName;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;

import static fenveto.onefinger.androidfree.main.MainActivityTest.nextStarted;
import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AppWidgetTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void pickedQuickAppsShowInTheWidgetAndOpenOnATap() throws Exception {
        Activity home = openOldHome();
        AppWidget quickApps = new AppWidget(home);
        quickApps.findViewById(R.id.addButton).performClick();
        Activity picker = DeviceRunner.launch(nextStarted(home), home, -1);
        assertEquals(home.getString(R.string.shortcut_widget), ((TextView) picker.findViewById(R.id.folderTextView)).getText().toString());

        ListView letters = picker.findViewById(R.id.appListView);
        for (int section : new int[]{0, 2}) {
            GridView apps = letters.getChildAt(section).findViewById(R.id.appGridView);
            apps.performItemClick(apps.getChildAt(0), 0, 0);
        }
        picker.findViewById(R.id.doneButton).performClick();
        DeviceRunner.settle();

        assertEquals("[\"com.example.notes\",\"com.android.dialer\"]", JSON.parse(CONFIG.get("systemwidgets")).optJSONArray("apps").toString());
        IconGridView icons = quickApps.findViewById(R.id.iconGridView);
        assertEquals(2, icons.getAdapter().getCount());
        icons.performItemClick(null, 1, 0);
        assertEquals(new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity"),
                shadowOf(home).getNextStartedActivity().getComponent());
    }
}
