package cn.syteto.translatelib;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

/**
 * Application-wide setup shared by the translator apps: registers FontAwesome, so the IconButtons'
 * "{fa-...}" texts draw as icons.
 */
public class BaseApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once at app start, before any activity inflates an IconButton that uses the font.
        Iconify.with(new FontAwesomeModule());
    }
}
