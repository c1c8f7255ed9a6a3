package com.alveza.im.bean;

import java.util.List;

/**
 * One page of the contact list: GET /contacts/{uuid}.
 */
public class ChatContactsDTO {
    public int total;
    public List<ChatContacts> contacts;

    public List<ChatContacts> getContacts() {
        return contacts;
    }

    public int getTotal() {
        return total;
    }
}
