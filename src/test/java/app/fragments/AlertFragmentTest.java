/*
 * The alerts tab is driven through HomeActivity with two alerts placed in the session beforehand.
 * The test checks that rows follow the stored order, and that clear all empties both the store and
 * the list.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.model.DetailItem;

import com.jalsanix.matrimony.Activity.HomeActivity;
import com.jalsanix.matrimony.AppTest;
import com.jalsanix.matrimony.R;

import org.junit.Test;

import java.util.List;

public class AlertFragmentTest extends AppTest {

    @Test
    public void storedAlertsListedAndClearAllEmptiesTheStore() {
        session().setAlerts(List.of(alert("Meera Nair accepted"), alert("Divya Menon sent an interest")));
        HomeActivity home = startHome();
        home.findViewById(R.id.alertsBtn).performClick();
        idle();
        ListView list = home.findViewById(R.id.alertListview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The title comes from the item's key and the subtitle from its label. The alert helper
        // gives every item the same key, so only the subtitle tells row 1 from row 0.
        assertEquals("You have an alert", ((TextView) row.findViewById(R.id.alertitemtitleTxt)).getText().toString());
        assertEquals("Divya Menon sent an interest", ((TextView) row.findViewById(R.id.alertitemsubtitleTxt)).getText().toString());

        home.findViewById(R.id.clearAllAlert).performClick();
        // The alerts are read back through session(), which shows the clear reached
        // SharedPreferences and not only the adapter.
        assertTrue(session().getAlerts().isEmpty());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyListTxt).getVisibility());
    }

    private static DetailItem alert(String text) {
        DetailItem item = new DetailItem();
        item.setKey("You have an alert");
        item.setLabel(text);
        return item;
    }
}
