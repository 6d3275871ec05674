/*
 * Base class for the Robolectric screen tests. Each test gets a fresh local TranslateServer
 * started before it and stopped after it, and both translation clients' base URLs are pointed at
 * it through system properties. The helpers launch MainActivity, read and click views by id, type
 * and search, and poll the main looper until a condition holds.
 */
package cn.syteto.translatelib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.syteto.bulgarian.MainActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TranslateServer;

/** Starts the stand-in translation server; launch() starts the app as a phone would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /**
     * Set before each test by startServer; a test may stop it early to make requests fail.
     */
    TranslateServer server;
    BaseMainActivity activity;

    /** Starts the stand-in translation server and points both services' settings at it. */
    public static TranslateServer startTranslateServer() throws IOException {
        // The server gets the app's Baidu id and secret from resources, so a request signed with
        // another secret gets an error answer, as TranslateTest checks.
        TranslateServer server = TranslateServer.start(string(R.string.baidu_app_id), string(R.string.baidu_app_sec));
        // GoogleTranslate and BaiduTranslate read these properties on every request, so setting
        // them before launch is enough.
        System.setProperty("google.translate.url", server.url());
        System.setProperty("baidu.translate.url", server.url());
        return server;
    }

    @Before
    public void startServer() throws Exception {
        server = startTranslateServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    BaseMainActivity launch() {
        // setup() drives the activity through create, start, resume and visible, and the field
        // keeps it for the helpers below.
        return activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Types text and presses search; waits for the answer. */
    void translate(String text) {
        activity.edtFrom.setText(text);
        click(R.id.btnSearch);
        // The spinner must show right after the click, before the answer arrives.
        assertTrue(visibility(R.id.progressBar) == View.VISIBLE);
        waitFor(() -> visibility(R.id.progressBar) == View.GONE);
    }

    public static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of a 20 ms sleep and a main-looper idle, about 10 seconds in all, so
        // work posted back to the main thread can run; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
