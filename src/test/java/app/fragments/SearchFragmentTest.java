/*
 * The search results HomeActivity opens with are checked for the fixture's signed-in member. The
 * district spinner and the typed text must narrow them, and a recycled row must be cleared of the
 * earlier profile. Changed records pin the matching rules. Results are compared as sets because
 * their order is shuffled.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.list.adapters.UserListAdapter;

import com.google.firebase.database.FirebaseDatabase;
import com.jalsanix.matrimony.Activity.HomeActivity;
import com.jalsanix.matrimony.AppTest;
import com.jalsanix.matrimony.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SearchFragmentTest extends AppTest {

    @Test
    public void religionThenDistrictThenTypedText() {
        HomeActivity home = startHome();
        assertEquals(Set.of("Meera Nair", "Divya Menon"), shown(home));
        // District position 7 narrows the results to one member. Position 0 brings both back, so
        // it acts as no district filter.
        pickDistrict(home, 7);
        assertEquals(Set.of("Meera Nair"), shown(home));
        pickDistrict(home, 0);
        assertEquals(Set.of("Meera Nair", "Divya Menon"), shown(home));
        EditText search = home.findViewById(R.id.searchEdtTxt);
        // Typed text narrows the current results. The cases that follow pin which fields and which
        // letter cases match, and clearing the text brings the full list back.
        search.setText("Pala");
        assertEquals(Set.of("Divya Menon"), shown(home));
        search.setText("teacher");
        assertEquals(Set.of("Meera Nair"), shown(home));
        search.setText("M");
        assertEquals(Set.of("Meera Nair"), shown(home));
        search.setText("menon");
        assertEquals(Set.of("Divya Menon"), shown(home));
        search.setText("zz");
        // When nothing matches, the empty-state layout is shown and the list is hidden, so shown
        // returns an empty set.
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyLinear).getVisibility());
        assertEquals(Set.of(), shown(home));
        search.setText("");
        assertEquals(Set.of("Meera Nair", "Divya Menon"), shown(home));
    }

    @Test
    public void reusedRowShowsOnlyItsOwnProfile() {
        // With f2's about removed, the second bind must blank the about text that the first bind
        // set.
        FirebaseDatabase.getInstance().getReference("user/f2/about").removeValue();
        idle();
        RecyclerView list = startHome().findViewById(R.id.userRecyclerView);
        UserListAdapter.UserViewHolder row = (UserListAdapter.UserViewHolder) list.getAdapter().createViewHolder(list, 0);
        // The results are shuffled: bind Meera's row first, then reuse it for the other one.
        list.getAdapter().bindViewHolder(row, 0);
        int meera = row.nameText.getText().toString().equals("Meera Nair") ? 0 : 1;
        list.getAdapter().bindViewHolder(row, meera);
        assertEquals("Teacher, loves reading", row.aboutText.getText().toString());
        list.getAdapter().bindViewHolder(row, 1 - meera);
        assertEquals("Divya Menon", row.nameText.getText().toString());
        assertEquals("", row.aboutText.getText().toString());
    }

    @Test
    public void matchingIgnoresCaseAndLeavesOutBlockedHiddenAndSameSex() {
        Map<String, Object> change = new HashMap<>();
        // One multi-path update gives some members matching values in another letter case, and
        // others values that must still be left out. Only one name is expected, both without and
        // with the district filter.
        change.put("f2/religion", "hINDU");
        change.put("f2/district", "ERNAKULAM");
        change.put("f1/isblocked", "false");
        change.put("f4/district", "Ernakulam");
        change.put("m2/religion", "Hindu");
        change.put("m2/district", "Ernakulam");
        FirebaseDatabase.getInstance().getReference("user").updateChildren(change);
        idle();
        HomeActivity home = startHome();
        assertEquals(Set.of("Divya Menon"), shown(home));
        pickDistrict(home, 7);
        assertEquals(Set.of("Divya Menon"), shown(home));

        // The same data is then searched as another member, after one more record change, and a
        // different single result is expected.
        signIn("f3");
        FirebaseDatabase.getInstance().getReference("user/m2/religion").setValue("christian");
        idle();
        assertEquals(Set.of("Faisal Rahman"), shown(startHome()));
    }

    private static void pickDistrict(HomeActivity home, int position) {
        Spinner districts = home.findViewById(R.id.districtSpinner);
        districts.setSelection(position);
        // idle() lets the spinner's posted selection callback and any new query finish before the
        // results are read.
        idle();
    }

    private static Set<String> shown(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.userRecyclerView);
        Set<String> names = new TreeSet<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Before results arrive the adapter may be unset; that also counts as showing no names.
        if (list.getVisibility() != View.VISIBLE || adapter == null) {
            return names;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            UserListAdapter.UserViewHolder row = (UserListAdapter.UserViewHolder) adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            // The TreeSet drops order, since the results come shuffled; it would also merge two
            // rows with the same name.
            names.add(row.nameText.getText().toString());
        }
        return names;
    }
}
