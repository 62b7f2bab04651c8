/*
 * Tests that choosing the fahrenheit-named option on the gestures screen stores
 * GesturesUtil.FOLDER_RIGHT, and that the home moves its SettingWidget from the right menu to the
 * left one once that screen is left. inside walks a view's parents to find which side menu holds
 * it, and radio reads which drawable resource a radio image was created from. Both the radio
 * images and the menu side are read before and after the change.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.valrerel.module.lxmenu.LeftMenu;
import org.valrerel.module.lxmenu.RightMenu;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.right.SettingActivity;
import fenveto.onefinger.androidfree.main.right.SettingActivityTest;
import fenveto.onefinger.androidfree.main.right.SettingWidget;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.util.GesturesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class NewGesturesActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    private static boolean inside(View view, Class<?> side) {
        // Climbs parent by parent until getParent returns null, which is the top of the hierarchy.
        // It returns true as soon as a parent is an instance of the given side class.
        for (Object parent = view.getParent(); parent != null; parent = ((android.view.ViewParent) parent).getParent()) {
            if (side.isInstance(parent)) return true;
        }
        return false;
    }

    private static int radio(NewGesturesActivity screen, int id) {
        // The selection state is read from the drawable's source resource id, so the result is
        // compared with btn_select_on or btn_select_off.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void foldersOnTheRightSwapTheHomeSidePagesOnLeaving() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        View decor = home.getWindow().getDecorView();
        // Before any change, the settings widget sits inside the right-hand menu.
        assertTrue(inside(SettingActivityTest.shown(decor, SettingWidget.class), RightMenu.class));
        SettingActivity settings = SettingActivityTest.openSettings(home);
        Intent intent = SettingActivityTest.tapRow(settings, R.id.guestureRow);
        // The controller is kept so that the screen can later be paused, stopped and destroyed by
        // hand.
        ActivityController<NewGesturesActivity> controller = Robolectric.buildActivity(NewGesturesActivity.class, intent).setup();
        NewGesturesActivity gestures = controller.get();
        // By default the centigrade-named radio is the selected one.
        assertEquals(R.drawable.btn_select_on, radio(gestures, R.id.setting_centigrade_radio));

        gestures.findViewById(R.id.setting_fahrenheit).performClick();
        // The click writes the new choice straight to GesturesUtil, before the screen is left.
        assertEquals(GesturesUtil.FOLDER_RIGHT, GesturesUtil.getInstance().getGestures());
        assertEquals(R.drawable.btn_select_on, radio(gestures, R.id.setting_fahrenheit_radio));
        assertEquals(R.drawable.btn_select_off, radio(gestures, R.id.setting_centigrade_radio));
        gestures.findViewById(R.id.backView).performClick();
        // The back click alone does not run the lifecycle here; pause, stop and destroy are driven
        // explicitly, and settle lets the home react.
        controller.pause().stop().destroy();
        DeviceRunner.settle();

        // After leaving, the same widget must be found inside the left-hand menu.
        assertTrue(inside(SettingActivityTest.shown(decor, SettingWidget.class), LeftMenu.class));
    }
}
