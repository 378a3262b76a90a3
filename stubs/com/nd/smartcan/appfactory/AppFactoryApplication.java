// Stand-in for the AppFactory host framework: the app's Application; starts the image loader and the host.
package com.nd.smartcan.appfactory;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppFactoryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The image loader comes first, so components may use it from onInit on.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AppFactory.instance().init(this);
    }
}
