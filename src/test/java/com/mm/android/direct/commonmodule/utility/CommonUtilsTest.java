/*
 * Robolectric tests that pin down CommonUtils' answers for this pad edition. They cover tap
 * debouncing, dp conversion, name checks, deleting paths and saving JPEGs, the free-space
 * threshold, snapshot folders and the country-dependent OEM settings, edition strings, host hooks
 * and menu items. Storage, file system stats and resources are Robolectric's emulated ones, so the
 * paths and sizes below are those of the test host.
 */
package com.mm.android.direct.commonmodule.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.gdmsspadLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void aSecondTapWithinHalfASecondIsRejected() throws Exception {
        // Waits past the half-second window so a tap made earlier in the run cannot count against
        // the first call here.
        Thread.sleep(600);
        assertFalse(CommonUtils.isFastClick());
        // Made at once, inside the window, so it counts as a fast click.
        assertTrue(CommonUtils.isFastClick());
        // isRepeatedAction keeps its own clock: its first call answers false even right after the
        // fast-click calls above.
        assertFalse(CommonUtils.isRepeatedAction());
        assertTrue(CommonUtils.isRepeatedAction());
        // After another 600 ms both windows have passed and both checks answer false again.
        Thread.sleep(600);
        assertFalse(CommonUtils.isFastClick());
        assertFalse(CommonUtils.isRepeatedAction());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dp2pxRoundsToTheNearestPixel() {
        // Under hdpi the density is 1.5, so 3 dp is 4.5 px and rounds to 5.
        assertEquals(5, CommonUtils.dp2px(RuntimeEnvironment.getApplication(), 3));
        // With no context the helper answers 0 rather than throwing.
        assertEquals(0, CommonUtils.dp2px(null, 3));
    }

    @Test
    public void namesWithPunctuationAreRejected() {
        // Letters, digits, spaces, hyphen, round brackets, underscore and dot are accepted, and so
        // is an empty name.
        assertTrue(CommonUtils.isValidName("Cam-01 (A)_b.c"));
        assertTrue(CommonUtils.isValidName(""));
        // A '#' is refused, and so is the full-width exclamation mark in the next case.
        assertFalse(CommonUtils.isValidName("cam#1"));
        assertFalse(CommonUtils.isValidName("门口！"));
    }

    @Test
    public void deletePathRemovesFilesAndWholeDirectories() throws Exception {
        // mkdirs makes both del and del/sub under the app's cache dir.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "del/sub");
        assertTrue(dir.mkdirs());
        File file = new File(dir, "a.jpg");
        assertTrue(file.createNewFile());
        File top = dir.getParentFile();

        // A file path deletes only that file and leaves its folder.
        assertTrue(CommonUtils.deletePath(file.getPath()));
        assertFalse(file.exists());
        assertTrue(new File(dir, "b.jpg").createNewFile());
        // A directory path removes everything under it: b.jpg, then sub, then del itself.
        assertTrue(CommonUtils.deletePath(top.getPath()));
        assertFalse(top.exists());
        // A path that no longer exists answers false.
        assertFalse(CommonUtils.deletePath(top.getPath()));
        // A system file the process cannot delete also answers false.
        assertFalse(CommonUtils.deletePath("/proc/version"));
    }

    @Test
    public void saveBitmapAsJpegCreatesTheFoldersAndLeavesNoFileForNoBitmap() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = Environment.getExternalStorageDirectory().getPath() + "/snapshot/jpeg/shot.jpg";
        // The snapshot/jpeg folders do not exist yet; the save makes them and writes a non-empty
        // file.
        assertTrue(CommonUtils.saveBitmapAsJpeg(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), path));
        assertTrue(new File(path).length() > 0);

        String none = Environment.getExternalStorageDirectory().getPath() + "/snapshot/jpeg/none.jpg";
        // A null bitmap answers false and creates no file.
        assertFalse(CommonUtils.saveBitmapAsJpeg(null, none));
        assertFalse(new File(none).exists());
    }

    @Test
    public void storageMustExceedThirtyMebibytes() {
        String root = Environment.getExternalStorageDirectory().getPath();
        // registerStats takes block count, free blocks and available blocks. With Robolectric's
        // 4096-byte block, 7680 blocks are exactly 30 MiB (31457280 bytes), which is not enough.
        ShadowStatFs.registerStats(root, 100000, 7680, 7680);
        assertFalse(CommonUtils.isStorageSufficient());
        // One block more, 31461376 bytes, passes, so the limit is strictly above 30 MiB.
        ShadowStatFs.registerStats(root, 100000, 7681, 7681);
        assertTrue(CommonUtils.isStorageSufficient());
    }

    @Test
    public void snapshotFolderAndOemSettingsFollowTheCountry() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.initSnapshotDirectory(app);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "snapshot/video").isDirectory());
        // With no country stored, the OEM module needs both a cloud account and cloud storage.
        assertTrue(OEMMoudle.instance().isNeedCloudAccount());
        assertTrue(OEMMoudle.instance().isNeedCloudStorage());

        // commit writes at once, so initOemConfig reads CA as the country and turns cloud storage
        // off.
        app.getSharedPreferences(CountrySettings.PREFS_NAME, 0).edit().putString(CountrySettings.KEY_COUNTRY, "CA").commit();
        CommonUtils.initOemConfig(app);
        assertFalse(OEMMoudle.instance().isNeedCloudStorage());
    }

    @Test
    public void editionAnswersAreThoseOfThePadLite() {
        Application app = RuntimeEnvironment.getApplication();
        // Every answer is fixed for the pad lite build: edition lite, its app name resource,
        // twelve alarm event codes (1 to 10, then 101 and 102), SolarAlarm among the intelligent
        // features, and version 1.0.
        assertTrue(CommonUtils.isPadLiteEdition());
        assertEquals("lite", CommonUtils.getEdition(app));
        assertEquals(R.string.gDMSSHDLite, CommonUtils.getAppNameResId(app));
        assertArrayEquals(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "101", "102"},
                CommonUtils.getAlarmEventCodes(app));
        assertTrue(CommonUtils.getIntelligentFeatureList().contains("SolarAlarm,"));
        assertEquals("1.0", CommonUtils.getVersionName(app));
        assertEquals("Viewer HD Lite", CommonUtils.getAppName(app));
    }

    @Test
    public void hostStateHelpersDoNothingOnThePadHost() {
        // A started activity with an attached fragment, so each helper gets a page that has a
        // host.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        // Neither refresh call may throw; both state queries answer false, and there is no root
        // content view.
        CommonUtils.refreshHostActivity(page);
        CommonUtils.refreshAlarmPage(page);
        assertFalse(CommonUtils.queryCctvState(page));
        assertFalse(CommonUtils.queryDoorState(page));
        assertNull(CommonUtils.getRootContentView(activity));
    }

    @Test
    public void menuItemsAreThoseOfTheAlarmCodes() {
        // Each item is a map with id, title and image keys. The first is id 1, Live Preview, with
        // the menu_select_bg drawable; the second is id 10, Door Station.
        java.util.List<java.util.Map<String, Object>> items = CommonUtils.loadMenuItems(RuntimeEnvironment.getApplication());
        assertEquals(2, items.size());
        assertEquals(1, items.get(0).get("id"));
        assertEquals("Live Preview", items.get(0).get("title"));
        assertEquals(R.drawable.menu_select_bg, items.get(0).get("image"));
        assertEquals(10, items.get(1).get("id"));
        assertEquals("Door Station", items.get(1).get("title"));
    }
}
