/*
 * Runs once per gallery. A Dashboard tap must start that gallery, whose screen then shows its
 * title, one grid cell per index file and a hidden, empty ad slot. Up from the gallery must return
 * to the Dashboard.
 */
package com.calrotec.brokenglass;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class NavigationTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Screens.galleries();
    }

    private final String gallery;

    public NavigationTest(String gallery) {
        this.gallery = gallery;
    }

    @Test
    public void dashboardTapOpensTheGalleryWithItsGrid() throws Exception {
        Dashboard dashboard = Screens.start(Dashboard.class, new Intent());
        ListView list = dashboard.getListView();
        // The Dashboard lists galleries in Screens.GALLERIES order, so the name's index is its
        // row.
        int position = Screens.GALLERIES.indexOf(gallery);
        list.performItemClick(list.getChildAt(position), position, position);

        // Robolectric only records started intents, so the test takes the recorded one and starts
        // that screen itself.
        Intent intent = Screens.nextStarted();
        assertEquals(Screens.screen(gallery).getName(), intent.getComponent().getClassName());
        Activity screen = Screens.start(Screens.screen(gallery), intent);
        assertEquals(screen.getString(Screens.resource(screen, gallery + "_activity_title", "string")),
                screen.getActionBar().getTitle());
        // The child count only equals the array length when every cell is laid out, so the whole
        // grid has to fit on the test screen.
        assertEquals(screen.getResources().getStringArray(Screens.resource(screen, gallery + "_photo_index_files", "array")).length,
                ((RecyclerView) screen.findViewById(R.id.recycler)).getChildCount());
        LinearLayout adSlot = (LinearLayout) screen.findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, adSlot.getVisibility());
        assertEquals(0, adSlot.getChildCount());
    }

    @Test
    public void upGoesBackToTheDashboard() throws Exception {
        Activity screen = Screens.start(gallery);
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));

        Intent intent = Screens.nextStarted();
        assertEquals(Dashboard.class.getName(), intent.getComponent().getClassName());
        // Up must carry CLEAR_TOP and finish the gallery, so a Dashboard already in the back stack
        // is brought back rather than stacked again.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
