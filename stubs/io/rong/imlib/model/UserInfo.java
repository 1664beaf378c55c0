/*
 * Stand-in for the Rong IM service's user profile, not the real library: it keeps the id that
 * RongIM's profile cache is keyed by; the name and portrait are taken but nothing here shows them.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private String userId;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
