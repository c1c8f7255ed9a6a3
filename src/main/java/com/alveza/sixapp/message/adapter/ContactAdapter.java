package com.alveza.sixapp.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.im.domain.entity.Notification;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.RedNumTextView;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ContactAdapter extends MyBaseAdapter<Notification> {

    private Context context;
    private boolean is24HourFormat;

    public ContactAdapter(Context context) {
        this.context = context;
        is24HourFormat = DateUtils.is24HourFormat(context);
    }

    /**
     * An entry equal by Notification.equals is removed and the new one appended; otherwise the new
     * one is appended. This neither sorts nor notifies, so the caller must refresh.
     */
    public synchronized void updateNotification(Notification notification) {
        if (notification == null) {
            return;
        }

        boolean flag = false;
        for (Notification n : getItems()) {
            if (n != null && notification.equals(n)) {
                removeItem(n);
                addItem(notification);
                flag = true;
                break;
            }
        }

        if (!flag) {
            addItem(notification);
        }
    }

    public void addNotification(Notification notification) {
        addItem(notification);
        sortAndRefresh();
    }

    public synchronized void addNotifications(List<Notification> notifications) {
        if (notifications == null) {
            return;
        }

        // The first load takes the list through setItems. Later loads append each entry through
        // addItem, and both then sort.
        if (isEmpty()) {
            setItems(notifications);
        } else {
            for (Notification notification : notifications) {
                addItem(notification);
            }
        }
        sortAndRefresh();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Notification notification = getItem(i);
        Holder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_chat_listview, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // An empty name falls back to a default label.
        holder.nameView
                .setText(StringUtils.isEmpty(notification.noticeable.name) ? "未知客户"
                        : notification.noticeable.name);
        holder.timeView.setText(
                DateUtils.dealWithDataInContact(notification.lastNoticeDate, is24HourFormat));

        String lastTitle = notification.title;
        if (lastTitle != null) {
            // Literal backslash-r backslash-n sequences are removed first, then tags and the two
            // entities. For example, "<b>A</b>&nbsp;B" becomes "AB"; other entities stay as
            // written.
            lastTitle = notification.title.replace("\\r\\n", "");
            //去掉HTML标签和实体
            lastTitle = lastTitle.replaceAll("<.*?>|&nbsp;|&middot;", "");
        } else {
            lastTitle = "";
        }

        holder.contentView.setText(lastTitle);

        // 只有客服可以显示标记
        view.findViewById(R.id.chat_ico_kefu)
                .setVisibility(notification.noticeable.kind.equals("sec") ? View.VISIBLE
                        : View.GONE);
        holder.avatarView.setImageURI(Uri.parse(notification.noticeable.avatar));
        holder.unreadView.setUnreadNum(notification.badge);
        return view;
    }

    public class Holder {
        public TextView nameView;
        public TextView contentView;
        public RedNumTextView unreadView;
        public TextView timeView;
        public ImageView avatarView;

        public Holder(View v) {
            nameView = (TextView) v.findViewById(R.id.tv_name);
            contentView = (TextView) v.findViewById(R.id.tv_content);
            unreadView = (RedNumTextView) v.findViewById(R.id.tv_unread);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            avatarView = (ImageView) v.findViewById(R.id.img_avatar);
        }
    }

    /**
     * Sorts the list returned by getItems in place. A null or empty list skips the refresh.
     */
    private void sortAndRefresh() {
        if (getItems() != null && getItems().size() > 0) {
            Collections.sort(getItems(), new CpmChatTime());
            notifyDataSetChanged();
        }
    }

    private class CpmChatTime implements Comparator<Notification> {

        @Override
        public int compare(Notification n1, Notification n2) {
            if (n1 == null || StringUtils.isEmpty(n1.lastNoticeDate)) {
                return 1;
            }

            if (n2 == null || StringUtils.isEmpty(n2.lastNoticeDate)) {
                return -1;
            }

            Date d1, d2;
            try {
                d1 = DateUtils.YYYY_MM_DD_HH_MM_SS_FORMAT.parse(n1.lastNoticeDate);
            } catch (ParseException e) {
                d1 = new Date(Long.parseLong(n1.lastNoticeDate));
            }

            try {
                d2 = DateUtils.YYYY_MM_DD_HH_MM_SS_FORMAT.parse(n2.lastNoticeDate);
            } catch (ParseException e) {
                d2 = new Date(Long.parseLong(n2.lastNoticeDate));
            }
            // Newest first. Null items or empty dates sort after dated ones. A date is read in the
            // shared pattern, or as epoch milliseconds when that fails; a value matching neither
            // throws NumberFormatException out of Collections.sort.
            return d2.compareTo(d1);
        }
    }
}
