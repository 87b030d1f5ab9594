/*
 * Exercises the two admin screens. AbinActivity lists verification requests, each with verify,
 * block and delete actions. AbinUsersActivity lists members and offers filter buttons and a name
 * search. The helpers lay the list out at a fixed size so that view holders exist for the rows,
 * then read each row's subtitle as its uid. Every action goes through a confirmation dialog whose
 * positive button must be pressed before anything is written.
 */
package com.jalsanix.matrimony.Activity;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.jalsanix.matrimony.AppTest;
import com.jalsanix.matrimony.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminTest extends AppTest {
    /** The sample member that the edit screen's sample-profile row opens. */
    private static final String SAMPLE = "4M4zLzLVQXh9DTzItDL5qdaM0DJ2";

    /**
     * Measuring and laying out at 1080 by 1920 makes the list create holders. Without this step,
     * findViewHolderForAdapterPosition returns null, and only rows that fit this height get a
     * holder.
     */
    private static RecyclerView laidOut(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The uids of the rows shown, in order. */
    private static List<String> shown(Activity activity) {
        RecyclerView rv = laidOut(activity);
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            uids.add(text(rv.findViewHolderForAdapterPosition(i).itemView, R.id.alertitemsubtitleTxt));
        }
        return uids;
    }

    /**
     * Clicks the row's button, presses the positive button on the newest alert dialog, then idles
     * so the database write lands before the caller reads it.
     */
    private static void clickThenConfirm(View row, int buttonId) {
        row.findViewById(buttonId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void verifyRequestsAreListedAndVerifyBlockDeleteWrite() {
        // A malformed entry is written under verify_requests first. The count of one below shows
        // that the screen skips it instead of listing it.
        FirebaseDatabase.getInstance().getReference("verify_requests/-bad").setValue("not a request");
        idle();
        AbinActivity admin = Robolectric.buildActivity(AbinActivity.class).setup().get();
        idle();
        RecyclerView rv = laidOut(admin);
        assertEquals(1, rv.getAdapter().getItemCount());
        idle();
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("f3", text(row, R.id.alertitemsubtitleTxt));
        // The title joins the requester's name and phone number as the name, a newline, " Mob: "
        // and the number.
        assertEquals("Anna Joseph\n Mob: +911234500004", text(row, R.id.alertitemtitleTxt));

        clickThenConfirm(row, R.id.verifyBtn);
        // Verifying stores a non-empty verifiedimg, blocking stores the string "true" and not a
        // boolean, and deleting removes the request node.
        assertFalse(((String) read("user/f3/verifiedimg")).isEmpty());
        clickThenConfirm(row, R.id.blockBtn);
        assertEquals("true", read("user/f3/isblocked"));
        clickThenConfirm(row, R.id.deleteBtn);
        assertNull(read("verify_requests/-req0000000001"));
    }

    @Test
    public void filterButtonsAndNameSearchShowMatchingUsers() {
        // These updates add member n1 with an empty name, mark f1 as prime with the string "true",
        // give f2 a verified image, and put a non-map value under user that must not show up as a
        // row.
        Map<String, Object> changes = new HashMap<>();
        changes.put("n1", new HashMap<>(Map.of("uid", "n1", "name", "", "sex", "Male", "phonenumber", "+911234500007")));
        changes.put("f1/prime", "true");
        changes.put("f2/verifiedimg", "v.png");
        changes.put("stray", "not a user");
        FirebaseDatabase.getInstance().getReference("user").updateChildren(changes);
        idle();
        AbinUsersActivity admin = Robolectric.buildActivity(AbinUsersActivity.class).setup().get();
        idle();
        // The unfiltered list holds the seven stored members plus n1 and leaves out the stray
        // value.
        assertEquals(Arrays.asList(SAMPLE, "f1", "f2", "f3", "f4", "m1", "m2", "n1"), shown(admin));

        admin.findViewById(R.id.withnameBtn).performClick();
        // withname drops n1 because its name is empty, and withoutname shows n1 alone.
        assertEquals(Arrays.asList(SAMPLE, "f1", "f2", "f3", "f4", "m1", "m2"), shown(admin));
        admin.findViewById(R.id.withoutnameBtn).performClick();
        assertEquals(Arrays.asList("n1"), shown(admin));
        admin.findViewById(R.id.primeBtn).performClick();
        assertEquals(Arrays.asList("f1"), shown(admin));
        assertEquals("Meera Nair\n Mob: +911234500002",
                text(laidOut(admin).findViewHolderForAdapterPosition(0).itemView, R.id.alertitemtitleTxt));
        admin.findViewById(R.id.verifiedBtn).performClick();
        assertEquals(Arrays.asList("f2"), shown(admin));
        admin.findViewById(R.id.males).performClick();
        // The gender filters go by the sex field, so n1 appears among the males even though it has
        // no name.
        assertEquals(Arrays.asList("m1", "m2", "n1"), shown(admin));
        admin.findViewById(R.id.females).performClick();
        assertEquals(Arrays.asList(SAMPLE, "f1", "f2", "f3", "f4"), shown(admin));
        // allBtn brings back all eight rows after the narrower filters.
        admin.findViewById(R.id.allBtn).performClick();
        assertEquals(8, shown(admin).size());

        ((EditText) admin.findViewById(R.id.searchEdtTxt)).setText("NAIR");
        assertEquals(Arrays.asList("f1"), shown(admin));
    }
}
