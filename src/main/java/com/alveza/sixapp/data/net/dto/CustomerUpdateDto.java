/*
 * Request body for updating a customer. It holds a nested Customer with identity, contact,
 * certificate, address and ID-card fields, plus a separate list of Label names. The constructor
 * takes every value by position and copies it into a fresh Customer, so the object has exactly two
 * members, customer and labels.
 */
package com.alveza.sixapp.data.net.dto;

import com.alveza.sixapp.store.entity.custom.CertInfo;

import java.util.List;

public class CustomerUpdateDto {

    public Customer customer;

    public List<Label> labels;

    /**
     * Many arguments share a type (several Strings, several ints), so swapping two in a call still
     * compiles; check the order against this signature. Lists are assigned by reference, so later
     * changes the caller makes to them show through here.
     */
    public CustomerUpdateDto(long id,
                             String real_name, String birthday, int birthday_type, List<Contact> contact_infos,
                             List<CertInfo> certification_list, String ssoId, int type, int gender,
                             int category, String label, String email, int id_card, String id_code,
                             List<Label> labels, String province, String city, String address,
                             String remark, String nick_name, Long id_card_start_at,
                             Long id_card_end_at, String district, Integer zip_code) {
        customer = new Customer();

        customer.id = id;
        customer.real_name = real_name;
        customer.category = category;
        customer.birthday = birthday;
        customer.birthday_type = birthday_type;
        customer.type = type;
        customer.gender = gender;
        customer.label = label;
        customer.email = email;
        customer.id_card = id_card;
        customer.id_code = id_code;
        customer.contact_infos = contact_infos;
        customer.certification_list = certification_list;
        customer.ssoId = ssoId;
        customer.province = province;
        customer.city = city;
        customer.address = address;
        customer.remark = remark;
        customer.nick_name = nick_name;
        // Parameter and field names differ here: start_at becomes id_card_started_at and end_at
        // becomes id_card_ended_at on Customer.
        customer.id_card_started_at = id_card_start_at;
        customer.id_card_ended_at = id_card_end_at;
        customer.district = district;
        customer.zip_code = zip_code;

        // The labels list stays at the top level beside customer, while the single label string
        // goes inside Customer.
        this.labels = labels;
    }

    public static class Label {
        public String name;

        public Label(String name) {
            this.name = name;
        }
    }

    public static class Customer {

        public long id;
        public String real_name;
        public String birthday;
        public int birthday_type;
        public int type;
        public int gender;
        public int category;
        public String label;
        public String email;
        public int id_card;
        public String id_code;
        public List<Contact> contact_infos;
        public List<CertInfo> certification_list;
        public String ssoId;
        public String province;
        public String city;
        public String address;
        public String remark;
        public String nick_name;
        /**
         * The boxed Long and Integer fields (these and zip_code) can hold null, unlike the
         * primitive fields, which default to 0.
         */
        public Long id_card_started_at;
        public Long id_card_ended_at;
        public String district;
        public Integer zip_code;

        public Customer() {
        }
    }

    public static class Contact {
        public int type;
        public String value;
        public Long id;

        public Contact(Long id, int type, String value) {
            this.id = id;
            this.type = type;
            this.value = value;
        }
    }
}
