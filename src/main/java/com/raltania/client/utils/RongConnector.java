/*
 * Signs the current user in to the IM service. connectIfLoggedIn returns at once when nobody is
 * logged in, uses a stored token directly, and otherwise asks ApiClient for a token, saves it on
 * the user and then connects. After a successful connect, the user's name and picture are pushed
 * into the IM user cache. Token and connect failures are only logged, with no retry here.
 */
package com.raltania.client.utils;

import android.net.Uri;

import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;

import com.android.volley.VolleyError;
import com.raltania.client.App;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.User;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Connects the logged-in user to the IM service with the user's IM token. A user without a stored
 * token gets one from the server first, kept on the saved user.
 */
public class RongConnector {

    public static void connectIfLoggedIn() {
        if (!App.getInstance().isLogin()) {
            return;
        }
        final User user = App.getInstance().getCurrentUser();
        if (StringUtils.isNotEmpty(user.imToken)) {
            connect(user);
            return;
        }
        ApiClient.getInstance().getImToken(RongConnector.class, new ApiCallback<String>() {
            @Override
            public void onSuccess(String token) {
                super.onSuccess(token);
                // Saved before connecting, so later calls reuse the token without another request.
                user.imToken = token;
                App.getInstance().saveUser(user);
                connect(user);
            }

            // Runs in the background after login: failures are only logged.
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logWarn("RongConnector token error: " + error);
            }

            @Override
            public void onErrorBusiness() {
                LogUtils.logWarn("RongConnector token refused");
            }
        });
    }

    private static void connect(final User user) {
        RongIM.connect(user.imToken, new RongIM.ConnectCallback() {
            @Override
            public void onSuccess() {
                LogUtils.logInfo("RongConnector connected");
                // The cache is refreshed only after the connection succeeds.
                refreshUserCache(user);
            }

            @Override
            public void onError(String reason) {
                LogUtils.logWarn("RongConnector connect error: " + reason);
            }
        });
    }

    public static void disconnectIm() {
        RongIM.getInstance().disconnect();
    }

    /**
     * Refreshes the name and picture the chat shows for this user.
     */
    public static void refreshUserCache(User user) {
        if (user == null) return;
        // A missing or empty headUrl gives a null portrait Uri instead of a parsed one.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(user.id, user.name, StringUtils.isNotEmpty(user.headUrl) ? Uri.parse(user.headUrl) : null));
    }
}
