package com.alveza.sixapp.data.net.dto;

/**
 * Request body wrapped under greeting_record; keys equal the field names.
 */
public class GreetingRecordDto {
    public GreetingRecord greeting_record;

    public static class GreetingRecord {
        public String blessing;
        public int holiday_id;
        public long customer_id;
        public long app_user_id;
        public long greeting_card_id;
        public int voice_duration;
        public String customer_name;
    }
}
