/*
 * Checks that the list rows match IconIds and the string names, and that a click stores the
 * position in MainActivity.selectedPosition. After saving, destroying and recreating from the
 * bundle, it checks that the checked row and the open button's intent still carry position 5.
 */
package maket37;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsItemsAndOpensTheChosenOneAfterRecreation() {
        MainActivity.selectedPosition = 0;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = main.findViewById(R.id.list);
        assertEquals(IconIds.iconResIds.length, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            // Row 0 uses main_name, and row i uses bonus{i}_name; for example row 4 uses
            // bonus4_name.
            String name = i == 0 ? "main_name" : "bonus" + i + "_name";
            assertEquals(main.getString(main.getResources().getIdentifier(name, "string", main.getPackageName())),
                    row.getText().toString());
            // Drawables are separate instances, so they are compared by their shared constant
            // state.
            assertSame(main.getDrawable(IconIds.iconResIds[i]).getConstantState(),
                    row.getCompoundDrawables()[0].getConstantState());
        }
        shadowOf(list).performItemClick(5);
        assertEquals(5, MainActivity.selectedPosition);

        // The process dies with the choice saved; the new one starts again from 0.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        // With the static field back at 0, the checked position 5 below can only come from the
        // saved bundle.
        MainActivity.selectedPosition = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        main = controller.get();
        // Restoring must not add a second fragment on top of the one the fragment manager
        // recreates.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertEquals(5, ((ListView) main.findViewById(R.id.list)).getCheckedItemPosition());

        main.findViewById(R.id.open).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScrollingActivity.class.getName(), next.getComponent().getClassName());
        // The default -1 tells a missing extra apart from any item number.
        assertEquals(5, next.getIntExtra("no", -1));
    }
}
