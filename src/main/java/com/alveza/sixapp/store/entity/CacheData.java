/*
 * Plain serializable holder for one cached record: an id, an ssoid owner key, a string payload and
 * a long time value, each set through the constructors or the matching setters.
 */
package com.alveza.sixapp.store.entity;

import java.io.Serializable;

public class CacheData implements Serializable{
    String id;
    String ssoid;
    String data;
    long time;

    public CacheData() {
    }

    public String getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getSsoid() {
        return ssoid;
    }

    public long getTime() {
        return time;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public CacheData(String id) {
        this.id = id;
    }

    /**
     * The time argument is a boxed Long unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public CacheData(String id, String ssoid,String data,Long time) {
        this.id = id;
        this.ssoid = ssoid;
        this.data = data;
        this.time = time;
    }
}
