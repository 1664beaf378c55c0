/*
 * Application subclass that holds the process-wide state: a static self reference set in onCreate,
 * the current user cached in memory and kept as JSON in the "app" preferences, a pending event
 * name, and image options built lazily. onCreate sets up the image libraries and analytics,
 * reconnects a stored login and registers lifecycle callbacks whose resume hook delivers the
 * pending event. The static getters return null until onCreate has run. Every read of the user
 * goes through getCurrentUser, which fills the cache from the preferences on first use.
 */
package com.raltania.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import alnolin.lib.onecode.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltania.client.module.User;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.AnalyticsHelper;
import com.raltania.client.utils.RongConnector;

import org.simple.eventbus.EventBus;

/**
 * The application: one shared instance, the logged-in user (kept in the preferences as JSON) and
 * the app settings.
 */
public class App extends Application {
    private static App instance;

    private User user;
    private DisplayImageOptions imageOptions;
    private String pendingEvent;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below, so anything they reach through getInstance or getContext
        // sees this instance.
        instance = this;
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AnalyticsHelper.initOnlineConfig(this);
        // A user kept from an earlier run is logged in without passing ActivityNavigator.login.
        RongConnector.connectIfLoggedIn();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The event set before leaving the app (e.g. for a payment) is posted on return.
                if (pendingEvent != null) {
                    // The field is cleared before posting, so a subscriber that calls
                    // setPendingEvent again keeps its new event and this one is not posted twice.
                    String event = pendingEvent;
                    pendingEvent = null;
                    EventBus.getDefault().post(true, event);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /**
     * The stored user, or null when nobody has logged in. Not named getUser: ContextWrapper has a
     * getUser() and a getUserId() of its own.
     */
    public User getCurrentUser() {
        // While nobody is logged in the cache stays null, so the preferences are read on every
        // call; after setUser(null) the stored "" keeps it null.
        if (user == null) {
            String json = getPreferences().getString("user", "");
            if (StringUtils.isNotEmpty(json)) {
                user = JSON.parseObject(json, User.class);
            }
        }
        return user;
    }

    /**
     * Stores the user (null logs out) and tells User.EVENT_SAVE subscribers.
     */
    public void setUser(User user) {
        this.user = user;
        // apply writes in the background; meanwhile getCurrentUser returns the in-memory copy
        // assigned above.
        getPreferences().edit().putString("user", user != null ? JSON.toJSONString(user) : "").apply();
        EventBus.getDefault().post(User.EVENT_SAVE, User.EVENT_SAVE);
    }

    public void saveUser(User user) {
        setUser(user);
    }

    public boolean isLogin() {
        // Both conditions must hold: a user is stored, and that user's own isLogin is true.
        return getCurrentUser() != null && getCurrentUser().isLogin();
    }

    /**
     * True when logged in; otherwise the login page opens and false is returned.
     */
    public boolean checkLogin(Activity activity) {
        if (isLogin()) {
            return true;
        }
        ActivityNavigator.getInstance().goToLogin(activity);
        return false;
    }

    /**
     * "" when nobody is logged in, so it can be bound as a query value.
     */
    public String getUid() {
        return getCurrentUser() != null && getCurrentUser().id != null ? getCurrentUser().id : "";
    }

    public boolean isMsgNotify() {
        // Defaults to on when the setting was never written.
        return getPreferences().getBoolean("msg_notify", true);
    }

    public void setMsgNotify(boolean notify) {
        getPreferences().edit().putBoolean("msg_notify", notify).apply();
    }

    /**
     * The event is posted (with true) when an activity of the app next resumes.
     */
    public void setPendingEvent(String event) {
        // Only one event is kept: a second call before any resume replaces the first, and null
        // cancels it.
        pendingEvent = event;
    }

    public DisplayImageOptions getImageOptions() {
        if (imageOptions == null) {
            // Built once and then shared by every caller.
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return imageOptions;
    }
}
