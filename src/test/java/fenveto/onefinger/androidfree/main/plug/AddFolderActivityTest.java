/*
 * Drives the add-folder wizard the way a user would, under Robolectric. openWizard reaches the
 * wizard from the folder settings' add button, and toPreview walks it through the name, app and
 * cover steps to the preview. Each test then checks one result: what the Done button writes to the
 * "folders" config entry, the folder id OfCacheManager hands out next, the refusal of an empty
 * name, or how the old home's folder drawer picks up the new folder. openWizard must run before
 * toPreview, because toPreview expects the wizard on its name step.
 */
package fenveto.onefinger.androidfree.main.plug;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.image.ImageFilterActivity;
import fenveto.onefinger.androidfree.main.folder.FolderSettingActivity;
import fenveto.onefinger.androidfree.prepare.NewLoadActivity;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import static fenveto.onefinger.androidfree.main.MainActivityTest.frames;
import static fenveto.onefinger.androidfree.main.MainActivityTest.nextStarted;
import static fenveto.onefinger.androidfree.main.MainActivityTest.open;
import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AddFolderActivityTest {

    @Before
    public void freshProcess() throws Exception {
        // Each test starts from a fresh process, so folders saved by an earlier test are not in
        // the count a later test reads from config.
        FreshProcess.start();
    }

    /** The wizard as the folder settings' add button opens it, on its name step. */
    static Activity openWizard() throws Exception {
        // The load screen is launched and then dropped; only the folder settings screen and the
        // wizard it starts are kept.
        DeviceRunner.launch(open(NewLoadActivity.class), null, -1);
        Activity settings = DeviceRunner.launch(open(FolderSettingActivity.class), null, -1);
        // The click only records a start on the settings activity. nextStarted reads that intent
        // back, and launch runs it with settings as the caller, so the wizard returned is a live
        // activity.
        settings.findViewById(R.id.addButton).performClick();
        return DeviceRunner.launch(nextStarted(settings), settings, -1);
    }

    /** Names the folder Trips, picks the first app, takes the second cover and crops it: the preview step. */
    static void toPreview(Activity wizard) throws Exception {
        ((EditText) wizard.findViewById(R.id.nameEditText)).setText("Trips");
        wizard.findViewById(R.id.nextButton).performClick();
        // settle lets posted work finish, so the app list is laid out before its rows are read.
        DeviceRunner.settle();
        // Each row of appListView carries its own appGridView. Child 0 of the first row's grid is
        // the first app, which the first test expects to be com.example.notes.
        GridView n = ((ListView) wizard.findViewById(R.id.appListView)).getChildAt(0).findViewById(R.id.appGridView);
        n.performItemClick(n.getChildAt(0), 0, 0);
        wizard.findViewById(R.id.nextButton).performClick();
        DeviceRunner.settle();
        GridView covers = wizard.findViewById(R.id.gridView);
        // Position 1 picks the second cover. Picking a cover starts the crop screen, which launch
        // runs with the wizard as its caller.
        covers.performItemClick(covers.getChildAt(1), 1, 0);
        Activity crop = DeviceRunner.launch(nextStarted(wizard), wizard, -1);
        // frames lets the crop screen lay out before done_click is called directly with a null
        // view.
        frames(crop);
        ((ImageFilterActivity) crop).done_click(null);
        // Delivers the crop result back to the wizard, leaving it on the preview step.
        DeviceRunner.settle();
    }

    @Test
    public void nameAppsCoverAndPreviewMakeANewFolder() throws Exception {
        Activity wizard = openWizard();
        // The folder count before the wizard sets the new folder's index and cover number. For
        // example, if config held 15 folders, the new one would sit at index 15 with cover
        // wallpapers/myselfwallpaper16.jpg.
        int folders = JSON.parses(CONFIG.get("folders")).length();

        toPreview(wizard);
        assertEquals("Trips", ((TextView) wizard.findViewById(R.id.folder_name)).getText().toString());
        // The preview grid holds only the one app picked in toPreview.
        assertEquals(1, ((GridView) wizard.findViewById(R.id.gv_app)).getAdapter().getCount());
        wizard.findViewById(R.id.doneButton).performClick();
        DeviceRunner.settle();

        // Done finishes the wizard and appends the new folder at the end of the saved array, which
        // is why it is read at the old count.
        assertTrue(wizard.isFinishing());
        JSONArray saved = JSON.parses(CONFIG.get("folders"));
        assertEquals(folders + 1, saved.length());
        JSONObject trips = saved.optJSONObject(folders);
        assertEquals("Trips", trips.optString("name"));
        // appIDs stores package names, not labels.
        assertEquals("[\"com.example.notes\"]", trips.optJSONArray("appIDs").toString());
        assertEquals("wallpapers/myselfwallpaper" + (folders + 1) + ".jpg", trips.optString("cover"));
    }

    @Test
    public void aFolderAddedAfterTheWizardsFolderTakesTheNextNumber() throws Exception {
        Activity wizard = openWizard();
        toPreview(wizard);
        wizard.findViewById(R.id.doneButton).performClick();
        DeviceRunner.settle();

        // Adds a second folder after the wizard's, through the cache manager rather than the
        // wizard.
        OfCacheManager.addFolder();

        List<AllFoldersItem> folders = OfCacheManager.getAllFolders();
        // The last folder is the one addFolder just made. Its id must follow the wizard's folder
        // instead of reusing that folder's number.
        assertEquals("17", folders.get(folders.size() - 1).id);
    }

    @Test
    public void anEmptyNameIsRefusedWithAHint() throws Exception {
        Activity wizard = openWizard();
        EditText name = wizard.findViewById(R.id.nameEditText);

        // The keyboard is up, so the field stays empty, and its Done key is pressed.
        name.setText("");
        // Plays the keyboard's Done key on the empty field, which is the path expected to show the
        // hint.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(wizard.getString(R.string.alert_folder_no_name), ShadowToast.getTextOfLatestToast());
        // stepIndex 0 means the wizard stayed on the name step.
        assertEquals(0, AddFolderActivity.stepIndex);
    }

    @Test
    public void theNewFolderCanBeChosenInTheOldHomesDrawerAndTheCurrentFolderKeepsItsApps() throws Exception {
        // The old home opens first and stays running, so its drawer is the one checked after the
        // wizard saves.
        Activity home = openOldHome();
        Activity settings = DeviceRunner.launch(open(FolderSettingActivity.class), null, -1);
        settings.findViewById(R.id.addButton).performClick();
        Activity wizard = DeviceRunner.launch(nextStarted(settings), settings, -1);
        // A copy is taken so the later comparison is not made against the same list object.
        List<String> current = new ArrayList<>(OfCacheManager.getCurrentFolder().localAppIds);

        toPreview(wizard);
        wizard.findViewById(R.id.doneButton).performClick();
        DeviceRunner.settle();

        assertEquals(current, OfCacheManager.getCurrentFolder().localAppIds);
        ListView drawer = home.findViewById(R.id.foldersListView);
        // The new folder is expected last in the drawer. Its row is built through the adapter and
        // then clicked at that position.
        int last = drawer.getCount() - 1;
        View trips = drawer.getAdapter().getView(last, null, drawer);
        assertEquals("Trips", ((TextView) trips.findViewById(R.id.iconText)).getText().toString());
        drawer.performItemClick(trips, last, 0);
        DeviceRunner.settle();
        // The header title turning to Trips shows the drawer switched to the new folder.
        assertEquals("Trips", ((TextView) home.findViewById(R.id.headerView).findViewById(R.id.titleTextView)).getText().toString());
    }
}
