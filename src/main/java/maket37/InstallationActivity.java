/*
 * Installs the bundled content for one list item into the com.mojang folder on external storage,
 * then asks for a rating. onCreate reads the item index from the "no" extra, and
 * applyItemResources maps that index to resource IDs, which the rest of the class reads from
 * fields. Tapping the floating button runs installMap or installPacks on a background thread,
 * chosen by the item's type string. Each copies zip assets out of the app with copyAssetToFolder,
 * then unzip extracts them beside the copy and deletes the zip. Back on the UI thread, the static
 * rateDialogCount decides between the rate dialog and a farewell toast.
 */
package maket37;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class InstallationActivity extends AppCompatActivity {

    public final String worldsFolder = "minecraftWorlds";
    public final String behaviorPacksFolder = "behavior_packs";
    public final String resourcePacksFolder = "resource_packs";
    /**
     * Built once per instance from the external storage root. Every install path is this prefix
     * plus one of the three folder names above, for example the prefix followed by
     * "minecraftWorlds".
     */
    public final String comMojangPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/";
    public final String zipExtension = ".zip";
    /**
     * Static, so the count is shared by every instance of this activity in the process and only
     * returns to 0 when the process starts again.
     */
    public static int rateDialogCount = 0;
    /**
     * Item index taken from the "no" extra in onCreate.
     */
    public int gameIndex;
    /**
     * Resource IDs filled by applyItemResources. They stay 0 until it runs, and also for an index
     * outside 0 to 13.
     */
    public int iconRes = 0,  mapNameRes = 0, behNameRes = 0, resNameRes = 0, typeRes = 0, nameRes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, so a launch without it shows the first item.
        gameIndex = getIntent().getIntExtra("no", 0);
        setTitle(getNameForIndex(gameIndex));
        // Must run before the button handler and the interstitial callback, because both read
        // nameRes, typeRes and the name fields set here.
        applyItemResources(gameIndex);
        setContentView(R.layout.activity_installation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows ad type 256, the same value that SplashScreen sets to auto cache.
        Appodeal.show(this, 256);
        // Only the close event does anything: it shows the same farewell toast that the install
        // flow and the dialog's second button show.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean b) {

            }

            @Override
            public void onInterstitialFailedToLoad() {

            }

            @Override
            public void onInterstitialShown() {

            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.bye1) + " " + getString(nameRes) + " " + getString(R.string.bye2),
                        Toast.LENGTH_SHORT).show();
            }
        });
        FloatingActionButton fab = findViewById(R.id.fab);
        // The install copies and extracts files, so it runs off the UI thread. Each tap starts its
        // own new thread.
        fab.setOnClickListener(view -> new Thread() {
            @Override
            public void run() {
                try {
                    // The type string chooses the path. Exactly "TYPE_MAP" installs a world; any
                    // other value installs both a behaviour pack and a resource pack.
                    if (getString(typeRes).equals("TYPE_MAP"))
                        installMap(getString(mapNameRes));
                    else {
                        installPacks(getString(behNameRes), getString(resNameRes));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The dialog and the toast must be created on the UI thread, because this code
                    // runs on the worker thread.
                    runOnUiThread(() -> {
                        // With rateDialogCount starting at 0, the first and second installs show the
                        // rate dialog. The third and later installs show only the toast.
                        if (rateDialogCount < 2) {
                            showRateDialog();
                            rateDialogCount++;
                        }
                        else
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.bye1) + " " + getString(nameRes) + " " + getString(R.string.bye2),
                                    Toast.LENGTH_SHORT).show();
                    });
                }
            }
        }.start());
    }

    /**
     * Sets all six resource fields in one switch for indexes 0 to 13. Any other index matches no
     * case and leaves the fields unchanged. The drawable order matches IconIds.iconResIds, and the
     * name IDs match getNameForIndex.
     */
    public void applyItemResources(int index) {
        switch (index) {
            case 0:
                iconRes = R.drawable.main;
                mapNameRes = R.string.map_name;
                behNameRes = R.string.beh_name;
                resNameRes = R.string.res_name;
                typeRes = R.string.type_of_app;
                nameRes = R.string.main_name;
                break;
            case 1:
                iconRes = R.drawable.bonus1;
                mapNameRes = R.string.bonus1_map_name;
                behNameRes = R.string.bonus1_beh_name;
                resNameRes = R.string.bonus1_res_name;
                typeRes = R.string.type_of_bonus1;
                nameRes = R.string.bonus1_name;
                break;
            case 2:
                iconRes = R.drawable.bonus2;
                mapNameRes = R.string.bonus2_map_name;
                behNameRes = R.string.bonus2_beh_name;
                resNameRes = R.string.bonus2_res_name;
                typeRes = R.string.type_of_bonus2;
                nameRes = R.string.bonus2_name;
                break;
            case 3:
                iconRes = R.drawable.bonus3;
                mapNameRes = R.string.bonus3_map_name;
                behNameRes = R.string.bonus3_beh_name;
                resNameRes = R.string.bonus3_res_name;
                typeRes = R.string.type_of_bonus3;
                nameRes = R.string.bonus3_name;
                break;
            case 4:
                iconRes = R.drawable.bonus4;
                mapNameRes = R.string.bonus4_map_name;
                behNameRes = R.string.bonus4_beh_name;
                resNameRes = R.string.bonus4_res_name;
                typeRes = R.string.type_of_bonus4;
                nameRes = R.string.bonus4_name;
                break;
            case 5:
                iconRes = R.drawable.bonus5;
                mapNameRes = R.string.bonus5_map_name;
                behNameRes = R.string.bonus5_beh_name;
                resNameRes = R.string.bonus5_res_name;
                typeRes = R.string.type_of_bonus5;
                nameRes = R.string.bonus5_name;
                break;
            case 6:
                iconRes = R.drawable.bonus6;
                mapNameRes = R.string.bonus6_map_name;
                behNameRes = R.string.bonus6_beh_name;
                resNameRes = R.string.bonus6_res_name;
                typeRes = R.string.type_of_bonus6;
                nameRes = R.string.bonus6_name;
                break;
            case 7:
                iconRes = R.drawable.bonus7;
                mapNameRes = R.string.bonus7_map_name;
                behNameRes = R.string.bonus7_beh_name;
                resNameRes = R.string.bonus7_res_name;
                typeRes = R.string.type_of_bonus7;
                nameRes = R.string.bonus7_name;
                break;
            case 8:
                iconRes = R.drawable.bonus8;
                mapNameRes = R.string.bonus8_map_name;
                behNameRes = R.string.bonus8_beh_name;
                resNameRes = R.string.bonus8_res_name;
                typeRes = R.string.type_of_bonus8;
                nameRes = R.string.bonus8_name;
                break;
            case 9:
                iconRes = R.drawable.bonus9;
                mapNameRes = R.string.bonus9_map_name;
                behNameRes = R.string.bonus9_beh_name;
                resNameRes = R.string.bonus9_res_name;
                typeRes = R.string.type_of_bonus9;
                nameRes = R.string.bonus9_name;
                break;
            case 10:
                iconRes = R.drawable.bonus10;
                mapNameRes = R.string.bonus10_map_name;
                behNameRes = R.string.bonus10_beh_name;
                resNameRes = R.string.bonus10_res_name;
                typeRes = R.string.type_of_bonus10;
                nameRes = R.string.bonus10_name;
                break;
            case 11:
                iconRes = R.drawable.bonus11;
                mapNameRes = R.string.bonus11_map_name;
                behNameRes = R.string.bonus11_beh_name;
                resNameRes = R.string.bonus11_res_name;
                typeRes = R.string.type_of_bonus11;
                nameRes = R.string.bonus11_name;
                break;
            case 12:
                iconRes = R.drawable.bonus12;
                mapNameRes = R.string.bonus12_map_name;
                behNameRes = R.string.bonus12_beh_name;
                resNameRes = R.string.bonus12_res_name;
                typeRes = R.string.type_of_bonus12;
                nameRes = R.string.bonus12_name;
                break;
            case 13:
                iconRes = R.drawable.bonus13;
                mapNameRes = R.string.bonus13_map_name;
                behNameRes = R.string.bonus13_beh_name;
                resNameRes = R.string.bonus13_res_name;
                typeRes = R.string.type_of_bonus13;
                nameRes = R.string.bonus13_name;
                break;
        }
    }

    /**
     * Copies <mapName>.zip into the worlds folder, then extracts it into a sibling folder named
     * after the map. For mapName "x", the files land in minecraftWorlds/x, and unzip then deletes
     * minecraftWorlds/x.zip.
     */
    public void installMap(String mapName) throws IOException {
        copyAssetToFolder(mapName + zipExtension, "map");
        unzip(new File(comMojangPath + worldsFolder + "/" + mapName + zipExtension), new File(comMojangPath + worldsFolder + "/" + mapName));
    }

    /**
     * Both zips are copied before either is extracted. If the behaviour pack unzip throws, the
     * resource pack is never extracted and its zip stays in the resource packs folder.
     */
    public void installPacks(String beh, String res) throws IOException {
        copyAssetToFolder(beh + zipExtension, "beh");
        copyAssetToFolder(res + zipExtension, "res");
        unzip(new File(comMojangPath + behaviorPacksFolder + "/" + beh + zipExtension), new File(comMojangPath + behaviorPacksFolder + "/" + beh));
        unzip(new File(comMojangPath + resourcePacksFolder + "/" + res + zipExtension), new File(comMojangPath + resourcePacksFolder + "/" + res));
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap, so it closes only through one of
     * its two buttons.
     */
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Rate opens the store page. The AlertDialog closes by itself after a button click.
        builder.setPositiveButton(R.string.alertDialogRateRate, (dialog, which) -> openStorePage());
        builder.setNegativeButton(R.string.alertDialogLaterRate, (dialog, which) -> {
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.bye1) + " " + getString(nameRes) + " " + getString(R.string.bye2),
                    Toast.LENGTH_SHORT).show();
            dialog.cancel();
            // After Later, an interstitial is shown. Its close callback, registered in onCreate,
            // shows the farewell toast a second time.
            Appodeal.show(this, Appodeal.INTERSTITIAL);
        });
        builder.setMessage(R.string.alertDialogMessageRate);
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        // Styling waits for onShow because getButton returns the buttons only once the dialog has
        // been shown.
        alert.setOnShowListener(dialog -> {
            AlertDialog alertDialog = (AlertDialog) dialog;
            Button rateBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            rateBtn.setTextColor(getResources().getColor(R.color.alert_button_active));
            rateBtn.setTypeface(Typeface.DEFAULT_BOLD);
            rateBtn.invalidate();
            Button cancelBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            cancelBtn.setTextColor(getResources().getColor(R.color.alert_button_inactive));
            cancelBtn.setTypeface(Typeface.DEFAULT_BOLD);
            cancelBtn.invalidate();
        });
        alert.show();
    }

    /**
     * Reads the whole asset into memory, then writes it under the folder chosen by type. Any
     * IOException, on either the read or the write, is logged and ends the method, so callers see
     * no error from it.
     */
    public void copyAssetToFolder(String assetName, String type) {
        AssetManager mgr = getAssets();
        byte[] buffer = null;
        try {
            InputStream is = mgr.open(assetName);
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (final IOException ioe) {
            ioe.printStackTrace();
            return;
        }
        // Kept only when type matches none of "map", "beh" or "res". installMap and installPacks
        // pass only those three values.
        File file = new File("");
        switch (type) {
            case "map":
                file = new File(comMojangPath + worldsFolder, assetName);
                break;
            case "beh":
                file = new File(comMojangPath + behaviorPacksFolder, assetName);
                break;
            case "res":
                file = new File(comMojangPath + resourcePacksFolder, assetName);
                break;
        }
        try {
            // Opening the stream creates or truncates the target file. The folder must already
            // exist, since nothing here creates it; otherwise the open throws and the exception is
            // logged.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(buffer);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (final IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Given a path to a zip file, extract its content to {@code path}. If {@code path} or any of its
     * parents do not exist, they will be created. The zip file is deleted afterwards.
     */
    public void unzip(File zipFile, File path) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            // One 8 KiB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            for (ZipEntry zipEntry; (zipEntry = zis.getNextEntry()) != null; ) {
                // Entry names resolve against path, so an entry "a/b.txt" becomes path/a/b.txt.
                File file = new File(path, zipEntry.getName());
                // A directory entry needs the directory itself created, while a file entry needs
                // its parent.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();
                // mkdirs also creates missing parents. An existing directory passes the first
                // check, so a second file in the same folder does not reach the exception.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }

                // Directory entries have no content to write
                if (zipEntry.isDirectory()) {
                    continue;
                }

                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // zis.read returns -1 at the end of the current entry, not at the end of the
                    // whole archive, so this loop copies exactly one entry.
                    for (int len; (len = zis.read(buffer)) != -1; ) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            // The stream is closed before the delete. The zip is deleted even when extraction
            // threw partway through.
            zis.close();
            zipFile.delete();
        }

    }

    /**
     * Tries the store app's market URI first. If no activity can handle it, it falls back to the
     * store's web page for the same package name.
     */
    public void openStorePage() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Returns the display name for indexes 0 to 13 and an empty string for any other index. The
     * IDs are the same nameRes values that applyItemResources sets.
     */
    public String getNameForIndex(int index) {
        String name = "";
        switch (index) {
            case 0:
                name = getString(R.string.main_name);
                break;
            case 1:
                name = getString(R.string.bonus1_name);
                break;
            case 2:
                name = getString(R.string.bonus2_name);
                break;
            case 3:
                name = getString(R.string.bonus3_name);
                break;
            case 4:
                name = getString(R.string.bonus4_name);
                break;
            case 5:
                name = getString(R.string.bonus5_name);
                break;
            case 6:
                name = getString(R.string.bonus6_name);
                break;
            case 7:
                name = getString(R.string.bonus7_name);
                break;
            case 8:
                name = getString(R.string.bonus8_name);
                break;
            case 9:
                name = getString(R.string.bonus9_name);
                break;
            case 10:
                name = getString(R.string.bonus10_name);
                break;
            case 11:
                name = getString(R.string.bonus11_name);
                break;
            case 12:
                name = getString(R.string.bonus12_name);
                break;
            case 13:
                name = getString(R.string.bonus13_name);
                break;
        }
        return name;
    }
}
