/*
 * Request body for sending a greeting card. The constructor wraps the blessing, customer id and
 * card id in a nested greeting_record object, and its unannotated field names serve as the keys.
 */
package com.alveza.sixapp.data.net.dto;

public class SendCardRecordDto {

    public SendCardRecordDto(String blessing,String customerId,String greeting_card_id) {
        greeting_record = new GreetingRecord();
        greeting_record.blessing=blessing;
        greeting_record.customerId=customerId;
        greeting_record.greeting_card_id=greeting_card_id;
    }

    public GreetingRecord greeting_record;

    public static class GreetingRecord{

        public String blessing;
        public String customerId;
        public String greeting_card_id;
    }
}
