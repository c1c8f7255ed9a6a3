/*
 * Holds the recent chats and draws each as a row of avatar, name, last message, time and unread
 * badge. The list given to the constructor is used in place and changed by setContacts,
 * updateContact, removeContact and clear, each of which calls notifyDataSetChanged so the list
 * view redraws. getTotalUnread sums the unread counts of every chat.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alveza.im.bean.RecentContact;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RedNumTextView;

import java.util.List;

/**
 * 最近会话列表: avatar, name, last message, its time and the unread count of each chat.
 */
public class RecentContactAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, so the caller's list is the one that gets cleared, refilled and
     * reordered.
     */
    private final List<RecentContact> contacts;

    public RecentContactAdapter(Context context, List<RecentContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setContacts(List<RecentContact> list) {
        // Clearing first means a null list leaves the adapter empty rather than unchanged.
        contacts.clear();
        if (list != null) {
            contacts.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the chat with the same uuid and moves it to the top, or adds it there.
     */
    public void updateContact(RecentContact contact) {
        // Only the first entry with an equal, non-null uuid is removed. The contact then goes to
        // index 0: a chat at position 3 moves to the top and the count stays the same, while an
        // unknown uuid makes the list one longer.
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getUuid() != null && contacts.get(i).getUuid().equals(contact.getUuid())) {
                contacts.remove(i);
                break;
            }
        }
        contacts.add(0, contact);
        notifyDataSetChanged();
    }

    public void removeContact(RecentContact contact) {
        contacts.remove(contact);
        notifyDataSetChanged();
    }

    public RecentContact getContact(int position) {
        return contacts.get(position);
    }

    public int getTotalUnread() {
        int total = 0;
        for (RecentContact contact : contacts) {
            total += contact.getUnread();
        }
        return total;
    }

    public void clear() {
        contacts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever updateContact reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_recent_contact, null);
        }
        RecentContact contact = contacts.get(position);
        ((FrescoImageView) convertView.findViewById(R.id.iv_avatar)).loadUrl(contact.getAvatar(), R.drawable.avatar);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.getName());
        ((TextView) convertView.findViewById(R.id.tv_last_message)).setText(contact.getLastMessage());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(contact.getLastMsgSendTime());
        ((RedNumTextView) convertView.findViewById(R.id.tv_unread)).setUnreadNum(contact.getUnread());
        return convertView;
    }
}
