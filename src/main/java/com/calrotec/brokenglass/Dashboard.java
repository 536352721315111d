/*
 * Builds the list from the title resources in onCreate and maps a tapped row's position straight
 * to the gallery class at the same index.
 */
package com.calrotec.brokenglass;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: lists the four galleries by their titles, and a tap opens that gallery.
 */
public class Dashboard extends ListActivity {

    private static final Class<?>[] GALLERIES = {
            Gallery110943.class, Gallery110947.class, Gallery110948.class, Gallery110950.class};

    /**
     * Parallel to GALLERIES: entry i titles gallery i, so both arrays must keep the same order and
     * length.
     */
    private static final int[] TITLES = {
            R.string.Gallery110943_activity_title, R.string.Gallery110947_activity_title,
            R.string.Gallery110948_activity_title, R.string.Gallery110950_activity_title};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Position 2, for example, opens Gallery110948; only the started intent's class differs
        // from row to row.
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }
}
