/*
 * Robolectric tests for InstallationActivity. Each test first creates the game's com.mojang
 * folders on external storage. It then presses the install button for an item number and waits for
 * the worker threads and the main looper. Finally it checks the unpacked files, the rating dialog,
 * the store intent or the farewell toasts.
 */
package maket37;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.appodeal.ads.Appodeal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File comMojang = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");

    @Before
    public void gameIsInstalled() {
        // The counter is static and outlives any single activity, so it is reset here to let every
        // test begin with the first rating prompt.
        InstallationActivity.rateDialogCount = 0;
        // mkdirs returns false when a folder already exists or cannot be made, so this also checks
        // that each test starts without these folders.
        for (String folder : new String[]{"minecraftWorlds", "behavior_packs", "resource_packs"})
            assertTrue(new File(comMojang, folder).mkdirs());
    }

    /** Presses the install button of item {@code no} and waits until the worker and the UI thread are done. */
    private InstallationActivity install(int no) throws InterruptedException {
        Intent intent = new Intent(context, InstallationActivity.class).putExtra("no", no);
        InstallationActivity activity = Robolectric.buildActivity(InstallationActivity.class, intent).setup().get();
        activity.findViewById(R.id.fab).performClick();
        // The worker is joined before the looper is idled, so anything it posted to the UI thread
        // is already queued and runs in the idle below.
        SplashScreenTest.joinThreadsOf(InstallationActivity.class);
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(comMojang, path).toPath()), StandardCharsets.UTF_8);
    }

    private String bye(int nameRes) {
        // Expected farewell text: for item 7 it is bye1, a space, bonus7_name, a space, then bye2.
        return context.getString(R.string.bye1) + " " + context.getString(nameRes) + " " + context.getString(R.string.bye2);
    }

    @Test
    public void installsMap() throws Exception {
        // Item 2 is a map: it must end up unpacked as a world folder with its level name and
        // leveldb CURRENT file, with the copied zip removed.
        install(2);
        assertEquals(context.getString(R.string.bonus2_name), read("minecraftWorlds/bonus2_world/levelname.txt"));
        assertTrue(new File(comMojang, "minecraftWorlds/bonus2_world/db/CURRENT").isFile());
        assertFalse(new File(comMojang, "minecraftWorlds/bonus2_world.zip").exists());
    }

    @Test
    public void installsAddOn() throws Exception {
        // Item 13 is an add-on: a behavior pack and a resource pack are unpacked, both zips are
        // removed, and no world folder is made.
        install(13);
        assertTrue(read("behavior_packs/bonus13_behavior/manifest.json").contains("\"type\": \"data\""));
        assertTrue(read("resource_packs/bonus13_resources/manifest.json").contains("\"type\": \"resources\""));
        assertFalse(new File(comMojang, "behavior_packs/bonus13_behavior.zip").exists());
        assertFalse(new File(comMojang, "resource_packs/bonus13_resources.zip").exists());
        assertFalse(new File(comMojang, "minecraftWorlds/bonus13_world").exists());
    }

    @Test
    public void asksForRatingTwiceThenSaysGoodbye() throws Exception {
        InstallationActivity activity = install(0);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(activity.getColor(R.color.alert_button_active),
                rate.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.alert_button_inactive),
                rate.getButton(AlertDialog.BUTTON_NEGATIVE).getCurrentTextColor());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + context.getPackageName()), store.getData());

        // 451 has both INTERSTITIAL bits set (451 & 3 == 3), so Appodeal.show calls
        // onInterstitialShown and onInterstitialClosed at once, which gives the second toast
        // below.
        Appodeal.initialize(activity, "", 451, false);
        activity = install(7);
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second install shows a new dialog rather than reusing the first.
        assertNotSame(rate, second);
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(bye(R.string.bonus7_name), ShadowToast.getTextOfLatestToast());
        // The farewell, then the interstitial's close.
        assertEquals(2, ShadowToast.shownToastCount());

        // By the third install no further dialog appears, and the toast count rises by one only:
        // the farewell, with no interstitial toast this time.
        install(3);
        assertEquals(second, ShadowDialog.getLatestDialog());
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(bye(R.string.bonus3_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateFallsBackToTheWebWithoutAStoreApp() throws Exception {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                + context.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        InstallationActivity activity = install(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void withoutTheGameNothingIsWrittenAndTheDialogStillShows() throws Exception {
        // The folders made in setup are empty, so deleting each direct child and then com.mojang
        // leaves the game absent.
        for (File folder : comMojang.listFiles())
            assertTrue(folder.delete());
        assertTrue(comMojang.delete());
        install(0);
        assertFalse(comMojang.exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAssetThatCannotBeOpenedWritesNothing() {
        InstallationActivity activity = Robolectric.buildActivity(InstallationActivity.class).setup().get();
        // Called directly, without the install button, so the file check runs in the same thread.
        activity.copyAssetToFolder("missing.zip", "map");
        assertFalse(new File(comMojang, "minecraftWorlds/missing.zip").exists());
    }
}
