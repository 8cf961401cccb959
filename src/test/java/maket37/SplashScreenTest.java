/*
 * Tests SplashScreen as the launcher activity: how it starts the ad SDK and its consent, how it
 * cycles loading texts before opening MainActivity, the no-network dialog, and stopping when left.
 * joinThreadsOf is also used by InstallationActivityTest to wait for activity worker threads.
 */
package maket37;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Joins the worker threads that the given activity class starts as anonymous Thread subclasses. */
    static void joinThreadsOf(Class<?> owner) throws InterruptedException {
        // An anonymous Thread subclass declared inside owner has owner as its enclosing class; a
        // plain Thread given a Runnable does not, so it is never joined. Each join waits at most
        // 60 seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getEnclosingClass() == owner)
                thread.join(60_000);
    }

    private SplashScreen launch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent resolved from the manifest must point at SplashScreen.
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
    }

    @Test
    public void cyclesLoadingTextsStartsAdsThenOpensMainActivity() throws Exception {
        // Consent starts true, so the false checked below proves that a plain launch passes false.
        Appodeal.consent = true;
        long start = System.currentTimeMillis();
        SplashScreen splash = launch();
        assertEquals(451, Appodeal.initializedTypes);
        assertEquals(context.getString(R.string.appodeal_key), Appodeal.appKey);
        assertFalse(Appodeal.consent);
        String[] texts = context.getResources().getStringArray(R.array.loading);
        TextView loading = splash.findViewById(R.id.loading);
        Set<CharSequence> shown = new HashSet<>();
        Intent next;
        // Each round idles the main looper so that posted text changes run, then records the
        // current text, until an activity start is found.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            shadowOf(splash.getMainLooper()).idle();
            shown.add(loading.getText().toString());
            Thread.sleep(20);
        }
        // The splash must last at least 24 seconds and show exactly the first four loading texts.
        assertTrue(System.currentTimeMillis() - start >= 24_000);
        assertEquals(new HashSet<>(Arrays.asList(texts).subList(0, 4)), shown);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkOnlyExitIsLeft() throws Exception {
        // A null active network is how the splash detects that there is no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = launch();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(context.getString(R.string.alertTittle),
                ((TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(context.getString(R.string.alertMessage),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The dialog cannot be dismissed; its negative button is the only way out, and it finishes
        // the splash.
        assertFalse(shadowOf(alert).isCancelable());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(splash.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // After the worker ends, nothing may be started, so a finished splash never opens
        // MainActivity.
        joinThreadsOf(SplashScreen.class);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void leavingTheSplashStopsTheLoadingAndOpensNothing() throws Exception {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // Pausing finishes the splash, and the worker must then end well within 5 seconds, not run
        // the full 24-second loading.
        controller.pause();
        assertTrue(controller.get().isFinishing());
        long start = System.currentTimeMillis();
        joinThreadsOf(SplashScreen.class);
        assertTrue(System.currentTimeMillis() - start < 5_000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void createIntentOpensSplashWithConsent() {
        Appodeal.consent = false;
        // createIntent with true targets SplashScreen, and creating that activity passes consent
        // true to the SDK.
        Intent intent = SplashScreen.createIntent(context, true);
        assertEquals(SplashScreen.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreen.class, intent).create();
        assertTrue(Appodeal.consent);
    }
}
