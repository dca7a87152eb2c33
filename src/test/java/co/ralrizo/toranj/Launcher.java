/*
 * Sets the server address setting first, so the activity built next sends its requests there. It
 * then lets the main looper run for about three seconds, prints every visible non-empty text in
 * the view tree, and draws the decor view into a bitmap that it writes as a PNG.
 */
package co.ralrizo.toranj;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ralrizo.toranj.Models.ModelSettings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (Robolectric), as Android does from the manifest, against the server given by -Dserver,
 * prints the texts on screen and saves the screen as target/screen.png. Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // When no server property is given, the local address is used. The setting has to be
        // stored before MainActivity is built.
        ModelSettings.set(ModelSettings.SettingsField.ServerUrl, System.getProperty("server", "http://127.0.0.1:8080/"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Thirty rounds of idling, each followed by a 100 ms sleep, give replies from other
        // threads time to arrive and their posted work time to run.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // isShown is false for a view under a hidden parent, so whole hidden branches are skipped.
        if (!view.isShown()) return;
        // Only TextViews that hold some text are printed, each as its class's simple name followed
        // by the text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
