/*
 * User profile model holding a sign-on id, uuid, contact fields, source, kind and online state. It
 * is read from JSON through ModelConverter.
 */
package com.alveza.im.domain.entity;

import com.alveza.im.utils.ModelConverter;

public class User {
    public long     ssoId;
    public String   uuid;
    public long     id;
    public String   avatar;
    public City     city;
    public String   email;
    public String   name;
    public String   openId;
    public String   source;
    public String   kind;
    public boolean  isOnline;
    public String   message;
    public String updatedAt;

    public User() {
    }

    /**
     * All-fields constructor whose parameters follow the field declaration order.
     */
    public User(long ssoId, String uuid, long id, String avatar, City city, String email, String name, String openId, String source, String kind, boolean isOnline, String message, String updatedAt) {
        this.ssoId = ssoId;
        this.uuid = uuid;
        this.id = id;
        this.avatar = avatar;
        this.city = city;
        this.email = email;
        this.name = name;
        this.openId = openId;
        this.source = source;
        this.kind = kind;
        this.isOnline = isOnline;
        this.message = message;
        this.updatedAt = updatedAt;
    }

    /**
     * Sample run that parses a JSON profile into User and prints its uuid. The sample carries
     * extra keys such as unread, phone and hasSubAcc that have no matching User field, and a null
     * city.
     */
    public static void main(String[] args) {
        User user = ModelConverter.fromJson("{\"uuid\":\"a65bd7a2-8a69-42bb-8f9c-0817a9ceef0b\",\"name\":\"user\",\"email\":\"\",\"avatar\":\"http://images.example/user/10/007/709/26031429154763564_m.png\",\"ssoId\":1869368,\"city\":null,\"message\":null,\"source\":\"安卓应用\",\"openId\":null,\"updatedAt\":\"2016-04-05 09:00:08.770\",\"isOnline\":false,\"unread\":0,\"unreadMessage\":null,\"sourceText\":null,\"kind\":\"vip\",\"phone\":null,\"hasSubAcc\":false,\"isNewContact\":true,\"id\":82120}",User.class);
        System.out.println(user.uuid);
    }
}
