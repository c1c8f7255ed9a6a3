/*
 * Holds one user row, either a contact or the login user, as plain fields with getters and
 * setters, which UserDao fills and binds in constructor-argument order. Every field is an object
 * type, so any of them may be null; cityId is a nullable Integer and updateAt a string.
 */
package com.alveza.im.DB.entity;

import java.util.Date;

/**
 * Row object of the "User" table (greenDAO style).
 */
public class UserEntity {
    /**
     * Row key, null until the first insert, when UserDao copies the assigned row id into it.
     */
    private Long id;
    /**
     * A string identifier stored as-is; neither this class nor the table it maps to forces it to
     * be unique.
     */
    private String uuid;
    /**
     * Kept as a string here, although IMClient receives the sso id as a long and converts it with
     * String.valueOf.
     */
    private String ssoid;
    private String name;
    private String avatar;
    private String email;
    private String message;
    private String openId;
    private String source;
    /**
     * Nullable Integer, so a missing city reads back as null rather than 0.
     */
    private Integer cityId;
    private String cityName;
    /**
     * Time of last update kept as a string, stored and returned unchanged with no date parsing.
     */
    private String updateAt;

    public UserEntity() {
    }

    public UserEntity(Long id, String uuid, String ssoid, String name, String avatar, String email, String message, String openId, String source, Integer cityId, String cityName, String updateAt) {
        this.id = id;
        this.uuid = uuid;
        this.ssoid = ssoid;
        this.name = name;
        this.avatar = avatar;
        this.email = email;
        this.message = message;
        this.openId = openId;
        this.source = source;
        this.cityId = cityId;
        this.cityName = cityName;
        this.updateAt = updateAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSsoid() {
        return ssoid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }
}
