/*
 * Runs a one-screen translator: it finds its views and wires its buttons, input field and history
 * taps, mostly to the presenter. It shows a history list while the input is empty and a result
 * pane otherwise. The presenter calls back into setLangBtn, toggleProgressBar, setEditFromText and
 * onTranslateResult, and the activity reads the presenter's langFrom and langTo for playback.
 * Subclasses set app_from, app_to, the flag names and the ad keys after super.onCreate, then call
 * initAd.
 */
package cn.syteto.translatelib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.syteto.translatelib.model.History;
import cn.syteto.translatelib.model.TranslateResult;
import cn.syteto.translatelib.service.HistoryService;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.joanzapata.iconify.widget.IconButton;

import java.util.List;
import java.util.Locale;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(BaseMainPresenter.class)
public class BaseMainActivity extends NucleusAppCompatActivity<BaseMainPresenter> {

    /**
     * Set only by a history-row tap and passed straight to the presenter; the presenter's langFrom
     * and langTo hold the live pair.
     */
    String from;
    String to;
    /**
     * The app's language codes; setLangBtn compares against them, and the presenter uses them as
     * preference defaults.
     */
    public String app_from;
    public String app_to;

    public String flag_from;
    public String flag_to;

    boolean is_debug = false;

    /**
     * admob_key is the banner unit id and app_key goes to MobileAds.initialize; both must be set
     * before initAd.
     */
    public String admob_key;
    public String app_key;

    public static String TEST_APP_ID = "ca-app-pub-3940256099942544~3347511713";
    public static String TEST_BANNER_KEY = "ca-app-pub-3940256099942544/6300978111";

    AppCompatButton btnLangFrom;
    AppCompatButton btnLangTo;
    IconButton btnSwitch;
    EditText edtFrom;
    IconButton btnSearch;
    IconButton btnMicSmall;

    IconButton btnPlayFrom;
    IconButton btnCopyTo;

    ImageView ivFlagFrom;
    ImageView ivFlagTo;

    ProgressBar progressBar;
    TextView tvResult;
    TextView tvPhonetic;
    EditText tvDictionary;
    IconButton btnPlayTo;
    IconButton btnPaste;
    IconButton btnClear;
    IconButton btnShare;

    RecyclerView rv;

    /**
     * Read by setLangBtn: only when false does it hide the play button on the side holding app_to.
     */
    public boolean isTTSToAvailable = true;
    ScrollView sv;

    SlimAdapter adapter;

    //ADMOB
    RelativeLayout adLayout;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        initViews();
    }


    private void initViews() {

        btnLangFrom = findViewById(R.id.btnLangFrom);
        btnLangTo = findViewById(R.id.btnLangTo);

        btnSwitch = findViewById(R.id.btnSwitch);

        // Swapping changes only the pair in the presenter, which saves it and redraws the buttons;
        // the input and result stay as they are.
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().switchLang();
            }
        });



        edtFrom = findViewById(R.id.edtFrom);

        edtFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty input shows the result pane and a clear button; empty input brings
                // back the history, reloaded from the database, with a paste button. This also
                // fires on setText, as in paste, clear or a history tap.
                if (!TextUtils.isEmpty(s.toString())){
                    toggleHistory(false);
                    btnClear.setVisibility(View.VISIBLE);
                    btnPaste.setVisibility(View.GONE);
                } else {
                    toggleHistory(true);
                    btnClear.setVisibility(View.GONE);
                    btnPaste.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtFrom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and Search both translate the whole input; returning false leaves the event
                // unconsumed so the editor's default handling still runs.
                switch (actionId){
                    case EditorInfo.IME_ACTION_DONE:
                        getPresenter().translate(edtFrom.getText().toString());
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        getPresenter().translate(edtFrom.getText().toString());
                        break;
                }
                return false;
            }
        });

        btnSearch = findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().translate(edtFrom.getText().toString());
            }
        });



        ivFlagFrom = findViewById(R.id.ivFlagFrom);
        ivFlagTo = findViewById(R.id.ivFlagTo);

        sv = findViewById(R.id.sv);
        sv.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progressBar);

        tvResult = findViewById(R.id.tvResult);
        tvPhonetic = findViewById(R.id.tvPhonetic);
        tvDictionary = findViewById(R.id.tvDictionary);
        // tvDictionary is an EditText made to act as read-only selectable text: multi-line, no
        // suggestions, no soft keyboard on focus from API 21 (plain selectable text on older
        // versions), and no underline background.
        tvDictionary.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        tvDictionary.setSingleLine(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvDictionary.setShowSoftInputOnFocus(false);
        } else {
            tvDictionary.setTextIsSelectable(true);
        }
        tvDictionary.setBackground(null);

        btnPlayFrom = findViewById(R.id.btnPlayFrom);

        btnPlayFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the input in the source language; btnPlayTo speaks the result in the
                // target language.
                getPresenter().play(edtFrom.getText().toString(), getPresenter().langFrom);
            }
        });

        btnPlayTo = findViewById(R.id.btnPlayTo);

        btnPlayTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().play(tvResult.getText().toString(), getPresenter().langTo);
            }
        });

        btnCopyTo = findViewById(R.id.btnCopyTo);

        btnCopyTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().copy(tvResult.getText().toString());
            }
        });

        btnPaste = findViewById(R.id.btnPaste);

        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().paste();
            }
        });

        btnClear = findViewById(R.id.btnClear);

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the text watcher, which switches back to the history
                // list.
                edtFrom.setText("");
            }
        });

        btnShare = findViewById(R.id.btnShare);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String result = tvResult.getText().toString();

                // Nothing is shared when there is no result; if no chooser can be started the
                // exception is dropped and the tap does nothing.
                if (!TextUtils.isEmpty(result)){
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, result);
                    try {
                        startActivity(Intent.createChooser(share, getString(androidx.appcompat.R.string.abc_shareactionprovider_share_with)));
                    } catch (Exception e){

                    }
                }
            }
        });

        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setItemAnimator(new DefaultItemAnimator());
        // With sv invisible and the list gone, neither pane shows until the input first changes or
        // a result arrives.
        rv.setVisibility(View.GONE);

        // A fling on the history hides the keyboard; returning false lets the list still scroll
        // normally.
        rv.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                hideKeyboard();
                return false;
            }
        });

        adapter = SlimAdapter.create().register(R.layout.history_item, new SlimInjector<History>() {
            @Override
            public void onInject(final History data, IViewInjector injector) {
                // Line breaks are stripped so each query and translation shows on one line.
                injector.text(R.id.tvHistoryQuery, data.origin.toString().replace("\n",""))
                        .text(R.id.tvHistoryTrans, data.trans.toString().replace("\n",""))
                        .clicked(R.id.layoutHistoryItem, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap restores the row's pair and persists it through
                                // saveLangPref, fills the input (which hides history via the text
                                // watcher), then translates the untrimmed origin.
                                from = data.lang_from;
                                to = data.lang_to;

                                getPresenter().saveLangPref(from,to);
                                edtFrom.setText(data.origin.trim());
                                getPresenter().translate(data.origin);
                            }
                        });
            }
        }).attachTo(rv);

        adLayout = findViewById(R.id.adLayout);

        // Applied after the listeners, this makes the input single-line plain text without
        // suggestions.
        edtFrom.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    void setEditFromText(String text){
        edtFrom.setText(text);
    }


    void toggleProgressBar(boolean toggle) {
        if (toggle) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void updateHistory(List<History> histories){

    }

    /**
     * Changes the process default locale and the resource configuration, so later string lookups
     * and getDisplayName calls such as those in setLangBtn use the new language.
     */
    public void updateResourcesLocale(Context context, Locale locale)
    {
        Locale.setDefault(locale);

        Configuration configuration = getResources().getConfiguration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }


    /**
     * Labels buttons with display names in the default locale (new Locale("en").getDisplayName()
     * gives English under an English locale). Flags follow configured order only when the source
     * is app_from, so after a swap they swap too.
     */
    void setLangBtn(String lang1, String lang2) {

        btnLangFrom.setText(new Locale(lang1).getDisplayName());
        btnLangTo.setText(new Locale(lang2).getDisplayName());

        if (lang1.equals(app_from)){
            ivFlagFrom.setImageResource(getResId(flag_from));
            ivFlagTo.setImageResource(getResId(flag_to));
        } else  {
            ivFlagFrom.setImageResource(getResId(flag_to));
            ivFlagTo.setImageResource(getResId(flag_from));
        }

        getPresenter().checkLangFromRecognizer();

        // Only when isTTSToAvailable is false does the side holding app_to lose its play button
        // while the other side's is shown.
        if (lang2.equals(app_to)){
            if (isTTSToAvailable==false){
                btnPlayTo.setVisibility(View.GONE);
                btnPlayFrom.setVisibility(View.VISIBLE);
            }

        } else {
            if(isTTSToAvailable==false){
                btnPlayTo.setVisibility(View.VISIBLE);
                btnPlayFrom.setVisibility(View.GONE);
            }
        }


    }


    /**
     * The lookup yields 0 when no mipmap has that name, and -1 only if it throws.
     */
    int getResId(String resName) {

        try {
            return getResources().getIdentifier(resName, "mipmap", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }




    /**
     * Hides the keyboard for the focused view; any failure, including no view having focus, is
     * swallowed so callers need no check.
     */
    void hideKeyboard(){
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e){}

    }


    /**
     * Called on the main thread by the presenter's translateComplete; an empty translation leaves
     * the screen unchanged.
     */
    void onTranslateResult(final TranslateResult translateResult) {

        if (!TextUtils.isEmpty(translateResult.trans)) {
            sv.setVisibility(View.VISIBLE);

            // The scroll to the top is posted 100 ms later so it runs after the texts below are
            // set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv.smoothScrollTo(0,0);
                }
            },100);



            tvResult.setText(translateResult.trans);

            // Cleared rather than skipped so a previous result's phonetic text does not remain.
            if (!TextUtils.isEmpty(translateResult.phonetic)){
                tvPhonetic.setText(translateResult.phonetic);
            } else {
                tvPhonetic.setText("");
            }



            tvDictionary.setText(Html.fromHtml(translateResult.dictToString()));

        }
    }

    /**
     * true shows history and reloads it from the database on every call; false shows the result
     * pane.
     */
    void toggleHistory(boolean toggle) {
        if (toggle) {
            rv.setVisibility(View.VISIBLE);
            sv.setVisibility(View.GONE);
            loadHistory();
        } else {
            sv.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        }
    }

    public void loadHistory() {

        // The database query runs in doInBackground off the main thread; the adapter update and
        // scroll to top run in onPostExecute back on it.
        new AsyncTask<Void, Void, List<History>>() {
            @Override
            protected List<History> doInBackground(Void... voids) {
                return new HistoryService(BaseMainActivity.this).list();
            }

            @Override
            protected void onPostExecute(List<History> histories) {
                adapter.updateData(histories);
                rv.scrollTo(0,0);
            }
        }.execute();
    }

    /**
     * A repeat call destroys the previous banner and empties the layout before building a new one.
     */
    public void initAd() {
        MobileAds.initialize(this, app_key);

        if (adView != null) {
            adView.destroy();
            adLayout.removeAllViews();
        }

        adView = new AdView(this);
        adView.setAdUnitId(admob_key);
        adView.setAdSize(AdSize.SMART_BANNER);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("C9D7ED3B9170FF5C2D27AA27F6762BB5");

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {

                // The banner joins the layout only while the layout is empty, so a later load of
                // the same view does not add it twice.
                if (adLayout.getChildCount()==0){
                    adLayout.addView(adView);
                }

                adView.bringToFront();
                super.onAdLoaded();
            }
        });
        adView.loadAd(builder.build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        edtFrom.clearFocus();
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity that never called initAd.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
