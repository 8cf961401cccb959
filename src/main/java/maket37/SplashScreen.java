/*
 * Checks connectivity, configures and initializes the Appodeal SDK on one thread, and cycles
 * loading texts on another before handing off to MainActivity. networkAvailable is shared across
 * threads: the UI thread clears it when no network is found, and the loading thread reads it
 * before starting MainActivity. onPause finishes the activity, and that also stops the text loop
 * early through isFinishing.
 */
package maket37;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

/**
 * Starts ad setup and cycles loading texts for about 25 seconds (100 steps of 250 ms). It then
 * opens MainActivity, but only if a network was found and the splash has not been left.
 */
public class SplashScreen extends Activity {

    /**
     * Starts true and is set false only in onCreate, so a failed network check blocks the hand-off
     * to MainActivity.
     */
    private boolean networkAvailable = true;
    private boolean consent;
    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Without a network, a non-cancelable dialog appears whose only button finishes the
        // activity. The threads below still start.
        if (!isNetworkAvailable(this)) {
            networkAvailable = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.alertTittle)
                    .setMessage(R.string.alertMessage)
                    .setCancelable(false)
                    .setNegativeButton(R.string.alertExit, (dialog, which) -> {
                        finish();
                    });
            builder.create().show();
        }
        // Consent flag set by createIntent, false when absent. It is passed on to
        // Appodeal.initialize.
        consent = getIntent().getBooleanExtra("consent", false);
        loadingText = findViewById(R.id.loading);
        String[] loadingTexts = getResources().getStringArray(R.array.loading);
        // The setup calls run in order, so every disableNetwork and setAutoCache call is made
        // before initialize.
        Thread appodealThread = new Thread(() -> {
            Appodeal.setTesting(false);
            Appodeal.setSmartBanners(true);
            Appodeal.disableNetwork(this, "adcolony");
            Appodeal.disableNetwork(this, "picasso");
            Appodeal.disableNetwork(this, "mopub");
            Appodeal.setAutoCache(64, true);
            Appodeal.setAutoCache(256, true);
            Appodeal.setAutoCache(Appodeal.INTERSTITIAL, true);
            Appodeal.setAutoCache(128, true);
            Appodeal.setBannerViewId(R.id.banner);
            Appodeal.setMrecViewId(R.id.mrec);
            Appodeal.initialize(this, getString(R.string.appodeal_key), 451, consent);
        });
        Thread loadingTextsThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Stops after 100 steps, or as soon as the activity is finishing.
                    for (int i = 0; i < 100 && !isFinishing(); i++) {
                        int finalI = i;
                        runOnUiThread(() -> {
                            // finalI % 4 cycles through the first four strings; for example, step
                            // 5 shows index 1. The array must hold at least four entries.
                            loadingText.setText(loadingTexts[finalI % 4]);
                        });
                        sleep(250);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // This sits in finally, so an interrupted wait still moves on to MainActivity,
                    // unless the splash was left (onPause finishes it).
                    if (networkAvailable && !isFinishing())
                        startActivity(new Intent(SplashScreen.this, MainActivity.class));
                }
            }
        };
        appodealThread.setPriority(Thread.MAX_PRIORITY);
        appodealThread.start();
        loadingTextsThread.setPriority(Thread.MIN_PRIORITY);
        loadingTextsThread.start();
        // onCreate blocks the UI thread until Appodeal setup finishes. The loading thread keeps
        // running meanwhile, but its text updates wait in the queue until onCreate returns.
        try {
            appodealThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the splash ends it, which also makes isFinishing true and so stops the loading
        // loop and the hand-off.
        finish();
    }
    public static Intent createIntent(Context context, boolean consent) {
        Intent intent = new Intent(context, SplashScreen.class);
        intent.putExtra("consent", consent);
        return intent;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        // isConnectedOrConnecting counts a network that is still being set up as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
