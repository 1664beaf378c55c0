/*
 * Stand-in for the Rong IM chat service, not the real library: there is no IM server here. A
 * connection with a non-empty token succeeds locally, user profiles are cached in memory, and a
 * private chat opens the app's own chat page
 * (com.raltania.client.activity.ConversationActivity) with the URI it reads:
 * rong://<package>/conversation/private?targetId=<id>&title=<title>.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RongIM {

    private static final String CONVERSATION_ACTIVITY = "com.raltania.client.activity.ConversationActivity";

    private static RongIM instance = new RongIM();

    private String token;
    private Map<String, UserInfo> userInfoCache = new HashMap<>();

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Succeeds for any non-empty token; an empty one is reported as an error.
     */
    public static void connect(String token, ConnectCallback callback) {
        // Unlike the Rong SDK, whose callback comes later once the server has answered, this stub
        // calls onSuccess or onError before connect returns, so code after the connect call runs
        // after the callback.
        if (TextUtils.isEmpty(token)) {
            instance.token = null;
            if (callback != null) callback.onError("empty token");
        } else {
            instance.token = token;
            if (callback != null) callback.onSuccess();
        }
    }

    public void disconnect() {
        token = null;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName(context, CONVERSATION_ACTIVITY);
        context.startActivity(intent);
    }

    public interface ConnectCallback {
        void onSuccess();

        void onError(String reason);
    }
}
