/*
 * Response type whose JSON "data" object is mapped to the nested Alert. Each flag in Alert is read
 * through a helper that is true only when the value is 1.
 */
package com.alveza.sixapp.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class ShareRecordDTO extends BaseResponse {


    @SerializedName("data")
    public Alert alert;




   public static class Alert{
        /**
         * 是否显示弹窗:1-是
         *
         */
        @SerializedName("show_alert")
        public int showAlert;


       /**
        *  推荐弹框
        *  1-是
        */
       @SerializedName("recommend_popup")
       public int recommendPopup;


       /**
        * Any value other than 1 gives false here, including 0, which the field keeps when
        * show_alert is absent from the JSON.
        */
       public boolean isShowAlert(){
           return showAlert == 1;
       }

       public boolean isRecommendPopup(){
           return recommendPopup ==1;
       }

    }
}
