package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share (com.umeng.socialize), a share service not rebuilt here: the
 * platforms shared to, with the package of each platform's client app.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    QQ("com.tencent.mobileqq");

    private final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    public String getClientPackage() {
        return clientPackage;
    }
}
