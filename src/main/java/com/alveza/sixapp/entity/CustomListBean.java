package com.alveza.sixapp.entity;

import java.util.List;

/**
 * The agent's customers as the customer list call returns them.
 */
public class CustomListBean {
    public List<Custom> items;
    public long lastModified;
}
