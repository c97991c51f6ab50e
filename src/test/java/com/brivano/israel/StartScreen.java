/*
 * Opens the app once as a new user, gets past the cookie notice, prints each visible non-empty
 * text with a SCREEN: prefix and saves the laid-out window as a PNG.
 */
package com.brivano.israel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivano.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (not part of the test run): opens MainActivity as a new user against the stand-in
 * server, accepts the cookie notice, prints the visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartScreen {

    /**
     * xhdpi scales dp by 2, so the 411 dp wide screen is 822 pixels wide; NATIVE graphics makes
     * draw produce real pixels.
     */
    @Test
    public void start() throws Exception {
        MainActivity a = TestUtil.startApp();
        TestUtil.waitFor(() -> !a.myListViewRadio.getRadios().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        View next = a.findViewById(R.id.rl_cookie).findViewById(R.id.ll_next);
        // ll_next may be missing or hidden when the notice does not show, so it is clicked only
        // when visible.
        if (next != null && next.isShown()) next.performClick();
        TestUtil.waitFor(() -> true);
        View root = a.getWindow().getDecorView();
        // Measuring exactly at the window's own size and laying out again keeps the bitmap in step
        // with the final layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot system property overrides the output path.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v) {
        // Skips a view hidden itself or through a parent, and walks children depth first in child
        // order.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("SCREEN: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
