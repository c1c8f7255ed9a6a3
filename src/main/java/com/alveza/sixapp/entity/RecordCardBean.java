/*
 * Carries a greeting card record: the share URL plus a nested GreetRecord with the blessing text
 * and the customer, card, holiday and voice details, exposed through plain getters and setters.
 * The fields have no serialization annotations, so a name-based mapper sees the snake_case field
 * names as the keys.
 */
package com.alveza.sixapp.entity;

/**
 * 祝福卡片主体信息
 */
public class RecordCardBean {
    private String share_url;
    private GreetRecord greeting_record;

    /**
     * Returns null until the record is set or filled from data.
     */
    public GreetRecord getGreeting_record() {
        return greeting_record;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * Replaces the nested record; passing null clears it.
     */
    public void setGreeting_record(GreetRecord greeting_record) {
        this.greeting_record = greeting_record;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing RecordCardBean
     * instance.
     */
    public class GreetRecord{
        /**
         * The numeric ids default to 0 when never set.
         */
        private int app_user_id;
        private String blessing;
        private int customer_id;
        private String customer_name;
        private int greeting_card_id;
        private int holiday_id;
        private int record_id;
        /**
         * The duration is kept as a String, not a number, so callers must parse it before doing
         * arithmetic.
         */
        private String voice_duration;
        private String voice_url;

        public int getApp_user_id() {
            return app_user_id;
        }

        public String getBlessing() {
            return blessing;
        }

        public int getCustomer_id() {
            return customer_id;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public int getGreeting_card_id() {
            return greeting_card_id;
        }

        public int getHoliday_id() {
            return holiday_id;
        }

        public int getRecord_id() {
            return record_id;
        }

        public String getVoice_duration() {
            return voice_duration;
        }

        public String getVoice_url() {
            return voice_url;
        }

        public void setApp_user_id(int app_user_id) {
            this.app_user_id = app_user_id;
        }

        public void setBlessing(String blessing) {
            this.blessing = blessing;
        }

        public void setCustomer_id(int customer_id) {
            this.customer_id = customer_id;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public void setGreeting_card_id(int greeting_card_id) {
            this.greeting_card_id = greeting_card_id;
        }

        public void setHoliday_id(int holiday_id) {
            this.holiday_id = holiday_id;
        }

        public void setRecord_id(int record_id) {
            this.record_id = record_id;
        }

        public void setVoice_duration(String voice_duration) {
            this.voice_duration = voice_duration;
        }

        public void setVoice_url(String voice_url) {
            this.voice_url = voice_url;
        }
    }
}
