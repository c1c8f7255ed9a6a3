/*
 * Carries one user record as fourteen mutable fields with no checks: getters return what setters
 * stored, and the two constructors differ only in whether the fields start empty or are all given
 * at once.
 */
package com.alveza.im.data.DB.entity;

import java.util.Date;

/**
 * Row object of the "User" table (greenDAO style).
 */
public class UserEntity {
    private Long id;
    /**
     * Every non-String field except updateAt is boxed, so id, ssoid, cityId and status may be
     * null; unboxing one of them into a long or int throws a NullPointerException.
     */
    private Long ssoid;
    private String avatar;
    /**
     * cityId and cityName are stored separately, and nothing here keeps them consistent with each
     * other.
     */
    private Integer cityId;
    private String cityName;
    private String email;
    private String message;
    private String name;
    private String openId;
    private String source;
    private String uuid;
    private Integer status;
    /**
     * Unlike the int type of MessageEntity, type here is a String.
     */
    private String type;
    /**
     * Stored and returned by reference, so edits to the Date after setUpdateAt show up in this
     * record.
     */
    private Date updateAt;

    public UserEntity() {
    }

    /**
     * Arguments map to fields by position; the run of String parameters from cityName through uuid
     * can be swapped without a compile error.
     */
    public UserEntity(Long id, Long ssoid, String avatar, Integer cityId, String cityName, String email, String message, String name, String openId, String source, String uuid, Integer status, String type, Date updateAt) {
        this.id = id;
        this.ssoid = ssoid;
        this.avatar = avatar;
        this.cityId = cityId;
        this.cityName = cityName;
        this.email = email;
        this.message = message;
        this.name = name;
        this.openId = openId;
        this.source = source;
        this.uuid = uuid;
        this.status = status;
        this.type = type;
        this.updateAt = updateAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSsoid() {
        return ssoid;
    }

    public void setSsoid(Long ssoid) {
        this.ssoid = ssoid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }
}
