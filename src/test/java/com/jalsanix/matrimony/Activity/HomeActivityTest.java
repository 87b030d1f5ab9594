/*
 * Covers image picking from the profile screen. Tapping the picture or the upload button starts an
 * ACTION_GET_CONTENT pick, and the picked file is copied into storage. Its address is then written
 * either as profilepic or as a new entry under images. Before each test a temporary folder is set
 * through the firebase.storage.dir property, so each test can check that the copies landed there.
 * A further case checks that without the read permission the screen asks for it first and starts
 * the pick only once it is granted.
 */
package com.jalsanix.matrimony.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalsanix.matrimony.AppTest;
import com.jalsanix.matrimony.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class HomeActivityTest extends AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File storage;

    @Before
    public void useTempStorage() throws Exception {
        storage = tmp.newFolder("storage");
        // The property is set before any screen starts, so uploads in every test go to this test's
        // own folder.
        System.setProperty("firebase.storage.dir", storage.getPath());
    }

    /** Opens the profile screen, taps the view that asks for an image, and answers the pick. */
    private HomeActivity pickImage(int viewId) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        session().setProfileUpdated("done");
        HomeActivity home = startHome();
        home.showProfileFragment();
        idle();
        home.findViewById(viewId).performClick();
        // The tap must start a pick for result. That same intent is answered below with a file Uri
        // pointing at a three-byte temp file.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = tmp.newFile("picked.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        return home;
    }

    private void assertStoredCopy(Object url) {
        // The stored address is a URI whose path must name an existing file inside the temp
        // storage folder.
        File copy = new File(Uri.parse((String) url).getPath());
        assertTrue(copy.isFile());
        assertTrue(copy.getAbsolutePath().startsWith(storage.getAbsolutePath()));
    }

    @Test
    public void pickedImageBecomesTheProfilePic() throws Exception {
        pickImage(R.id.profilePic);
        Object url = read("user/m1/profilepic");
        assertStoredCopy(url);
        assertEquals(url, session().getProfilePic());
    }

    @Test
    public void pickedGalleryImageJoinsImages() throws Exception {
        pickImage(R.id.uploadBtn);
        Map<?, ?> images = (Map<?, ?>) read("user/m1/images");
        assertEquals(1, images.size());
        assertStoredCopy(images.values().iterator().next());
        // A gallery upload leaves profilepic as the empty string instead of setting it.
        assertEquals("", read("user/m1/profilepic"));
    }

    @Test
    public void withoutPermissionItAsksThenPicksOnceGranted() {
        HomeActivity home = startHome();
        // Without the permission, this call requests READ_EXTERNAL_STORAGE instead of picking, so
        // no GET_CONTENT intent is started yet.
        home.requestStoragePermissionThenPick(1625);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // Passing back a grant with the same request code starts the pick, and the pick carries
        // that code, 1625.
        home.onRequestPermissionsResult(1625, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(1625, pick.requestCode);
    }
}
