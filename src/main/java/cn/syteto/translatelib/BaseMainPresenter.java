/*
 * Does the translator screen's work for BaseMainActivity: it keeps the current language pair in
 * memory and in preferences, runs translation and speech playback as tagged BackgroundExecutor
 * tasks, and posts outcomes back through a main-thread Handler. A new translation or playback
 * first cancels pending tasks of both kinds. History entries are saved from the translation task
 * before its result is shown.
 */
package cn.syteto.translatelib;

import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.syteto.translatelib.baidu.BaiduTranslate;
import cn.syteto.translatelib.model.TranslateResult;
import cn.syteto.translatelib.service.AppDatabase;
import cn.syteto.translatelib.service.GoogleTranslate;
import cn.syteto.translatelib.service.HistoryService;
import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.ToastUtils;

import java.util.List;

import nucleus.presenter.Presenter;

import org.androidannotations.api.BackgroundExecutor;

public class BaseMainPresenter extends Presenter<BaseMainActivity> {


    String LOG_TAG = "Logs";
    int REQUEST_RECORD = 1;

    /**
     * The live language pair; translation requests and history saves read these.
     */
    String langFrom = "";
    String langTo = "";

    String K_LANGFROM = "K_LANGFROM";
    String K_LANGTO = "K_LANGTO";

    //Database
    AppDatabase database;

    /**
     * Created lazily by the first playback, reused afterwards and released in onDestroy.
     */
    MediaPlayer mediaPlayer;

    public boolean is_use_baidu = false;

    boolean is_auto_tts = false;

    List<String> supported_languages;

    /**
     * Posts results from background tasks onto the main thread, where the view may be touched.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    boolean is_recoginizer = false;

    boolean is_current_recognizer = false;

    /**
     * Languages load when the view attaches, because initLanguages reads preferences and app_from
     * from the activity.
     */
    @Override
    protected void onTakeView(BaseMainActivity baseMainActivity) {
        super.onTakeView(baseMainActivity);
        init();
    }

    private void init() {
        initLanguages();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    void playBackground(final String url) {

        // Tagged "play" so that translate and play can cancel a pending playback with cancelAll;
        // serial "play" runs one playback at a time on the shared player.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("play", 0l, "play") {
            @Override
            public void execute() {
                try {

                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }

                    // reset returns the reused player to its idle state so setDataSource is
                    // accepted after an earlier playback.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    // prepare blocks this background thread while the audio loads; playComplete
                    // follows start at once, so the spinner hides when sound begins rather than
                    // ends, and also on any failure.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    playComplete();
                } catch (Exception e) {
                    playComplete();
                }

            }
        });
    }

    private void playComplete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view is dropped while the screen is paused.
                if (getView() == null) {
                    return;
                }
                getView().toggleProgressBar(false);
            }
        });
    }

    void initLanguages() {

        // Saved codes win, with app_from and app_to as defaults. An empty target falls back to en,
        // or to es when the source is already en: with langFrom "en" and no target, langTo becomes
        // "es".
        langFrom = PreferencesUtils.getString(getView(), K_LANGFROM, getView().app_from);

        langTo = PreferencesUtils.getString(getView(), K_LANGTO, getView().app_to);

        if (langTo.isEmpty()) {

            if (langFrom.equals("en")) {
                langTo = "es";
            } else {
                langTo = "en";
            }
        }

        getView().setLangBtn(langFrom, langTo);
    }

    void translate(String text) {
        // Both tags are cancelled, interrupting running tasks, before anything new starts; empty
        // text still cancels and hides the keyboard but starts no request.
        BackgroundExecutor.cancelAll("play", true);
        BackgroundExecutor.cancelAll("translate", true);

        getView().hideKeyboard();

        if (!TextUtils.isEmpty(text)) {
            getView().toggleProgressBar(true);
            translateBackground(text);
        }
    }

    void translateBackground(final String text) {

        BackgroundExecutor.execute(new BackgroundExecutor.Task("translate", 0l, "") {
            @Override
            public void execute() {
                try {
                    TranslateResult tr = null;
                    // is_use_baidu picks the backend; either way the JSON response is parsed into
                    // a TranslateResult, saved to history on this thread, then posted. An empty
                    // response or any exception posts null, which only hides the spinner.
                    if (is_use_baidu) {
                        BaiduTranslate baidu = new BaiduTranslate(getView().getString(R.string.baidu_app_id), getView().getString(R.string.baidu_app_sec));
                        String response = baidu.getTransResult(text, langFrom, langTo);

                        if (!TextUtils.isEmpty(response)) {
                            tr = BaiduTranslate.convertJsonToTranslateResult(response);
                            addHistory(tr);
                        }

                        translateComplete(tr);
                    } else {
                        String response = GoogleTranslate.translate(text, langFrom, langTo, "en");
                        if (!TextUtils.isEmpty(response)) {
                            tr = GoogleTranslate.convertJsonStringToTranslateResult(response);
                            addHistory(tr);
                        }

                        translateComplete(tr);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    translateComplete(null);
                }
            }
        });
    }

    public void addHistory(final TranslateResult translateResult){
        // Stores the result with the language pair current at save time.
        new HistoryService(getView()).save(translateResult,langFrom,langTo);
    }

    /**
     * Hides the spinner, even on failure, and shows the result only when it is present; does
     * nothing while the view is dropped.
     */
    void translateComplete(final TranslateResult translateResult) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                getView().toggleProgressBar(false);
                if (translateResult != null) {
                    getView().onTranslateResult(translateResult);
                }
            }
        });
    }

    void copy(String text) {

        ClipboardManager clipboard = (ClipboardManager) getView().getSystemService(Context.CLIPBOARD_SERVICE);
        // Empty text is neither copied nor acknowledged with a toast.
        if (!TextUtils.isEmpty(text)) {
            clipboard.setText(text);
            ToastUtils.show(getView(), R.string.msg_translation_copied);
        }
    }

    void paste() {
        ClipboardManager clipboard = (ClipboardManager) getView().getSystemService(Context.CLIPBOARD_SERVICE);
        // A clipboard without text gives null, treated as empty so the input is left unchanged.
        CharSequence clip = clipboard.getText();
        String clipTxt = clip == null ? "" : clip.toString();
        if (!TextUtils.isEmpty(clipTxt)) {
            getView().setEditFromText(clipTxt);
        }


    }

    void switchLang() {
        // Swaps the pair, so en to es becomes es to en, then persists and redraws through
        // saveLangPref.
        String tmpLangTo = langFrom;
        langFrom = langTo;
        langTo = tmpLangTo;

        saveLangPref(langFrom, langTo);
    }

    void saveLangPref(String langFrom, String langTo) {
        // Parameters shadow the fields, hence this; the new pair goes to memory, preferences and
        // the buttons.
        this.langFrom = langFrom;
        this.langTo = langTo;

        PreferencesUtils.putString(getView(), K_LANGFROM, langFrom);
        PreferencesUtils.putString(getView(), K_LANGTO, langTo);
        getView().setLangBtn(langFrom, langTo);
    }

    void play(String text, String lang) {
        BackgroundExecutor.cancelAll("play", true);
        BackgroundExecutor.cancelAll("translate", true);

        // Empty text does nothing beyond the cancelling; otherwise the spinner shows until the
        // playback task posts playComplete.
        if (!TextUtils.isEmpty(text)) {
            getView().hideKeyboard();
            getView().toggleProgressBar(true);


            try {
                String url = GoogleTranslate.playURL(text, lang);
                playBackground(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player exists only if something was played.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    void checkLangFromRecognizer(){

    }

}
