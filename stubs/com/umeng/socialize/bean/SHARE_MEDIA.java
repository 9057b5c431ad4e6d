/*
 * Stand-in for Umeng Share's SHARE_MEDIA, which no registry serves: the platforms the app shares
 * to and signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
