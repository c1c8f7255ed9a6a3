/*
 * Lists the publishers the user follows. Each row shows the avatar, name, a follow button and a
 * notification toggle. Row taps only forward ids, names, flags and the row position to the
 * presenter, or route to the publisher page. The presenter can write results back through
 * updateItemStatus, which changes the stored Publisher. A status of 1 is shown as followed and a
 * pushStatus of 1 as notifications on; each row reads these values once when it is bound.
 */
package com.alveza.sixapp.promotion.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.SettingsCompat;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.interfaces.IPromotionSubscribePresenter;
import com.alveza.sixapp.promotion.widget.PromotionPushChoiceDialog;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * Description: 推广－关注发布者列表适配器
 */
public class PromotionSubscribeAdapter extends MyBaseRecyclerAdapter<Promotion.Publisher, PromotionSubscribeAdapter.ViewHolder> {
    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[0];
    }

    private Context context;

    /**
     * May be null; every use checks it, so without a presenter rows only render and report clicks.
     */
    private IPromotionSubscribePresenter presenter;

    public PromotionSubscribeAdapter(Context context, IPromotionSubscribePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * Asks the presenter to refresh the subscriptions; does nothing when no presenter was given.
     */
    public void releasePresenter() {
        if (null != presenter) {
            presenter.refreshSubscribe();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_promotion_subscribe, parent, false);
        return new ViewHolder(view);
    }

    // Reported through the SensorsTrace aspect woven around this method
    @SensorsTrace(paramsK = "title", paramsV = "我的关注", value = "follow_click")
    private void followClick(@SensorsTraceParam("status") int status) {
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindItem(position);
    }

    /**
     * A value of -1 for status or pushStatus leaves that field unchanged. For example,
     * updateItemStatus(2, 1, -1) marks the third publisher followed and keeps its push setting.
     * Out-of-range indexes and null items are ignored, and the changed publisher is written back
     * through setItem.
     */
    public void updateItemStatus(int index, int status, int pushStatus) {
        if (index < 0 || index >= getItemCount()) {
            return;
        }

        Promotion.Publisher publisher = getItem(index);
        if (null == publisher) {
            return;
        }

        if (status != -1) {
            publisher.setStatus(status);
        }

        if (pushStatus != -1) {
            publisher.setPushStatus(pushStatus);
        }

        setItem(index, publisher);
    }

    public class ViewHolder extends MyViewHolder {
        FrescoImageView avatarView;
        TextView nameView;
        TextView subscribeButton;
        LinearLayout notifyLayout;
        LinearLayout notifyTrafficLayout;
        CheckBox notifyTrafficCheckBox;

        public ViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.fiv_avatar);
            nameView = view.findViewById(R.id.tv_name);
            subscribeButton = view.findViewById(R.id.tv_subscribe);
            notifyLayout = view.findViewById(R.id.ll_notify);
            notifyTrafficLayout = view.findViewById(R.id.ll_notify_traffic);
            notifyTrafficCheckBox = view.findViewById(R.id.cb_notify_traffic);
            // The box only mirrors pushStatus; being non-clickable, it does not toggle itself, and
            // the notify layout's listener handles the taps.
            notifyTrafficCheckBox.setClickable(false);
        }

        public void bindItem(final int position) {
            final Promotion.Publisher item = getItem(position);
            if (null == item) {
                return;
            }

            avatarView.loadUrl(item.getAvator(), R.drawable.pic_main);
            nameView.setText(item.getName());

            final String id = item.getId();
            final String name = item.getName();
            // Captured once per bind; the listeners below act on these snapshot values until the
            // row is bound again.
            final boolean isFollowed = item.getStatus() == 1;
            final boolean isNotifyOn = item.getPushStatus() == 1;

            // Notification controls appear only for followed publishers.
            notifyLayout.setVisibility(isFollowed ? View.VISIBLE : View.GONE);
            notifyTrafficCheckBox.setChecked(isNotifyOn);

            subscribeButton.setBackgroundResource(isFollowed
                    ? R.drawable.button_orange_ffc0ab
                    : R.drawable.button_orange);
            subscribeButton.setText(isFollowed ? "已关注" : "关注");
            // An unfollowed publisher gets the push choice dialog. A followed one is sent
            // subscribeAction with 0, 0 and a null name.
            subscribeButton.setOnClickListener(v -> {
                if (!isFollowed) {
                    showPushChoiceDialog(subscribeButton.getContext(), id, name, position);
                } else if (null != presenter) {
                    presenter.subscribeAction(id, null, 0, 0, position, false);
                }

                // 神策埋点分析－我的关注
                followClick(isFollowed ? 0 : 1);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            notifyTrafficLayout.setOnClickListener(v -> {
                if (null != presenter) {
                    // Only when isNoMore is true and notifications are off does this call
                    // subscribe with 1 and open the system notification settings. Otherwise
                    // unsubscribeAction is sent with the push flag flipped; for example,
                    // isNotifyOn true sends 0.
                    if (presenter.isNoMore() && !isNotifyOn) {
                        presenter.subscribe(1, id, name, isFollowed ? 1 : 0,
                                1, position);

                        SettingsCompat.manageNotificationSettings(context);
                    } else {
                        presenter.unsubscribeAction(id, name,
                                isFollowed ? 1 : 0, isNotifyOn ? 0 : 1, position, false);
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // A tap elsewhere on the row opens the publisher page for this publisher's id.
            itemView.setOnClickListener(v -> {
                Router.forUrl(itemView.getContext(),
                        RouterConstants.buildUri("dailyshow/publisher"))
                        .withString("id", item.getId())
                        .navigate();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * The left button follows with push off and the right button follows with push on. On the
         * right path, when isNoMore is true it calls subscribe with 2 and opens notification
         * settings using the adapter's context; otherwise it calls subscribeAction with the last
         * flag true.
         */
        private void showPushChoiceDialog(Context context, final String id, final String name, final int position) {
            PromotionPushChoiceDialog dialog = new PromotionPushChoiceDialog(context,
                    name, new PromotionPushChoiceDialog.DoubleListener() {
                @Override
                public void onLeftClick() {
                    if (null != presenter) {
                        presenter.subscribeAction(id, name, 1, 0, position, false);
                    }
                }

                @Override
                public void onRightClick() {
                    if (null != presenter) {
                        if (presenter.isNoMore()) {
                            presenter.subscribe(2, id, name, 1, 1, position);
                            SettingsCompat.manageNotificationSettings(PromotionSubscribeAdapter.this.context);
                        } else {
                            presenter.subscribeAction(id, name, 1, 1, position, true);
                        }
                    }
                }
            });
            dialog.show();
        }
    }
}
