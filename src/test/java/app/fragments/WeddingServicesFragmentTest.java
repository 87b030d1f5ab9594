/*
 * Opens the services list from the home screen's services button and checks that it shows two
 * entries. It taps each entry's image and checks that each tap starts an ACTION_VIEW intent, and
 * that the two addresses opened match the expected pair. It then detaches and reattaches the
 * fragment in the home container to check that the rebuilt list still holds both entries.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsanix.matrimony.Activity.HomeActivity;
import com.jalsanix.matrimony.AppTest;
import com.jalsanix.matrimony.R;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class WeddingServicesFragmentTest extends AppTest {

    @Test
    public void entriesListedAndImageTapOpensLink() {
        HomeActivity home = startHome();
        home.findViewById(R.id.servicesBtn).performClick();
        idle();
        RecyclerView list = home.findViewById(R.id.rvWedServices);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Each row is created and bound straight through the adapter instead of by laying out
            // the list, so its image view can be clicked without measuring anything.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            row.itemView.findViewById(R.id.serviceimg_item_img).performClick();
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            opened.add(view.getDataString());
        }
        assertEquals(Set.of("https://services.example/photography", "https://services.example/catering"), opened);

        Fragment services = home.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
        // commitNow runs the detach and the attach at once, so the fragment's view is torn down
        // and rebuilt before the count is read again.
        home.getSupportFragmentManager().beginTransaction().detach(services).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(services).commitNow();
        idle();
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rvWedServices)).getAdapter().getItemCount());
    }
}
