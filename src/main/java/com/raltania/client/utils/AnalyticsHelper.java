/*
 * Thin static wrappers around the Umeng MobclickAgent and OnlineConfigAgent, used for page and
 * event tracking and for online config values that fall back to a default.
 */
package com.raltania.client.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import alnolin.lib.onecode.utils.StringUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

public class AnalyticsHelper {
    public static void initOnlineConfig(Context context) {
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
        // Debug logging is turned off each time the online config is requested.
        MobclickAgent.setDebugMode(false);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onPageResume(Activity context) {
        MobclickAgent.onResume(context);
    }

    /**
     * Empty, so fragment resume and pause are not tracked; only activity-level and named-page
     * calls reach MobclickAgent.
     */
    public static void onFragmentResume(Fragment fragment) {
    }

    public static void onPagePause(Activity context) {
        MobclickAgent.onPause(context);
    }

    public static void onFragmentPause(Fragment fragment) {
    }

    /**
     * The context is not used; pages are tracked by name only, and each onPageStart should be
     * paired with onPageEnd for the same name.
     */
    public static void onPageStart(Context context, String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(Context context, String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static String getConfigParam(Context context, String key, String defaultValue) {
        String configParams = OnlineConfigAgent.getInstance().getConfigParams(context, key);
        // A null or empty remote value returns defaultValue, so a parameter set to an empty string
        // cannot be read as empty.
        return StringUtils.isNotEmpty(configParams) ? configParams : defaultValue;
    }
}
