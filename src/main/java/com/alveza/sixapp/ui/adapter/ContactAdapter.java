package com.alveza.sixapp.ui.adapter;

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
    private boolean is24Hour;

    public ContactAdapter(Context context) {
        this.context = context;
        is24Hour = DateUtils.is24HourFormat(this.context);
    }

    /**
     * @param item 为一个Notification
     */
    public synchronized void addOrUpdate(Notification item) {
        if (item != null) {
            boolean needAdd = true;
            for (Notification listItem : getItems()) {
                if (listItem != null && item.equals(listItem)) {
                    removeItem(listItem);
                    addItem(item);
                    needAdd = false;
                    break;
                }
            }
            if (needAdd) {
                addItem(item);
            }
        }
    }

    public void addAndRefresh(Notification item) {
        addOrUpdate(item);
        sortAndNotify();
    }

    /**
     * 添加并刷新顺序
     */
    public synchronized void addAllAndSort(List<Notification> list) {
        if (isEmpty()) {
            setData(list);
        } else {
            for (Notification item : list) {
                addOrUpdate(item);
            }
        }
        sortAndNotify();
    }

    private void sortAndNotify() {
        if (getItems() != null && getItems().size() > 0) {
            Collections.sort(getItems(), new CpmChatTime());
            notifyDataSetChanged();
        }
    }

    private class CpmChatTime implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTime((Notification) lhs, (Notification) rhs);
        }

        public int compareByTime(Notification lhs, Notification rhs) {
            if (lhs != null && !StringUtils.isEmpty(lhs.lastNoticeDate)) {
                if (rhs != null && !StringUtils.isEmpty(rhs.lastNoticeDate)) {
                    Date lhsDate = new Date();
                    Date rhsDate = new Date();
                    try {
                        lhsDate = DateUtils.YYYY_MM_DD_HH_MM_SS_FORMAT.parse(lhs.lastNoticeDate);
                    } catch (ParseException e) {
                        lhsDate = new Date(Long.parseLong(lhs.lastNoticeDate));
                    }
                    try {
                        rhsDate = DateUtils.YYYY_MM_DD_HH_MM_SS_FORMAT.parse(rhs.lastNoticeDate);
                    } catch (ParseException e) {
                        rhsDate = new Date(Long.parseLong(rhs.lastNoticeDate));
                    }
                    return rhsDate.compareTo(lhsDate);
                } else {
                    return -1;
                }
            } else {
                return 1;
            }
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Notification message = getItem(position);
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_chat_listview, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.nameView.setText(StringUtils.isEmpty(message.noticeable.name) ? "未知客户" : message.noticeable.name);
        holder.timeView.setText(DateUtils.dealWithDataInContact(message.lastNoticeDate, is24Hour));
        holder.contentView.setText(message.title == null ? "" : message.title.replace("\\r\\n", "").replaceAll("<.*?>|&nbsp;|&middot;",""));
        convertView.findViewById(R.id.chat_ico_kefu).setVisibility(message.noticeable.kind.equals("sec") ? View.VISIBLE : View.GONE);
        holder.avatarView.setImageURI(Uri.parse(message.noticeable.avatar));
        holder.unreadView.setUnreadNum(message.badge);
        return convertView;
    }

    public class Holder {
        public TextView nameView;
        public TextView contentView;
        public RedNumTextView unreadView;
        public TextView timeView;
        public ImageView avatarView;

        public Holder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            unreadView = (RedNumTextView) convertView.findViewById(R.id.tv_unread);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            avatarView = (ImageView) convertView.findViewById(R.id.img_avatar);
        }
    }

}
