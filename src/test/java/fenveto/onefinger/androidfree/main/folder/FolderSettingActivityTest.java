package fenveto.onefinger.androidfree.main.folder;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.plug.AddFolderActivity;

import static fenveto.onefinger.androidfree.main.MainActivityTest.open;
import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class FolderSettingActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void manageListsTheFoldersThatHoldAppsAndItsAddButtonStartsTheWizard() throws Exception {
        openOldHome();
        Activity settings = DeviceRunner.launch(open(FolderSettingActivity.class), null, -1);

        ExpandableListView list = settings.findViewById(R.id.settingListView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (title != null) {
                shown.add(title.getText().toString());
            }
        }
        assertEquals("[" + settings.getString(R.string.systemFolder) + ", " + settings.getString(R.string.customFolder)
                + ", Home, Tools, Media, Other]", shown.toString());
        settings.findViewById(R.id.addButton).performClick();
        assertEquals(AddFolderActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingTheSecondLayoutShowsTheSimpleFolderListInTheHome() throws Exception {
        Activity home = openOldHome();
        Activity settings = DeviceRunner.launch(open(FolderSettingActivity.class), null, -1);

        ((ViewPager) settings.findViewById(R.id.foldersetting_setting_pager)).setCurrentItem(1);
        DeviceRunner.settle();
        settings.findViewById(R.id.folder_style_2).performClick();
        DeviceRunner.settle();

        assertEquals(View.VISIBLE, settings.findViewById(R.id.folder_style_2_icon).getVisibility());
        assertEquals(1, JSON.parse(CONFIG.get("folders_setting")).optInt("view"));
        assertEquals(View.GONE, home.findViewById(R.id.foldersListView).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.foldersListViewSimple).getVisibility());
    }
}
