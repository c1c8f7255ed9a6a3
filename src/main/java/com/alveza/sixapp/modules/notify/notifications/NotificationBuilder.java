/*
 * Holds the title, alert text, icon, tap PendingIntent and an int code for one notification
 * through chained setters that each return the same builder, and hands them back through getters.
 * Nothing is built or posted here.
 */
package com.alveza.sixapp.modules.notify.notifications;

import android.app.PendingIntent;
import android.content.Context;

import com.alveza.sixapp.R;

public class NotificationBuilder {

    public String alert;
    public String title;
    public static final int CODE_DEFAULT = 0;
    //im消息
    public static final int CODE_IM = 1;
    //crm push
    public static final int CODE_CRM = 2;
    //上传图片状态
    public static final int CODE_PHOTO_UPLOAD_STATE = 3;
    //未知code
    public static final int CODE_OTHER = 100;
    private PendingIntent intent;
    private int icon;
    private int code;
    private final Context context;


    /**
     * Starts with the app_name string as title, R.drawable.logo as icon and code 0, which equals
     * CODE_DEFAULT; alert and the PendingIntent stay null until set.
     */
    public NotificationBuilder(Context context) {
        this.context = context;
        this.title = context.getResources().getString(R.string.app_name);
        this.icon = R.drawable.logo;
        this.code = 0;
    }

    /**
     * The resource overloads look the string up through the stored Context at call time, so a
     * later alert(int) or title(int) call replaces the earlier text.
     */
    public NotificationBuilder alert(int resource) {
        this.alert = context.getResources().getString(resource);
        return this;
    }

    public NotificationBuilder alert(String alert) {
        this.alert = alert;
        return this;
    }

    public NotificationBuilder title(int resource) {
        this.title = context.getResources().getString(resource);
        return this;
    }

    public NotificationBuilder title(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder icon(int icon) {
        this.icon = icon;
        return this;
    }

    public NotificationBuilder pending(PendingIntent intent) {
        this.intent = intent;
        return this;
    }

    public NotificationBuilder code(int code) {
        this.code = code;
        return this;
    }

    public String getAlert() {
        return alert;
    }

    public int getCode() {
        return code;
    }

    public int getIcon() {
        return icon;
    }

    public PendingIntent getPendingIntent() {
        return intent;
    }

    public String getTitle() {
        return title;
    }
}
