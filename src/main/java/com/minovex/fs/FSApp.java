/*
 * Sets up the image loader once per process and holds app-wide static helpers and state. The
 * static helpers open the home and preference screens. The static state is a proxy list filled on
 * first use, one chosen proxy, and a use-proxy flag, all shared by every caller. The chosen proxy
 * stays until resetProxy clears it, and the next getProxy then picks again from the same list.
 */
package com.minovex.fs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.minovex.fs.entities.Proxy;
import com.minovex.fs.services.ProxyService;
import com.minovex.fs.ui.HomeActivity;
import com.minovex.fs.ui.Prefs;
import com.minovex.fs.util.SettingsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

public class FSApp extends Application {

    private static ArrayList<Proxy> proxies = null;
    private static Proxy proxy = null;
    private static boolean useProxy = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Create global configuration and initialize ImageLoader with this config
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .discCacheSize(75 * 1000 * 1000) // 75 Mb
                .build();

        // Initialising in Application.onCreate, before any activity runs, lets later getInstance
        // calls find the loader configured; 75 * 1000 * 1000 is 75,000,000 bytes of disc cache.
        ImageLoader.getInstance().init(config);
    }

    public static void openDefaultScreen(Context context) {
        Intent screenIntent = new Intent(context, HomeActivity.class);

        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK drops the existing
        // back stack so the home screen becomes the task's only activity.
        screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(screenIntent);
    }

    public static boolean showAd(Context context) {
        return true;
    }

    public static void openPreferences(Context context) {
        Intent intent = new Intent(context, Prefs.class);
        context.startActivity(intent);
    }

    public static Proxy getProxy() {
        // The list is fetched only on the first call. If ProxyService yields null or an empty
        // list, six built-in host/port entries are used instead. One entry is then picked at
        // random, e.g. index 3 when nextInt(6) returns 3.
        if (proxy != null) return proxy;
        if (proxies == null) {
            proxies = new ProxyService().downloadProxyList();
            if (proxies == null || proxies.size() == 0) {
                proxies = new ArrayList<Proxy>();
                proxies.add(new Proxy("203.0.113.1", 3128));
                proxies.add(new Proxy("203.0.113.2", 8080));
                proxies.add(new Proxy("203.0.113.3", 3128));
                proxies.add(new Proxy("203.0.113.4", 3128));
                proxies.add(new Proxy("203.0.113.5", 8080));
                proxies.add(new Proxy("203.0.113.6", 8080));
            }

        }
        if (proxies == null || proxies.size() <= 0) return null;

        Random randomGenerator = new Random();
        int num = randomGenerator.nextInt(proxies.size());
        proxy = proxies.get(num);
        return proxy;
    }


    public static boolean getUseProxy(Context context) {
        // The context is ignored, and the flag is held only in a static field, so it starts false
        // again in each new process.
        return useProxy;
    }

    public static void setUseProxy(boolean is_use) {
        useProxy = is_use;
    }

    public static void resetProxy() {
        proxy = null;
    }

    public static int getDefaultCategory(Context context) {
        return SettingsUtil.getDefaultScreen(context);
    }

}
