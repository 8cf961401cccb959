/*
 * Hosts MainFragment and opens ScrollingActivity for the item at the static selectedPosition when
 * onClick is called. The fragment is added only on a fresh start. After recreation, the saved
 * position is restored and the fragment manager brings the fragment back by itself.
 */
package maket37;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.appodeal.ads.Appodeal;

import maket37.fragments.MainFragment;

public class MainActivity extends AppCompatActivity
{
    /**
     * Static, so any class can read or change it. onSaveInstanceState stores it under "CUR_POS".
     */
    public static int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Appodeal.show(this, 64);
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("CUR_POS", 0);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MainFragment(), MainFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CUR_POS", selectedPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Appodeal.onResume(this, 64);
    }

    public void onClick(View view) {
        Intent intent = new Intent(this, ScrollingActivity.class);
        intent.putExtra("no", selectedPosition);
        startActivity(intent);
    }

}
