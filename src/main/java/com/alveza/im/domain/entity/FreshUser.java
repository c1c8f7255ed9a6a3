/*
 * Plain user record built from a sign-on id, source, kind, ip, name, avatar and openId.
 */
package com.alveza.im.domain.entity;

public class FreshUser {
    public long ssoId;
    public String avatar;
    public String name;
    public String source;
    public String kind;
    public String ip;
    public String openId;

    public FreshUser(long ssoId, String source, String kind, String ip, String name, String avatar, String openId) {
        this.ssoId = ssoId;
        this.avatar = avatar;
        this.name = name;
        this.source = source;
        this.kind = kind;
        this.ip = ip;
        this.openId = openId;
    }

    /**
     * Parses ssoId with Long.parseLong, so null or non-numeric text throws NumberFormatException.
     * Source is fixed to android-app and kind to vip, and ip and openId are empty.
     */
    public static FreshUser createStandUser(String ssoId,String name,String avatar){
        return new FreshUser(Long.parseLong(ssoId), "android-app", "vip", "", name, avatar, "");
    }
}
