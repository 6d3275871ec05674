/*
 * Robolectric run of MainActivity against the local TranslateServer. It can translate the text
 * given in the "text" system property, then print the main views' texts and render the window to a
 * PNG. The server is stopped before the dump, so only the wait after pressing search needs it.
 */
package cn.syteto.bulgarian;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import cn.syteto.translatelib.ScreenTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.TranslateServer;

/**
 * The app's start here (README): Robolectric plays the phone. Starts the stand-in translation
 * server, opens MainActivity, types -Dtext into the field and presses search, then prints the
 * screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TranslateServer server = ScreenTest.startTranslateServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty or absent property skips the search, so the dump shows the start screen.
        String text = System.getProperty("text", "");
        if (!text.isEmpty()) {
            ((TextView) activity.findViewById(R.id.edtFrom)).setText(text);
            activity.findViewById(R.id.btnSearch).performClick();
            View progressBar = activity.findViewById(R.id.progressBar);
            // waitFor polls and idles the main looper for up to about 10 seconds (500 tries of 20
            // ms), failing the run if the spinner stays visible.
            ScreenTest.waitFor(() -> progressBar.getVisibility() != View.VISIBLE);
        }
        server.stop();
        // Each id here must name a TextView, or the cast throws.
        for (int id : new int[] {R.id.btnLangFrom, R.id.btnLangTo, R.id.edtFrom, R.id.tvResult, R.id.tvPhonetic, R.id.tvDictionary}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + ((TextView) activity.findViewById(id)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // setup() has laid the window out, so the decor view has a real size; NATIVE graphics mode
        // makes draw paint actual pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or FileOutputStream throws.
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
