/*
 * Runs the main activity under Robolectric with a local promotion HTTP server, waits for its menu
 * to build, renders the window to target/screen.png and prints the visible view tree. start
 * launches the server first, then polls the main looper until appsRelative is set or about five
 * seconds pass, and then hands the layout to print, which walks the views recursively.
 */
package com.zaldenia.wordbrainthemes;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import promohost.PromoServer;

/**
 * The start: runs IMainActivity under Robolectric, this app's host here, with the promotion server stand-in on this
 * machine, lets the menu settle, saves its picture to target/screen.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // PromoServer sets the JVM's HTTP proxy properties, so it must start before the activity
        // makes any request.
        PromoServer.start(new File("stubs/promo"));
        IMainActivity activity = Robolectric.buildActivity(IMainActivity.class).setup().get();
        // Up to 50 rounds of 100 ms, about five seconds; the loop stops early once appsRelative is
        // non-null, and carries on without error if it never is.
        for (int i = 0; i < 50 && activity.appsRelative == null; i++) {
            // The real sleep gives background threads time, while idleFor runs main-looper tasks
            // due within the next 100 ms.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the w360dp-h640dp qualifiers set.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(activity.findViewById(R.id.main), "");
        if (activity.endPromoDialog != null) System.out.println("The back key offers the promotion dialog.");
        System.out.println("Picture of the screen: target/screen.png");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getClass().getSimpleName();
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // A positive resource id means the drawable came from a resource; any other value is
            // reported as a downloaded picture.
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            text = image > 0 ? " image " + view.getResources().getResourceEntryName(image) : " downloaded picture";
        }
        // Ids print as raw integers, and views without a positive id print none.
        System.out.println(indent + name + (view.getId() > 0 ? " #" + view.getId() : "") + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
