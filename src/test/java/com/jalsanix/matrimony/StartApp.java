/*
 * Runs the app from its launcher with sample data, rather than testing one rule, and does not
 * extend AppTest. It seeds the database through the firebase.database.json property before
 * anything opens it, signs in m1 and walks from the splash screen to home. It then lets two
 * seconds of looper time pass so posted and delayed work settles. A depth-first walk of the decor
 * view gathers the text of every shown TextView, the window is drawn into a PNG through native
 * graphics, and the run passes if a sample member's name is on screen.
 */
package com.jalsanix.matrimony;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsanix.matrimony.Activity.HomeActivity;
import com.jalsanix.matrimony.Activity.SplashScreenActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: runs the app from its launcher with the sample data, signed in as
 * the sample member m1, prints what the home screen shows and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowLaidOutSpinner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must come before the first FirebaseDatabase.getInstance(), since the file is read only
        // when the instance is created; unlike AppTest, the root is never rewritten here.
        System.setProperty("firebase.database.json", "stubs/sample-data.json");
        System.setProperty("firebase.auth.uid", "m1");
        System.setProperty("firebase.auth.phone", "+911234500001");
        Robolectric.setupContentProvider(PicassoProvider.class);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // idleFor also advances the clock, so tasks posted with delays of up to two seconds run,
        // not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View screen = home.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("Screen texts:\n" + texts);
        // The class qualifiers give a 360x640 dp screen at xhdpi (2x), so the bitmap is at most
        // 720x1280 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream throws FileNotFoundException if target/ does not exist in the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(texts.toString().contains("Meera Nair"));
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews add no line; Buttons and EditTexts are TextViews, so their text counts
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
