package com.alveza.sixapp.entity;

/**
 * Reply of a profile picture upload: "avatar" for the head picture, "data" for the other pictures.
 */
public class ProAvatar {
    public String avatar;
    public String data;
}
