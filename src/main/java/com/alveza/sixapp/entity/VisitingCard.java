/*
 * Holds a business card's share and career text plus its display state and content; it is
 * Serializable, so it can be passed as a whole.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VisitingCard implements Serializable {

    /**
     * keepShare and employment are read from share_num and career. The remaining fields have no
     * annotation, so their JSON keys are the field names.
     */
    @SerializedName("share_num")
    public String keepShare;
    @SerializedName("career")
    public String employment;

    /**
     * 1 when the card is shown on shared material; cardType 0 shows defaultContent, 1 shows the
     * agent's own content.
     */
    public int status;
    public int cardType;
    public String defaultContent;
    public String content;

    public VisitingCard() {
    }

    public VisitingCard(int status) {
        this.status = status;
    }

    public VisitingCard(int status, int cardType, String defaultContent, String content) {
        this.status = status;
        this.cardType = cardType;
        this.defaultContent = defaultContent;
        this.content = content;
    }
}
