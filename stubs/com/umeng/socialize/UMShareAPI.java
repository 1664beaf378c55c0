/*
 * Stand-in for the Umeng share and sign-in service, not the real library: no platform app or
 * server is asked. A sign-in completes (on the main thread, as the platform's answer would) with
 * a stable local identity for that platform: the id is the platform name and the device's
 * ANDROID_ID, the name is the platform name plus "用户", and there is no picture (an empty
 * address). The keys are those each platform answers with: QQ/QZONE
 * openid, screen_name, profile_image_url; SINA a JSON "result" with id, screen_name,
 * profile_image_url; WEIXIN/WEIXIN_CIRCLE unionid, openid, nickname, headimgurl.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    private Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> info = localIdentity(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, info);
            }
        });
    }

    /**
     * The stand-in starts no platform page, so no result comes back to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private Map<String, String> localIdentity(SHARE_MEDIA platform) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = platform.name().toLowerCase(Locale.US) + "_" + (TextUtils.isEmpty(deviceId) ? "local" : deviceId);
        String name = platform.name() + "用户";
        String image = "";
        Map<String, String> map = new HashMap<>();
        switch (platform) {
            case SINA:
                JSONObject result = new JSONObject();
                try {
                    result.put("id", id);
                    result.put("screen_name", name);
                    result.put("profile_image_url", image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("result", result.toString());
                break;
            case WEIXIN:
            case WEIXIN_CIRCLE:
                map.put("unionid", id);
                map.put("openid", id);
                map.put("nickname", name);
                map.put("headimgurl", image);
                break;
            default:
                map.put("openid", id);
                map.put("screen_name", name);
                map.put("profile_image_url", image);
                break;
        }
        return map;
    }
}
