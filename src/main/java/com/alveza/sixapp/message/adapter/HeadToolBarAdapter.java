/*
 * Shows Notification items as tool tiles, each with an icon, a title and an unread badge. A tap
 * calls an optional listener, opens the second-level message screen through Router with the
 * notification attached, and sends an analytics event. RecyclerView's onCreateViewHolder and
 * onBindViewHolder, and the base class's onBindHolder, all pass to inflateViewHolder and bindItem,
 * so item setup lives in one place. The icon's pixel size is worked out once in the constructor
 * and shared by every holder.
 */
package com.alveza.sixapp.message.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.im.domain.entity.Notification;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RedNumTextView;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class HeadToolBarAdapter extends MyBaseRecyclerAdapter {
    private Context context;

    private int itemWidth;

    public onActionClickListener actionClickListener;

    public void setActionClickListener(onActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public HeadToolBarAdapter(Context context) {
        this.context = context;
        // Sets the square icon size from the window width. A 720 px window gives
        // floor(720*194/720.0) = 194, and a 1080 px window gives 291. The pixel value of dp_50 is
        // then subtracted from that result.
        itemWidth = (int) Math.floor(AndroidUtils.getWindowWidth(context) * 194 / 720.0d) -
                context.getResources().getDimensionPixelOffset(R.dimen.dp_50);
    }

    @Override
    protected Animator[] getAnimators(View parent) {
        // Each item view fades from fully transparent to opaque; the base adapter decides when
        // these animators run.
        return new Animator[]{
                ObjectAnimator.ofFloat(parent, "alpha", 0.0f, 1.0f)
        };
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_message_tool_layout, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, int position) {
        // Calls the base class version on purpose. This class overrides onBindHolder to route
        // back here, so an unqualified call would recurse forever.
        super.onBindHolder(holder,position);
        // Every item must be a Notification or this cast throws; a null item passes the cast and
        // is skipped in bindNotification.
        holder.bindNotification((Notification) getItem(position));
    }

    /**
     * A non-static inner class, so each holder can read the adapter's itemWidth and
     * actionClickListener and call doChat.
     */
    class
    ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        public FrescoImageView iconView;
        public RedNumTextView redNumView;
        public TextView titleView;
        public LinearLayout toolLayout;

        public ViewHolder(View itemVIew) {
            super(itemVIew);
            toolLayout = (LinearLayout) itemVIew.findViewById(R.id.ll_tool);

            iconView = (FrescoImageView) itemVIew.findViewById(R.id.plan_tool_icon); //图标
            redNumView = (RedNumTextView) itemVIew.findViewById(R.id.tv_red_num); // 未读消息数
            titleView = (TextView) itemVIew.findViewById(R.id.plan_tool_title); //名字
            // Replaces the layout's own size for the icon with an itemWidth by itemWidth square.
            iconView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
        }


        public void bindNotification(final Notification notification) {
            if (notification==null){
                return;
            }
            titleView.setText(notification.noticeable.name);

            iconView.loadImage(notification.noticeable.avatar);

            // The badge shows the notification's unread count.
            redNumView.setUnreadNum(notification.badge);
            // A new listener is set on every bind and captures this notification, so a recycled
            // tile opens the item it shows now, not an earlier one.
            toolLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionClickListener != null) {
                        // The external listener runs before navigation and gets the holder's
                        // current position from the base holder.
                        actionClickListener.onActionClick(notification, getItemPosition());
                    }
                    // Builds the trace value from the name, type and id. For name "A", type "x"
                    // and id 5 it gives "A<|>noticeableType=x<|>id=5".
                    String sign = notification.noticeable.name+"<|>noticeableType="+notification.noticeableType+"<|>id="+notification.noticeable.id;
                    doChat(notification,sign);
                    SensorAnalyUtils.analySensorMessageOpen(notification.noticeable.name, "消息",  notification.noticeable.name, null, null);
                }
            });
        }

    }

    /**
     * The annotation records event "app-msg-list" with from set to "app-msg-click" and to set to
     * the sign argument. FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
     * Activity.
     */
    @EventTrace(paramsK = "from", paramsV = "app-msg-click", value = "app-msg-list")
    private void doChat(Notification notification, @EventTraceParam(value = "to") String sign){
        Router.forUrl(context,RouterConstants.buildUri("me/message/second"))
                .withSerializable("notification", notification)
                .setFlags(new int[]{Intent.FLAG_ACTIVITY_NEW_TASK})
                .navigate();
    }

    /**
     * Optional hook told about a tile tap before the chat screen opens.
     */
    public interface onActionClickListener {
        public void onActionClick(Notification notification, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * The base adapter's own bind path also comes here, so both entry points bind items the same
     * way.
     */
    @Override
    public void onBindHolder(MyBaseRecyclerAdapter.MyViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);

    }
}
