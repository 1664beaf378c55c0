/*
 * Static helpers for request settings and storage. The base URL comes from a system property, and
 * the help page URLs and common parameters are built from it and from the package info. Each cache
 * folder getter creates its folder on demand and returns its absolute path. The cache getters need
 * App.onCreate to have run, since they go through App.getContext().
 */
package com.raltania.client;

import android.content.pm.PackageInfo;

import alnolin.lib.onecode.utils.UiUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Server address, the parameters every request carries, the app's cache folders and the fixed
 * help pages.
 */
public class HelpLinks {

    /**
     * Set with -Draltania.base.url=...; the default is the stand-in server on this machine. Ends
     * in "/", as ApiClient appends endpoint paths directly.
     */
    public static String getBaseUrl() {
        // The property is read on every call, but the two URL constants below read it only once,
        // when the class loads.
        return System.getProperty("raltania.base.url", "http://127.0.0.1:8090/");
    }

    /*** 视频教程 */
    public static final String URL_VIDEO_TUTORIAL = getBaseUrl() + "info/tutorial";
    /*** 使用说明 */
    public static final String URL_INSTRUCTIONS = getBaseUrl() + "info/instructions";

    /**
     * 公共参数: the client platform and the app version.
     */
    public static Map<String, Object> getCommonParams() {
        // LinkedHashMap keeps insertion order, so platform always comes before version.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("platform", "android");
        PackageInfo info = UiUtils.getInstance().getAppPackageInfo();
        params.put("version", info != null ? info.versionName : "");
        return params;
    }

    /**
     * Root of the app's own caches, under the system cache dir. The other folders sit inside it,
     * so clearing this one clears them all.
     */
    public static String getCachePath() {
        return getDir(new File(App.getContext().getCacheDir(), "app"));
    }

    public static String getImageCachePath() {
        // getCachePath runs first here, so the parent folder is created before its child.
        return getDir(new File(getCachePath(), "image"));
    }

    public static String getVoiceCachePath() {
        return getDir(new File(getCachePath(), "voice"));
    }

    public static String getFileCacheDir() {
        return getDir(new File(getCachePath(), "file"));
    }

    private static String getDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
