package cn.syteto.translatelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import cn.syteto.translatelib.baidu.BaiduTranslate;
import cn.syteto.translatelib.model.History;
import cn.syteto.translatelib.model.TranslateResult;
import cn.syteto.translatelib.service.GoogleTranslate;
import cn.syteto.translatelib.service.HistoryService;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric tests of translation and speech against the local TranslateServer. They cover search
 * from the button and the keyboard, the Google and Baidu paths, an unreachable server, an empty
 * field, a swapped pair, and playback through Robolectric's MediaPlayer shadow. Two tests call
 * GoogleTranslate and BaiduTranslate directly to check request signing and the reading of fixed
 * JSON answers.
 */
public class TranslateTest extends ScreenTest {

    @Test
    public void searchShowsTheTranslationAndSavesIt() {
        launch();
        translate("котка");
        assertEquals("cat", text(R.id.tvResult));
        assertEquals("kotka", text(R.id.tvPhonetic));
        // Html.fromHtml turns the dictionary's "<b>noun</b><br/>cat<br/><br/>" into "noun", a line
        // break, "cat" and trailing breaks, which trim removes.
        assertEquals("noun\ncat", text(R.id.tvDictionary).trim());
        List<History> histories = new HistoryService(activity).list();
        assertEquals(1, histories.size());
        // The lookup is saved once, with its bg to en pair and the translation shown.
        assertEquals("котка bg en cat", histories.get(0).origin + " " + histories.get(0).lang_from + " " + histories.get(0).lang_to + " " + histories.get(0).trans);
    }

    @Test
    public void keyboardDoneAndSearchTranslate() {
        launch().edtFrom.setText("куче");
        // Both the DONE and the SEARCH editor actions start a translation.
        activity.edtFrom.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> text(R.id.tvResult).equals("dog"));
        activity.edtFrom.setText("Добро утро");
        activity.edtFrom.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(R.id.tvResult).equals("Good morning"));
        assertEquals("Dobro utro", text(R.id.tvPhonetic));
        // The field's input class must stay plain text.
        assertEquals(EditorInfo.TYPE_CLASS_TEXT, activity.edtFrom.getInputType() & EditorInfo.TYPE_MASK_CLASS);
    }

    @Test
    public void offlineTranslationAndSpeechHideTheSpinner() throws Exception {
        // The MediaPlayer shadow fails this URL as if offline, and stopping the server makes the
        // translation request fail as well.
        ShadowMediaPlayer.addException(DataSource.toDataSource(GoogleTranslate.playURL("котка", "bg")), new IOException("offline"));
        server.stop();
        launch();
        translate("котка");
        // A failed request leaves the result empty, and translate() has already seen the spinner
        // hidden.
        assertEquals("", text(R.id.tvResult));
        click(R.id.btnPlayFrom);
        // Speech of the field must also hide the spinner when its source fails.
        waitFor(() -> visibility(R.id.progressBar) == View.GONE);
    }

    @Test
    public void emptyFieldTranslatesNothing() {
        launch();
        click(R.id.btnSearch);
        // An empty field starts no request, so the spinner never shows.
        assertEquals(View.GONE, visibility(R.id.progressBar));
        assertEquals("", text(R.id.tvResult));
    }

    @Test
    public void switchedPairTranslatesTheOtherWay() {
        launch();
        click(R.id.btnSwitch);
        translate("cat");
        assertEquals("котка", text(R.id.tvResult));
        assertEquals("kotka", text(R.id.tvPhonetic));
    }

    @Test
    public void speakPlaysFieldAndResultInTheirLanguages() throws Exception {
        String fromUrl = GoogleTranslate.playURL("котка", "bg");
        String toUrl = GoogleTranslate.playURL("cat", "en");
        // Registered media info lets the shadow player prepare these URLs; MediaInfo(1000, 0) is a
        // 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fromUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(toUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        launch();
        click(R.id.btnPlayTo);
        // An empty result plays nothing: no spinner and no player yet.
        assertEquals(View.GONE, visibility(R.id.progressBar));
        BaseMainPresenter presenter = activity.getPresenter();
        assertNull(presenter.mediaPlayer);
        activity.edtFrom.setText("котка");
        click(R.id.btnPlayFrom);
        waitFor(() -> presenter.mediaPlayer != null && presenter.mediaPlayer.isPlaying() && visibility(R.id.progressBar) == View.GONE);
        // The player's data source is the field's text spoken in bg.
        assertEquals(DataSource.toDataSource(fromUrl), shadowOf(presenter.mediaPlayer).getDataSource());
        activity.tvResult.setText("cat");
        click(R.id.btnPlayTo);
        // Playing the result switches the presenter's player to the en URL of "cat".
        waitFor(() -> DataSource.toDataSource(toUrl).equals(shadowOf(presenter.mediaPlayer).getDataSource()) && presenter.mediaPlayer.isPlaying());
        // The screen pauses before the speech is ready.
        click(R.id.btnPlayFrom);
        // dropView detaches the screen while the bg speech is still being prepared; the sleep and
        // idle let the pending callbacks run after that.
        presenter.dropView();
        waitFor(() -> DataSource.toDataSource(fromUrl).equals(shadowOf(presenter.mediaPlayer).getDataSource()));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void baiduTranslatesWhenSet() {
        // is_use_baidu makes the presenter use BaiduTranslate for this launch.
        launch().getPresenter().is_use_baidu = true;
        translate("Добро утро");
        assertEquals("Good morning", text(R.id.tvResult));
        // The Baidu answer is saved to history like a Google one.
        assertEquals("Good morning", new HistoryService(activity).list().get(0).trans);
    }

    @Test
    public void baiduWrongSecretGetsTheErrorAndRowsAreRead() throws Exception {
        // Signed with a wrong secret, the answer carries error_code 54001 instead of trans_result
        // rows.
        String answer = new BaiduTranslate(string(R.string.baidu_app_id), "wrong").getTransResult("куче", "bg", "en");
        assertTrue(answer, answer.contains("\"error_code\":\"54001\""));
        TranslateResult result = BaiduTranslate.convertJsonToTranslateResult(
                "{\"from\":\"bg\",\"to\":\"en\",\"trans_result\":[{\"src\":\"куче\",\"dst\":\"dog\"},{\"src\":\"котка\",\"dst\":\"cat\"}]}");
        assertEquals("куче\nкотка", result.orign);
        assertEquals("dog\ncat", result.trans);
    }

    @Test
    public void googleJsonWithAndWithoutDictionaryAndTransliteration() throws Exception {
        // The first two sentence rows are joined in order; the last row has null at index 0, so it
        // gives the transliteration, and since index 2 is null index 3 is used.
        TranslateResult full = GoogleTranslate.convertJsonStringToTranslateResult(
                "[[[\"Hello. \",\"Здравей. \",null,null,10],[\"Friend\",\"приятел\",null,null,10],[null,null,null,\"Zdravey. priyatel\"]],"
                        + "[[\"noun\",[\"friend\",\"pal\"],[[\"friend\",[\"приятел\"]]],\"приятел\",1]],\"bg\"]");
        assertEquals("Здравей. приятел", full.orign);
        assertEquals("Hello. Friend", full.trans);
        assertEquals("Zdravey. priyatel", full.phonetic);
        assertEquals("<b>noun</b><br/>friend, pal<br/><br/>", full.dictToString());
        // Null at index 1 and no row starting with null: phonetic stays null and dictToString
        // returns an empty string.
        TranslateResult plain = GoogleTranslate.convertJsonStringToTranslateResult("[[[\"dog\",\"dog\",null,null,1]],null,\"en\"]");
        assertEquals("dog", plain.trans);
        assertNull(plain.phonetic);
        assertEquals("", plain.dictToString());
    }
}
