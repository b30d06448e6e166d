package com.zalralia.hairfashion;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.Preferences;

/**
 * Sets up the process-wide singletons once, on the main thread, before any screen runs.
 */
public class HairFashionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.init(this);
        // Preferences come before ForumApiClient, whose SessionManager reads them at once.
        Preferences.init(this);
        ObserverRegistry.init();
        // The default configuration keeps a disk cache, which HDImagePreview reads.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ForumApiClient.init(getApplicationContext());
    }
}
