package cn.syteto.translatelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.common.util.PreferencesUtils;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric tests of the main screen's controls without running a translation. They cover the
 * language pair and flags at start and after a swap, and the pair stored in SharedPreferences
 * under K_LANGFROM and K_LANGTO. Copy, paste, clear, share and the locale switch are also checked.
 * Each test launches a fresh MainActivity through ScreenTest and reads its views by id.
 */
public class MainScreenTest extends ScreenTest {

    /**
     * Flags are compared by the resource id each ImageView's drawable was created from, which
     * Robolectric's drawable shadow records.
     */
    private void assertPair(String from, String to, int flagFrom, int flagTo) {
        assertEquals(from, text(R.id.btnLangFrom));
        assertEquals(to, text(R.id.btnLangTo));
        assertEquals(flagFrom, shadowOf(((ImageView) activity.findViewById(R.id.ivFlagFrom)).getDrawable()).getCreatedFromResId());
        assertEquals(flagTo, shadowOf(((ImageView) activity.findViewById(R.id.ivFlagTo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startShowsTheAppPairAndNoAd() {
        launch();
        assertPair("Bulgarian", "English", R.mipmap.flag_bg, R.mipmap.flag_gb);
        // An empty ad container means no banner view was added.
        assertEquals(0, activity.adLayout.getChildCount());
    }

    @Test
    public void storedPairWinsOverTheAppPair() {
        Context app = RuntimeEnvironment.getApplication();
        // Written before launch so the activity finds them while it is created; a stored en to bg
        // pair takes the place of the app's bg to en pair.
        PreferencesUtils.putString(app, "K_LANGFROM", "en");
        PreferencesUtils.putString(app, "K_LANGTO", "bg");
        launch();
        assertPair("English", "Bulgarian", R.mipmap.flag_gb, R.mipmap.flag_bg);
    }

    @Test
    public void switchSwapsAndStoresThePair() {
        launch();
        click(R.id.btnSwitch);
        assertPair("English", "Bulgarian", R.mipmap.flag_gb, R.mipmap.flag_bg);
        // The swap is written back to preferences, so the next launch starts with en to bg.
        assertEquals("en", PreferencesUtils.getString(activity, "K_LANGFROM", null));
        assertEquals("bg", PreferencesUtils.getString(activity, "K_LANGTO", null));
    }

    @Test
    public void copyPutsTheResultOnTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) launch().getSystemService(Context.CLIPBOARD_SERVICE);
        click(R.id.btnCopyTo);
        // With an empty result, copy leaves the clipboard empty and shows no toast; only a
        // non-empty result is copied and confirmed.
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getLatestToast());
        activity.tvResult.setText("cat");
        click(R.id.btnCopyTo);
        assertEquals("cat", clipboard.getText().toString());
        assertEquals(string(R.string.msg_translation_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pasteFillsTheFieldFromTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) launch().getSystemService(Context.CLIPBOARD_SERVICE);
        click(R.id.btnPaste);
        // Paste with an empty clipboard leaves the field empty.
        assertEquals("", text(R.id.edtFrom));
        clipboard.setText("куче");
        click(R.id.btnPaste);
        assertEquals("куче", text(R.id.edtFrom));
    }

    @Test
    public void clearEmptiesTheFieldAndShowsHistory() {
        launch().edtFrom.setText("котка");
        // A non-empty field shows the clear button in place of paste.
        assertEquals(View.VISIBLE, visibility(R.id.btnClear));
        assertEquals(View.GONE, visibility(R.id.btnPaste));
        click(R.id.btnClear);
        assertEquals("", text(R.id.edtFrom));
        // Clearing swaps the result scroll view sv for the history list rv and brings paste back.
        assertEquals(View.VISIBLE, visibility(R.id.rv));
        assertEquals(View.GONE, visibility(R.id.sv));
        assertEquals(View.VISIBLE, visibility(R.id.btnPaste));
        assertEquals(View.GONE, visibility(R.id.btnClear));
    }

    @Test
    public void shareOffersTheResult() {
        launch();
        click(R.id.btnShare);
        // An empty result starts nothing; a non-empty one goes out as an ACTION_SEND intent with
        // the text, wrapped in a chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.tvResult.setText("cat");
        click(R.id.btnShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("cat", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateResourcesLocaleSetsDefaultAndResources() {
        // The first argument may be null; the call sets both the JVM default locale and the
        // resources' configuration locale to bg.
        launch().updateResourcesLocale(null, new Locale("bg"));
        assertEquals("bg", Locale.getDefault().getLanguage());
        assertEquals("bg", activity.getResources().getConfiguration().locale.getLanguage());
    }
}
