package fenveto.onefinger.androidfree.prepare;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class NewLoadActivityTest {

    @Test
    public void firstRunCopiesFoldersCoversAndWidgetsThenHandsBackResult18() throws Exception {
        Activity load = DeviceRunner.launch(new Intent().setClassName("fenveto.onefinger.androidfree",
                NewLoadActivity.class.getName()), null, -1);

        assertTrue(load.isFinishing());
        assertEquals(18, shadowOf(load).getResultCode());
        assertTrue(shadowOf(load).getResultIntent().getBooleanExtra("install", false));
        List<AllFoldersItem> folders = OfCacheManager.getAllFolders();
        assertTrue(folders.size() > 2);
        for (AllFoldersItem folder : folders) {
            assertTrue(folder.coverImage, PhotoCacheUtils.photos(folder.coverImage).length() > 0);
        }
        assertNotNull(CONFIG.get("widgets"));
        assertNotNull(CONFIG.get("folders_setting"));
    }
}
