/*
 * Tests the folder settings screen against an old home that openOldHome has already run through
 * the first run. The settings screen lists folders under its system and custom headers, and each
 * folder row opens a panel used to rename, hide and delete it. It can also switch the home's
 * folder list layout and must survive being recreated. Results are read from OfCacheManager, from
 * the folder settings stored in CONFIG, and from the home activity that stays open. Helpers for
 * opening the home, drawing frames and finding rows by title are shared with the home and widget
 * tests.
 */
package fenveto.onefinger.androidfree.main.folder;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.MainActivity;
import fenveto.onefinger.androidfree.main.plug.AddFolderActivity;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import static fenveto.onefinger.androidfree.main.MainActivityTest.frames;
import static fenveto.onefinger.androidfree.main.MainActivityTest.open;
import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static fenveto.onefinger.androidfree.main.right.WidgetManageFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        // Walks only the visible children and skips rows without a titleTextView. The two headers
        // come first, then only the folders that hold apps, which is why Social or Games, though
        // in the cache, are absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (title != null) {
                shown.add(title.getText().toString());
            }
        }
        assertEquals("[" + settings.getString(R.string.systemFolder) + ", " + settings.getString(R.string.customFolder)
                + ", Home, Tools, Media, Other]", shown.toString());
        settings.findViewById(R.id.addButton).performClick();
        // The add button starts AddFolderActivity.
        assertEquals(AddFolderActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the folder's row and gives the edit, hide and delete panel it opens under it. */
    static View panel(Activity settings, ExpandableListView list, String name) {
        View row = row(list, name);
        // Taps the row by its flat position in the expandable list, then draws frames so the
        // expansion completes.
        list.performItemClick(row, list.getPositionForView(row), 0);
        frames(settings);
        // The row is looked up again after the frames, and the child just after it is taken as the
        // panel.
        return list.getChildAt(list.indexOfChild(row(list, name)) + 1);
    }

    @Test
    public void manageRenamesHidesAndDeletesFoldersAndTheOldHomeStillOpens() throws Exception {
        openOldHome();
        Activity settings = DeviceRunner.launch(open(FolderSettingActivity.class), null, -1);
        ExpandableListView list = settings.findViewById(R.id.settingListView);

        panel(settings, list, "Tools").findViewById(R.id.editButton).performClick();
        // The new name is typed into the row's own title field; the next panel is looked up as
        // Kit, so the rename must have settled.
        EditText name = row(list, "Tools").findViewById(R.id.titleEditText);
        name.setText("Kit");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        DeviceRunner.settle();
        panel(settings, list, "Kit").findViewById(R.id.hideButton).performClick();
        DeviceRunner.settle();
        View media = panel(settings, list, "Media");
        media.findViewById(R.id.deleteButton).performClick();
        // Delete asks for confirmation inside the same panel, and yes removes Media.
        media.findViewById(R.id.yesButton).performClick();
        DeviceRunner.settle();

        List<String> folders = new ArrayList<>();
        for (AllFoldersItem folder : OfCacheManager.getAllFolders()) {
            folders.add(OfCacheManager.getFolderName(folder) + (folder.isHidden ? " (hidden)" : ""));
        }
        // The cache keeps its order: Tools, renamed and hidden, stays in its place, Media is gone,
        // and folders without apps still appear here.
        assertEquals("[Home, Social, Kit (hidden), Photos, Games, Work, Life, Reading, Other]", folders.toString());
        Activity home = DeviceRunner.launch(open(MainActivity.class), null, -1);
        // The home must still open after the folders changed under it.
        assertFalse(home.isFinishing());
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
        // Style 2 is stored as view 1, and the home opened earlier swaps its folder list for the
        // simple one without being reopened.
        assertEquals(1, JSON.parse(CONFIG.get("folders_setting")).optInt("view"));
        assertEquals(View.GONE, home.findViewById(R.id.foldersListView).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.foldersListViewSimple).getVisibility());
    }

    @Test
    public void manageStillListsTheFoldersAfterTheScreenIsRecreated() throws Exception {
        openOldHome();
        ActivityController<FolderSettingActivity> settings = Robolectric.buildActivity(FolderSettingActivity.class, open(FolderSettingActivity.class)).setup();

        settings.recreate();
        DeviceRunner.settle();

        // After the recreate and a settle, the Tools row can still be found.
        assertNotNull(row(settings.get().findViewById(R.id.settingListView), "Tools"));
    }
}
