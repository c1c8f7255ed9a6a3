/*
 * Posts the ongoing media notification for PlayerService under one fixed id, so each update
 * replaces the one before. update is the entry point: a null course removes the notification.
 * Otherwise, when the course has a lecture, the lecturer's head image is downloaded first and the
 * notification is posted from the download callback. Each post builds fresh RemoteViews: buttons
 * get PendingIntents that send Action strings back to PlayerService, then the title, subtitle,
 * play/pause icon and image are filled in. Tapping the body opens the course detail screen.
 */
package com.alveza.sixapp.learn.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alveza.base.util.ImageUtils;
import com.alveza.base.util.NotificationChannelUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.activity.CourseDetailActivity;
import com.alveza.sixapp.learn.bean.Course;

public class Notifier
{
    /**
     * The same id is used by notify and cancel; cancelling under any other id would leave the
     * notification showing.
     */
    private static final int NOTIFICATION_ID = 27149;
    private PlayerService playerService;
    private NotificationManager notificationManager;

    public Notifier(PlayerService playerService)
    {
        this.playerService = playerService;
        notificationManager = (NotificationManager) playerService.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 every notification needs a channel, so the low channel is created
        // before showNotification posts under LOW_CHANNEL_ID; creating an existing channel again
        // has no effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager.createNotificationChannel(NotificationChannelUtils.getNotificationLowChannel());
        }
    }

    private void showNotification(Bitmap image, Course course, boolean isPlaying)
    {
        Intent intent = createContentIntent();
        // The tracking hooks get the same context, request code, intent and flags as the real
        // PendingIntent call between them, so all three calls must change together.
        PushAutoTrackHelper.hookIntentGetActivity(playerService, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent contentIntent = PendingIntent.getActivity(playerService, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, playerService, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // setOnlyAlertOnce keeps the frequent re-posts under one id from alerting again on each
        // play/pause change, and setOngoing stops the user from swiping the notification away.
        Notification notification = new NotificationCompat.Builder(playerService,NotificationChannelUtils.LOW_CHANNEL_ID)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.logo)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setContent(buildRemoteViews(image, course, isPlaying))
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
        PushAutoTrackHelper.onNotify(notificationManager, NOTIFICATION_ID, notification);
    }

    public void cancelNotification()
    {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public void update(Course course, boolean isPlaying)
    {
        // A null course removes the notification rather than showing an empty one.
        if (course == null)
        {
            cancelNotification();
            return;
        }
        // Only a lecture carries an image URL, so without one the notification is posted at once
        // with no image. The callback ignores its result code; if it delivers no bitmap,
        // updateRemoteViews draws the default face.
        if (course.lecture != null)
        ImageUtils
                .downloadImage(playerService.getBaseContext(), course.lecture.headImgUrl, (code, msg, image) ->
                        showNotification(image, course, isPlaying));
        else
            showNotification(null,course,isPlaying);
    }

    private RemoteViews buildRemoteViews(Bitmap image, Course course, boolean isPlaying)
    {
        // A new RemoteViews is built for each post, so the button bindings are set again every
        // time along with the content.
        RemoteViews remoteViews = new RemoteViews(playerService.getPackageName(),
                                                  R.layout.remote_view_course_player_small);
        bindButtonActions(remoteViews);
        updateRemoteViews(remoteViews, image, course, isPlaying);
        return remoteViews;
    }

    private void bindButtonActions(RemoteViews remoteViews)
    {
        // These icons are defaults; updateRemoteViews sets the play/pause icon again right after,
        // from isPlaying.
        remoteViews.setImageViewResource(R.id.btn_prev,R.drawable.ico_next_desklock_android);
        remoteViews.setImageViewResource(R.id.btn_play_toggle,R.drawable.ico_play_desklock_android);
        remoteViews.setImageViewResource(R.id.btn_next,R.drawable.ico_next_desklock_android);
        // Only next and play-toggle get click intents; each click starts PlayerService with its
        // action string, which onStartCommand handles.
        remoteViews.setOnClickPendingIntent(R.id.btn_next, createActionIntent(Action.ACTION_PLAY_NEXT));
        remoteViews.setOnClickPendingIntent(R.id.btn_play_toggle,
                                            createActionIntent(Action.ACTION_PLAY_TOGGLE));
    }

    private Intent createContentIntent()
    {
        // CLEAR_TOP with SINGLE_TOP reuses a detail screen already on top instead of stacking
        // another; NEW_TASK is needed because the activity is started from outside an activity
        // context.
        final Intent intent = new Intent(playerService, CourseDetailActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void updateRemoteViews(RemoteViews remoteViews, Bitmap image, Course course, boolean isPlaying)
    {
        // Update remoteView informations
        if (course != null)
        {
            remoteViews.setTextViewText(R.id.tv_title, course.name);
            // The subtitle is set only when a lecture exists; otherwise the layout's own text
            // stays.
            if (course.lecture != null)
                remoteViews.setTextViewText(R.id.tv_subtitle, String
                        .format(playerService.getString(R.string.learn_play_lecture_name), course.lecture.name));
        }
        // Update play/pause button
        remoteViews.setImageViewResource(R.id.btn_play_toggle,
                                         isPlaying ? R.drawable.ico_pause_desklock_android : R.drawable.ico_play_desklock_android);
        // Show teacher's head image, or the default one
        remoteViews.setImageViewBitmap(R.id.iv_icon,
                                       image == null || image.isRecycled() ? BitmapFactory.decodeResource(playerService
                                                                                                                .getResources(),
                                                                                                        R.drawable.pic_teacherface_default)
                                               : image);
    }

    /**
     * Every action uses request code 0 and only FLAG_IMMUTABLE (which Android 12 and later require);
     * the PendingIntents still differ because their action strings differ. The intent names the
     * service, as Android starts no service from an intent without a component.
     */
    private PendingIntent createActionIntent(String action)
    {
        Intent intent = new Intent(action).setClass(playerService, PlayerService.class);
        PushAutoTrackHelper.hookIntentGetService(playerService, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntent = PendingIntent.getService(playerService, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetService(pendingIntent, playerService, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }
}
