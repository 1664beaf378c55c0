/*
 * Stand-in for the Umeng share and sign-in service's sign-in callback, not the real library.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map);

    void onError(SHARE_MEDIA platform, int i, Throwable throwable);

    void onCancel(SHARE_MEDIA platform, int i);
}
