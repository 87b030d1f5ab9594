/*
 * Tests the profile edit form for member m1. Saved fields fill the text views and spinners. The
 * date picker sets both the date of birth and the age, choosing a religion reloads the caste
 * spinner, and the update button writes the form back and finishes with RESULT_OK. Further cases
 * cover spinners restored from stored text, values that match no entry, fields locked for a
 * verified member, and the show-my-profile check box, which writes straight to the database and
 * shows a snackbar.
 */
package com.jalsanix.matrimony.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.database.FirebaseDatabase;
import com.jalsanix.matrimony.AppTest;
import com.jalsanix.matrimony.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.Map;

public class EditDetailsActivityTest extends AppTest {

    /**
     * Applies the changes to the stored m1 record and idles so they land, then points the session
     * at m1 before building the screen, so the form reads m1 with the changes in place.
     */
    private static EditDetailsActivity open(Map<String, Object> changes) {
        FirebaseDatabase.getInstance().getReference("user/m1").updateChildren(changes);
        idle();
        session().setUid("m1");
        EditDetailsActivity edit = Robolectric.buildActivity(EditDetailsActivity.class).setup().get();
        idle();
        return edit;
    }

    /**
     * Builds a map from alternating key and value arguments. A null value is kept as a key mapped
     * to null, which updateChildren treats as a removal; the first test uses this to clear caste.
     */
    private static Map<String, Object> values(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static Spinner spinner(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void savedValuesFillFormDateAndReligionPickAndUpdateWritesIt() {
        // Caste is removed before the screen opens, so the caste checked after saving can only
        // come from the selection made below.
        EditDetailsActivity edit = open(values("caste", null));
        assertEquals("Arun Kumar", text(edit, R.id.nameEdtTxt));
        // A stored date of birth is shown as day, month name and year, separated by " - ".
        assertEquals("5 - March - 1994", text(edit, R.id.dobTxt));
        assertEquals("Hindu", spinner(edit, R.id.religionSpinner).getSelectedItem());
        assertEquals("single", spinner(edit, R.id.maritalSpinner).getSelectedItem());

        edit.findViewById(R.id.dobTxt).performClick();
        idle();
        // The picker is a DialogFragment found by its "datePicker" tag. Its dialog is set directly
        // and then confirmed with the positive button.
        DialogFragment picker = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePickerDialog months are zero-based, so 0 is January, which matches the text checked
        // next.
        dialog.updateDate(1995, 0, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5 - January - 1995", text(edit, R.id.dobTxt));
        // The expected age is the number of whole years from 5 January 1995 to today, computed
        // with java.time, so this check follows the current date.
        int age = Period.between(LocalDate.of(1995, 1, 5), LocalDate.now()).getYears();
        assertEquals(String.valueOf(age), text(edit, R.id.ageEdtTxt));

        // Position 3 is the religion saved as Christian below. Selecting it reloads the caste
        // spinner with 36 entries.
        spinner(edit, R.id.religionSpinner).setSelection(3);
        idle();
        Spinner caste = spinner(edit, R.id.casteSpinner);
        assertEquals(36, caste.getAdapter().getCount());
        assertEquals("Basel Mission", caste.getAdapter().getItem(1));
        // Caste position 5 and sex position 1 come back after saving as the caste and as Female.
        caste.setSelection(5);
        ((EditText) edit.findViewById(R.id.nameEdtTxt)).setText("Arun K");
        spinner(edit, R.id.sexSpinner).setSelection(1);
        idle();

        edit.findViewById(R.id.updateBtn).performClick();
        idle();
        Map<?, ?> saved = (Map<?, ?>) read("user/m1");
        assertEquals("Arun K", saved.get("name"));
        assertEquals("Female", saved.get("sex"));
        assertEquals("5 - January - 1995", saved.get("dob"));
        assertEquals(String.valueOf(age), saved.get("age"));
        assertEquals("Christian", saved.get("religion"));
        assertEquals("Chaldean Syrian", saved.get("caste"));
        // Location and family type are never touched in the form, so they are written back with
        // their stored values.
        assertEquals("Kakkanad", saved.get("location"));
        assertEquals("Nuclear", saved.get("familytype"));
        // Saving finishes the screen and hands RESULT_OK to the caller.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void hintSpinnersRestoreFromOneOthersFromZero() {
        // Every value here exists in its spinner, so each one must be restored. An empty
        // verifiedimg counts as unverified, which leaves name and religion editable.
        EditDetailsActivity edit = open(values("jobcategory", "No Job", "complexion", "Black", "bodytype", "Slim",
                "bloodgroup", "O-", "religion", "Islam", "caste", "Sunni", "maritalstatus", "Divorced", "sex", "Female",
                "profile_for", "Friend", "food", "Eggetarian", "smoke", "Occasionally", "drink", "Yes", "verifiedimg", ""));
        assertEquals("No Job", spinner(edit, R.id.jobcategorySpinner).getSelectedItem());
        assertEquals("Black", spinner(edit, R.id.complexionSpinner).getSelectedItem());
        assertEquals("Slim", spinner(edit, R.id.bodytypeSpinner).getSelectedItem());
        assertEquals("O-", spinner(edit, R.id.bloodgroupSpinner).getSelectedItem());
        assertEquals("Islam", spinner(edit, R.id.religionSpinner).getSelectedItem());
        assertEquals("Sunni", spinner(edit, R.id.casteSpinner).getSelectedItem());
        // Matching ignores case: the stored value is capitalised, but the marital spinner's entry
        // is lower case.
        assertEquals("divorced", spinner(edit, R.id.maritalSpinner).getSelectedItem());
        assertEquals("Female", spinner(edit, R.id.sexSpinner).getSelectedItem());
        assertEquals("Friend", spinner(edit, R.id.profileforSpinner).getSelectedItem());
        assertEquals("Eggetarian", spinner(edit, R.id.foodhabitSpinner).getSelectedItem());
        assertEquals("Occasionally", spinner(edit, R.id.smokingSpinner).getSelectedItem());
        assertEquals("Yes", spinner(edit, R.id.drinkingSpinner).getSelectedItem());
        assertTrue(edit.findViewById(R.id.nameEdtTxt).isEnabled());
        assertTrue(edit.findViewById(R.id.religionSpinner).isEnabled());
    }

    @Test
    public void unknownValuesStayVerifiedMemberLockedAndShowProfileNotWrittenBack() {
        // Values that match no entry leave their spinners at position 0. A non-empty verifiedimg
        // locks name, religion and caste.
        EditDetailsActivity edit = open(values("bodytype", "Athletic", "profile_for", "Cousin", "verifiedimg", "v.png"));
        assertEquals(0, spinner(edit, R.id.bodytypeSpinner).getSelectedItemPosition());
        assertEquals(0, spinner(edit, R.id.profileforSpinner).getSelectedItemPosition());
        assertFalse(edit.findViewById(R.id.nameEdtTxt).isEnabled());
        assertFalse(edit.findViewById(R.id.religionSpinner).isEnabled());
        assertFalse(edit.findViewById(R.id.casteSpinner).isEnabled());

        CheckBox show = edit.findViewById(R.id.show_my_profile_check_box);
        assertTrue(show.isChecked());
        int snackbarText = com.google.android.material.R.id.snackbar_text;
        // No snackbar exists before the click, so the one found afterwards comes from toggling the
        // box.
        assertNull(edit.getWindow().getDecorView().findViewById(snackbarText));
        show.performClick();
        idle();
        // Unchecking the box writes the boolean false at once, without pressing update.
        assertEquals(false, read("user/m1/show_my_profile"));
        assertNotNull(edit.getWindow().getDecorView().findViewById(snackbarText));
    }
}
