/*
 * Gson-mapped activity with a title, icon, link and state at the top level. Nested under "data" is
 * a State that holds a reminder switch and a list of timed Alert entries. LocalPushActInfoManager
 * keys cached copies by a hash of link and arms one alarm per Alert.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityInfo {

    @SerializedName("title")
    public String title;
    @SerializedName("icon")
    public String icon;
    @SerializedName("link")
    public String link;
    @SerializedName("state")
    public String state;

    @SerializedName("data")
    public State data;

    /**
     * The data part prints through State's inherited Object toString, since State does not
     * override it.
     */
    @Override
    public String toString() {
        return "ActivityInfo{" +
                "title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", link='" + link + '\'' +
                ", state='" + state + '\'' +
                ", data=" + data +
                '}';
    }

    public class State {
        @SerializedName("icon")
        public String icon;
        @SerializedName("link")
        public String link;
        @SerializedName("title")
        public String title;
        @SerializedName("remark")
        public String remark;
        /**
         * The switch arrives as an integer, and only 1 counts as on. So getAlertState is false for
         * 0, for any other number, or when the key is missing and the field keeps its default 0.
         */
        @SerializedName("alert_state")
        private int alertState;
        public boolean getAlertState(){
            return alertState==1?true:false;
        }
        @SerializedName("alert")
        public List<Alert> alerts;
    }
    public class Alert{
        @SerializedName("title")
        public String title;
        @SerializedName("alert")
        public String content;
        @SerializedName("time")
        public String time;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("url")
        public String url;
    }
}
