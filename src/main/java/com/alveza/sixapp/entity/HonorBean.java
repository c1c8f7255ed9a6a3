package com.alveza.sixapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An honour the agent shows on their site; the list reply carries them in user_honors and the
 * upload reply the new one in user_honor.
 */
public class HonorBean implements Serializable {
    private String id;
    private String name;
    private String image_url;
    private HonorBean user_honor;
    private List<HonorBean> user_honors;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public HonorBean getUser_honor() {
        return user_honor;
    }

    public List<HonorBean> getUser_honors() {
        return user_honors;
    }
}
