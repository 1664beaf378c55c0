/*
 * Stand-in for the Youzan mall SDK, not the real library: there is no mall account service here.
 * A registration answers success locally; logout forgets the registered user.
 */
package com.youzan.sdk;

import android.content.Context;

import com.youzan.sdk.http.engine.OnRegister;

public class YouzanSDK {

    private static YouzanUser currentUser;

    public static void userLogout(Context context) {
        currentUser = null;
    }

    public static void asyncRegisterUser(YouzanUser user, OnRegister onRegister) {
        currentUser = user;
        if (onRegister != null) {
            // Unlike the Youzan SDK, which answers after its network request, this stub calls
            // onSuccess at once on the caller's thread, before asyncRegisterUser returns.
            onRegister.onSuccess();
        }
    }
}
