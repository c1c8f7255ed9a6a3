package com.alveza.share.model;

import java.io.Serializable;

/**
 * What a share sends: title, description, image and the link it opens.
 */
public class ShareContent implements Serializable {
    public String shareTitle;
    public String des;
    public String imgUrl;
    public String webLink;
}
