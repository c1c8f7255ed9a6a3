/*
 * Response describing the new-register popup: a delete status, plus popup info holding a link, an
 * image, a type, sale task ids and a popup kind. InfoBanner reuses the popup info type.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class NewRegisterTicketDTO extends BaseResponse {

    /**
     * Both popup constants are strings because popupType is a String, so compare them with equals,
     * not ==.
     */
    public static final String TYPE_POPUP_TICKET = "1";
    public static final String TYPE_POPUP_CERTIFICATE = "2";

    @SerializedName("data")
    public NewRegisterTicket data;

    public static class NewRegisterTicket {

        @SerializedName("delete_status")
        public int deleteStatus;

        @SerializedName("new_register_popup_info")
        public NewRegisterTicketInfo popupInfo;
    }

    public static class NewRegisterTicketInfo {
        @SerializedName("url")
        public String url;

        @SerializedName("image")
        public String image;

        @SerializedName("type")
        public int type;

        @SerializedName("sale_task_ids")
        public String saleTaskIds;

        /**
         * Gson calls the implicit no-arg constructor, so this stays "1" when the JSON lacks
         * popup_type.
         */
        @SerializedName("popup_type")
        public String popupType = TYPE_POPUP_TICKET; // 1-弹券 2-弹证

    }

}
