/*
 * Gson result of generating a poster: template id, image URL and web URL of the generated poster.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;

public class PosterShare {
    /**
     * "template_id": null,   //模版id
     * "poster_image_url": "",    //生成的海报url
     * "poster_web_url": ""       //生成的海报web端url
     */
    @SerializedName("template_id")
    public String templateId;
    @SerializedName("poster_image_url")
    public String posterImageUrl;
    @SerializedName("poster_web_url")
    public String posterWebUrl;
}
