/*
 * The requests tab must open on the sent list, with the sent button disabled, and the received
 * button must switch lists. An empty received list must show a message. A recycled row must never
 * keep the previous member's name while its own member loads.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.adapters.LabourListAdapter;

import com.google.firebase.database.FirebaseDatabase;
import com.jalsanix.matrimony.Activity.HomeActivity;
import com.jalsanix.matrimony.AppTest;
import com.jalsanix.matrimony.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestsFragmentTest extends AppTest {

    @Test
    public void sentFirstThenReceivedAndEmptyText() {
        HomeActivity home = startHome();
        open(home);
        assertFalse(home.findViewById(R.id.sendBtn).isEnabled());
        // shown binds one row per item and waits for each name, so the lists are compared by
        // display name in adapter order.
        assertEquals(List.of("Meera Nair"), shown(home));
        home.findViewById(R.id.receivedBtn).performClick();
        assertEquals(List.of("Divya Menon"), shown(home));

        // Only the received list is emptied; the sent list must stay as it was.
        FirebaseDatabase.getInstance().getReference("user/m1/interestlist").removeValue();
        idle();
        // Reopening the tab builds a new fragment, which starts on the sent list again.
        open(home);
        assertEquals(List.of("Meera Nair"), shown(home));
        home.findViewById(R.id.receivedBtn).performClick();
        TextView message = home.findViewById(R.id.messageTxt);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No Requests received", message.getText().toString());
        assertEquals(List.of(), shown(home));
        home.findViewById(R.id.sendBtn).performClick();
        // Switching back to sent hides the message, even though the empty list was the received
        // one.
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void reusedRowShowsOnlyItsOwnUser() {
        Map<String, Object> change = new HashMap<>();
        // One multi-path update adds f2 as a second pending sent entry and deletes f2's about.
        // Rebinding row 0's holder to position 1 therefore meets a member with no about text.
        change.put("m1/sentinterestlist/f2", Map.of("uid", "f2", "status", "pending"));
        change.put("f2/about", null);
        FirebaseDatabase.getInstance().getReference("user").updateChildren(change);
        idle();
        HomeActivity home = startHome();
        open(home);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        LabourListAdapter.LabourViewHolder row = (LabourListAdapter.LabourViewHolder) list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        idle();
        assertEquals("Meera Nair", row.nameText.getText().toString());
        list.getAdapter().bindViewHolder(row, 1);
        // This is checked before idle(): the reused row must be blanked when it is bound, not left
        // showing the earlier member until the load returns.
        assertEquals("", row.nameText.getText().toString());
        idle();
        assertEquals("Divya Menon", row.nameText.getText().toString());
        assertEquals("", row.aboutText.getText().toString());
    }

    private static void open(HomeActivity home) {
        home.findViewById(R.id.requestsBtn).performClick();
        idle();
    }

    private static List<String> shown(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        // A hidden list counts as showing no names, whatever its adapter still holds.
        if (list.getVisibility() != View.VISIBLE) {
            return names;
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            LabourListAdapter.LabourViewHolder row = (LabourListAdapter.LabourViewHolder) adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            idle();
            names.add(row.nameText.getText().toString());
        }
        return names;
    }
}
