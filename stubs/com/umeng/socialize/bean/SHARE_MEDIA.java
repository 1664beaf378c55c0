/*
 * Stand-in for the Umeng share and sign-in service's platforms, not the real library.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    SINA,
    WEIXIN,
    QZONE,
    WEIXIN_CIRCLE
}
