/*
 * Shows the item chosen earlier, passed as the "no" extra, with its name as the activity title.
 * When the floating button is tapped, it forwards the same index to InstallationActivity. The ad
 * shown in onCreate is resumed with the same type value in onResume.
 */
package maket37;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.appodeal.ads.Appodeal;

public class ScrollingActivity extends AppCompatActivity {

    public int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means index 0.
        selectedIndex = getIntent().getIntExtra("no", 0);
        setTitle(getTitleForIndex(selectedIndex));
        setContentView(R.layout.activity_scrolling);
        Appodeal.show(this, 64);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        // Passes selectedIndex on under the same "no" key that InstallationActivity reads in its
        // onCreate.
        fab.setOnClickListener(view -> {
            Intent intent = new Intent(this, InstallationActivity.class);
            intent.putExtra("no", selectedIndex);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same ad type 64 that onCreate shows.
        Appodeal.onResume(this, 64);
    }

    /**
     * Indexes 0 to 13 map to the same name strings as InstallationActivity.getNameForIndex. Any
     * other index falls to default and gives an empty title.
     */
    public String getTitleForIndex(int index) {
        String title = "";
        switch (index) {
            case 0:
                title = getString(R.string.main_name);
                break;
            case 1:
                title = getString(R.string.bonus1_name);
                break;
            case 2:
                title = getString(R.string.bonus2_name);
                break;
            case 3:
                title = getString(R.string.bonus3_name);
                break;
            case 4:
                title = getString(R.string.bonus4_name);
                break;
            case 5:
                title = getString(R.string.bonus5_name);
                break;
            case 6:
                title = getString(R.string.bonus6_name);
                break;
            case 7:
                title = getString(R.string.bonus7_name);
                break;
            case 8:
                title = getString(R.string.bonus8_name);
                break;
            case 9:
                title = getString(R.string.bonus9_name);
                break;
            case 10:
                title = getString(R.string.bonus10_name);
                break;
            case 11:
                title = getString(R.string.bonus11_name);
                break;
            case 12:
                title = getString(R.string.bonus12_name);
                break;
            case 13:
                title = getString(R.string.bonus13_name);
                break;
            default:
                break;
        }
        return title;
    }


}
