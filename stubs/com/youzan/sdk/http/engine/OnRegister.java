/*
 * Stand-in for the Youzan mall SDK's registration callback, not the real library.
 */
package com.youzan.sdk.http.engine;

public interface OnRegister {

    void onFailed(QueryError queryError);

    void onSuccess();
}
