package com.alveza.sixapp.entity;

import java.util.List;

/**
 * The pictures of a follow-up record after they changed.
 */
public class FollowPhotos {
    public long followId;
    public List<PhotoInfo> photos;
}
