/*
 * Builds the item list with a single-choice ArrayAdapter over the item_names string array,
 * overriding getView so each row also shows the icon at the same index on its left. The checked
 * row is set from the static MainActivity.selectedPosition each time the view is created, so the
 * choice survives recreation only while that field holds it.
 */
package maket37.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import maket37.IconIds;
import maket37.MainActivity;
import maket37.R;

/**
 * Lists the items in the order of IconIds.iconResIds, each with its icon and name. Choosing one
 * sets MainActivity.selectedPosition; the button under the list calls MainActivity.onClick.
 */
public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ListView list = view.findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.item_names)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because simple_list_item_single_choice is a single
                // CheckedTextView that forms the whole row.
                TextView row = (TextView) super.getView(position, convertView, parent);
                // The icon and name arrays share an index, so they must match in length and order;
                // a shorter icon array would throw ArrayIndexOutOfBoundsException for the last
                // rows.
                row.setCompoundDrawablesWithIntrinsicBounds(IconIds.iconResIds[position], 0, 0, 0);
                return row;
            }
        });
        list.setItemChecked(MainActivity.selectedPosition, true);
        list.setOnItemClickListener((parent, row, position, id) -> MainActivity.selectedPosition = position);
        return view;
    }
}
