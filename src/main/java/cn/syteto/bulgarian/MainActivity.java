/*
 * Sets up the shared translator screen for this app's language pair by reading language codes,
 * flag names and ad keys from string resources after the base activity builds its views.
 */
package cn.syteto.bulgarian;

import android.os.Bundle;

import cn.syteto.translatelib.BaseMainActivity;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(MainPresenter.class)
public class MainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app_from = getString(R.string.app_from);
        app_to = getString(R.string.app_to);

        flag_from = getString(R.string.flag_from);
        flag_to = getString(R.string.flag_to);

        admob_key = getString(R.string.admob_key);
        app_key = getString(R.string.app_key);

        // initAd reads app_key and admob_key, so it must come after they are assigned.
        initAd();



    }



}
