/*
 * Checks that ScrollingActivity titles itself from its "no" extra and passes the same number on to
 * InstallationActivity through the fab.
 */
package maket37;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrollingActivityTest {

    @Test
    public void showsTheItemAndPassesItOnToInstallation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrollingActivity.class).putExtra("no", 9);
        ScrollingActivity item = Robolectric.buildActivity(ScrollingActivity.class, intent).setup().get();
        assertEquals(item.getString(R.string.bonus9_name), item.getSupportActionBar().getTitle().toString());
        item.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(item).getNextStartedActivity();
        assertEquals(InstallationActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of passing as item 0.
        assertEquals(9, next.getIntExtra("no", -1));
    }

    @Test
    public void withoutExtraShowsTheMainItem() {
        ScrollingActivity item = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        // With no extra, the activity falls back to item 0, whose name is main_name.
        assertEquals(item.getString(R.string.main_name), item.getTitle().toString());
    }
}
