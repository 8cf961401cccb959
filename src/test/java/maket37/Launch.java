package maket37;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host here, so this does the launcher's part. It starts the MAIN/LAUNCHER
 * activity of the manifest, prints what the screen shows while it loads, and then the items of the main
 * screen. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TextView loading = splash.findViewById(R.id.loading);
        Set<String> shown = new HashSet<>();
        shown.add("");
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            if (shown.add(loading.getText().toString()))
                System.out.println(loading.getText());
            shadowOf(splash.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ListView list = main.findViewById(R.id.list);
        System.out.println(main.getTitle() + ":");
        for (int i = 0; i < list.getCount(); i++)
            System.out.println("  " + list.getItemAtPosition(i));
    }
}
