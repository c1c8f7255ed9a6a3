/*
 * Turns the phone rows of the contacts provider into customer records, one per contact id. Each
 * row adds a cleaned number to that customer's contact infos, and rows without a name are dropped.
 * A null cursor gives an empty list.
 */
package com.alveza.sixapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.store.entity.custom.ContactInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's address book (needs READ_CONTACTS).
 */
public class AddressUtils {

    /**
     * One customer per contact, named as in the address book, with its phone numbers as contact
     * infos; the first number is also the latest phone. Contacts without a name are left out.
     */
    public static List<Custom> getContacts(Context context) {
        // Keyed by contact id, the map merges the several phone rows of one contact into one
        // customer. It also keeps first-seen order, which follows the contact-id sort of the
        // query.
        Map<Long, Custom> contacts = new LinkedHashMap<Long, Custom>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        if (cursor == null) {
            return new ArrayList<Custom>();
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                // A nameless row is skipped before any lookup, so a contact whose rows all lack a
                // name yields no customer.
                if (name == null || name.trim().length() == 0) {
                    continue;
                }
                Custom custom = contacts.get(id);
                if (custom == null) {
                    custom = new Custom();
                    custom.contanct_id = id;
                    custom.name = name.trim();
                    custom.contactInfos = new ArrayList<ContactInfo>();
                    contacts.put(id, custom);
                }
                if (number != null) {
                    // Spaces and hyphens are removed, so "12 34-56" is stored as "123456".
                    String phone = number.replaceAll("[\\s-]", "");
                    custom.contactInfos.add(new ContactInfo(ContactInfo.TypePhone, phone));
                    // Only the first non-empty number of a contact becomes its latest phone; later
                    // rows only add contact infos.
                    if (custom.latestPhone == null || custom.latestPhone.length() == 0) {
                        custom.latestPhone = phone;
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return new ArrayList<Custom>(contacts.values());
    }
}
