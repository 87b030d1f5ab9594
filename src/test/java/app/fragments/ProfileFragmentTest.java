/*
 * The profile tab is tested against the fixture data for member m1. Its fields and stored gallery
 * images must be shown. Deleting an image must remove both its stored file and its database entry.
 * The show-my-profile box must write nothing until the fragment has its value.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.jalsanix.matrimony.Activity.HomeActivity;
import com.jalsanix.matrimony.AppTest;
import com.jalsanix.matrimony.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class ProfileFragmentTest extends AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HomeActivity showProfile() {
        // The session is marked with profileupdated "done" before HomeActivity starts; then the
        // profile tab replaces the first screen.
        session().setProfileUpdated("done");
        HomeActivity home = startHome();
        home.showProfileFragment();
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMemberDataAndImagesAndDeletesAnImage() throws Exception {
        // Storage writes go to a temporary folder, so the download URL below is a local file path
        // the test can check on disk.
        System.setProperty("firebase.storage.dir", tmp.newFolder("storage").getPath());
        File picked = tmp.newFile("a.png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        StorageReference ref = FirebaseStorage.getInstance().getReference().child("images/m1/a");
        ref.putFile(Uri.fromFile(picked));
        idle();
        AtomicReference<String> url = new AtomicReference<>();
        ref.getDownloadUrl().addOnSuccessListener(u -> url.set(u.toString()));
        idle();
        // The URL becomes m1's only image, under key k1, so the profile list should show exactly
        // one item.
        FirebaseDatabase.getInstance().getReference("user/m1/images").setValue(Collections.singletonMap("k1", url.get()));
        idle();

        HomeActivity home = showProfile();
        idle();
        assertEquals("Arun Kumar", text(home, R.id.nameTxt));
        assertEquals("+911234500001", text(home, R.id.phoneTxt));
        assertEquals("arun@mail.example", text(home, R.id.mailidTxt));
        assertEquals("Kakkanad", text(home, R.id.locationTxt));
        assertEquals("Software engineer who likes music", text(home, R.id.aboutTxt));
        RecyclerView images = home.findViewById(R.id.profileimagesrecyclerView);
        assertEquals(1, images.getAdapter().getItemCount());

        // The list has no real window, so it is measured and laid out by hand. Without this no
        // view holder exists, and findViewHolderForAdapterPosition returns null.
        images.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        images.layout(0, 0, 1000, 400);
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteImg).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting asks for confirmation first; the positive button carries it out.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        File stored = new File(Uri.parse(url.get()).getPath());
        assertFalse(stored.exists());
        // With its only child gone, the images node no longer exists, so it reads as null.
        assertNull(read("user/m1/images"));
    }

    @Test
    public void showMyProfileBoxWritesOnlyOnceLoaded() {
        FirebaseDatabase.getInstance().getReference("user/m1/show_my_profile").removeValue();
        idle();
        HomeActivity home = showProfile();
        // This runs the pending fragment transaction so the checkbox exists, without calling
        // idle(). The first click then lands while the member's data is still unread.
        home.getSupportFragmentManager().executePendingTransactions();
        CheckBox box = home.findViewById(R.id.show_my_profile_check_box);
        box.performClick();
        idle();
        assertTrue(box.isChecked());
        // The box turned on screen, but nothing was stored yet.
        assertNull(read("user/m1/show_my_profile"));

        box.performClick();
        idle();
        // After idle() the loaded state applies, and this second click stores false.
        assertEquals(false, read("user/m1/show_my_profile"));
    }
}
