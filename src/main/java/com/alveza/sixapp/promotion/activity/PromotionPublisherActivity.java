/*
 * Shows a publisher's profile screen: a header with avatar, name, a follow icon and a new-content
 * notification toggle, above a PromotionListFragment filtered by the publisher id.
 * PromotionSubscribePresenter performs the follow and notification requests and calls back into
 * the IPromotionSubscribeView methods here. onPublisherChanged and the result callbacks store
 * subscribed, notifyTraffic and publisherName, and those fields then decide which presenter call
 * the next click makes. initial() must bind views before reading extras, because listeners are
 * attached there. It then creates the presenter only if an id is present. The list-related view
 * callbacks are no-ops.
 */
package com.alveza.sixapp.promotion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.SettingsCompat;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.fragment.PromotionListFragment;
import com.alveza.sixapp.promotion.interfaces.IPromotionSubscribePresenter;
import com.alveza.sixapp.promotion.interfaces.IPromotionSubscribeView;
import com.alveza.sixapp.promotion.presenter.PromotionSubscribePresenter;
import com.alveza.sixapp.promotion.widget.PromotionPushChoiceDialog;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.StatusbarUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.util.List;

public class PromotionPublisherActivity extends CommonActivity implements View.OnClickListener, IPromotionSubscribeView {

    private ImageView leftButton;
    private FrescoImageView avatarView;
    private ImageView subscribeIcon;
    private TextView nameText;

    private String publisherId;
    private String outerChannel;
    /**
     * Stays null until onPublisherChanged delivers a publisher, so any dialog or request made
     * before then gets a null name.
     */
    private String publisherName;
    private boolean subscribed;   //是否关注了
    private boolean notifyTraffic; //是否接收上新通知

    private LinearLayout notifyLayout;
    private LinearLayout notifyTrafficLayout;
    private CheckBox notifyTrafficCheckBox;

    private LinearLayout toastLayout;
    private ImageView toastIcon;
    private TextView toastMessage;

    /**
     * Stays null when initial() finishes early for a missing id, which is why the click handlers
     * and onResume check it.
     */
    private IPromotionSubscribePresenter subscribePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucent(true);
        setDarkText(false);
        setDarkStatusBar(true);
        StatusbarUtils.setTransparentStatusBar(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion_publisher);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent or no "id" extra, the fields stay null and no listeners are attached;
        // initial() then finishes the activity.
        if (intent == null || !intent.hasExtra("id")) {
            return;
        }
        publisherId = intent.getStringExtra("id");
        outerChannel = intent.getStringExtra("outer_channel");
        // These listeners use views from bindViews, so this method must run after it.
        leftButton.setOnClickListener(this);
        subscribeIcon.setOnClickListener(this);
        notifyTrafficLayout.setOnClickListener(this);
    }

    private void addPublisherFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When the activity is recreated, the FragmentManager restores the earlier fragment into
        // the container, and this early return keeps a second copy from being added.
        if (fragmentManager.findFragmentById(R.id.fl_container) != null) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = new PromotionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "publisher");
        bundle.putString("publisher_id", publisherId);
        bundle.putString("outer_channel", outerChannel);
        fragment.setArguments(bundle);
        transaction.add(R.id.fl_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void bindViews() {
        leftButton = (ImageView) findViewById(R.id.btn_left);
        avatarView = (FrescoImageView) findViewById(R.id.fiv_avatar);
        subscribeIcon = (ImageView) findViewById(R.id.iv_do_subscribe);
        nameText = (TextView) findViewById(R.id.tv_name);
        notifyLayout = (LinearLayout) findViewById(R.id.ll_notify);
        notifyTrafficLayout = (LinearLayout) findViewById(R.id.ll_notify_traffic);
        notifyTrafficCheckBox = (CheckBox) findViewById(R.id.cb_notify_traffic);
        toastLayout = (LinearLayout) findViewById(R.id.ll_toast);
        toastIcon = (ImageView) findViewById(R.id.iv_state);
        toastMessage = (TextView) findViewById(R.id.tv_msg);
        // 使用外层点击事件
        notifyTrafficCheckBox.setClickable(false);
    }

    @Override
    protected void initial() {
        bindViews();
        readIntentExtras();
        if (StringUtils.isEmpty(publisherId)) {
            ToastUtils.toastMessage(this, "页面链接缺少必要参数(id)");
            finish();
            return;
        }
        // The presenter is created only after the id check passes; everything after this point can
        // assume publisherId is non-empty.
        subscribePresenter = new PromotionSubscribePresenter(this);
        addPublisherFragment();

        if (AndroidUtils.hasKitKat()) {
            // From KitKat on, the placeholder view's height is set to the status bar height under
            // the transparent status bar.
            ViewUtils.setHeight(findViewById(R.id.view_placeholder), StatusbarUtils.getStatusBarHeight((Context) this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.iv_do_subscribe:
                if (!AccountManager.getInstance().isLoggedIn()) {
                    // Logged-out users are sent to the default route, and the break skips the
                    // followClick report.
                    Router.openDefault(this);
                    break;
                }
                // Following goes through the choice dialog; unfollowing calls subscribeAction
                // directly with 0 where the dialog's options pass 1.
                if (!subscribed) {
                    showPushChoiceDialog();
                } else {
                    if (subscribePresenter != null) {
                        subscribePresenter.subscribeAction(publisherId, null, 0, 0, -1, false);
                    }
                }
                // subscribed still holds the state from before the click, because it changes only
                // in later callbacks. A follow attempt therefore reports 1 and an unfollow reports
                // 0.
                followClick(subscribed ? 0 : 1);
                break;
            case R.id.ll_notify_traffic:
                if (subscribePresenter != null) {
                    // With isNoMore() true and notifications off, subscribe() requests push on and
                    // opens the system notification settings. Otherwise unsubscribeAction gets the
                    // inverted push flag, so subscribed with push on sends (1, 0).
                    if (subscribePresenter.isNoMore() && !notifyTraffic) {
                        subscribePresenter.subscribe(1, publisherId, publisherName, subscribed ? 1 : 0, 1, -1);
                        SettingsCompat.manageNotificationSettings(this);
                    } else {
                        subscribePresenter.unsubscribeAction(publisherId, publisherName, subscribed ? 1 : 0, !notifyTraffic ? 1 : 0, -1, false);
                    }
                }
                break;
        }
    }

    // reported by the SensorsTrace aspect
    @SensorsTrace(value = "follow_click", paramsK = "title", paramsV = "发布者角色")
    private void followClick(@SensorsTraceParam("status") int status) {

    }


    private void showPushChoiceDialog() {
        new PromotionPushChoiceDialog(this, publisherName, new PromotionPushChoiceDialog.DoubleListener() {
            @Override
            public void onLeftClick() {
                if (subscribePresenter != null) {
                    subscribePresenter.subscribeAction(publisherId, publisherName, 1, 0, -1, false);
                }
            }

            @Override
            public void onRightClick() {
                if (subscribePresenter != null) {
                    // When isNoMore() is true, subscribe() is used instead of subscribeAction, and
                    // the system notification settings are opened as well.
                    if (subscribePresenter.isNoMore()) {
                        subscribePresenter.subscribe(2, publisherId, publisherName, 1, 1, -1);
                        SettingsCompat.manageNotificationSettings(PromotionPublisherActivity.this);
                    } else {
                        subscribePresenter.subscribeAction(publisherId, publisherName, 1, 1, -1, true);
                    }
                }
            }
        }).show();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (subscribePresenter != null) {
            // Refreshes on every resume, including the return from system notification settings
            // opened above.
            subscribePresenter.refreshSubscribe();
        }
    }

    @Override
    public void onFollowFailed(int action) {
        // Undoes showNetworkError's disabled icon and loading indicator; action 1 picks the
        // follow-failure message and any other value picks the unfollow one.
        subscribeIcon.setEnabled(true);
        ToastUtil.hideLoading();
        String msg = action == 1 ? "关注失败" : "取消关注失败";
        showToast(msg, -1);
    }

    @Override
    public void showNetworkError() {
        // The icon stays disabled until hideToast, onFollowFailed or a subscribe result callback
        // enables it again.
        subscribeIcon.setEnabled(false);
        ToastUtil.showLoading(this);
    }

    /**
     * This and the following list callbacks do nothing, and the two getters return null.
     */
    @Override
    public void setRefreshTime(long time) {

    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void setEmptyVisible(boolean show) {

    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {

    }

    @Override
    public void setItems(List<Promotion.Publisher> items) {

    }

    @Override
    public void appendItems(List<Promotion.Publisher> items) {

    }

    @Override
    public void setHasMore(boolean hasMore) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public BaseLoadController getLoadController() {
        return null;
    }

    @Override
    public List<Promotion.Publisher> getItems() {
        return null;
    }

    @Override
    public void showNotificationSettingsTip() {
        showToast("请在手机系统设置页，开启允许通知", 0);
    }

    private void showToast(String msg, int result) {
        // When app notifications are enabled, ToastUtil shows the message: result -1 gives a plain
        // toast and any other value a state toast. Otherwise the in-layout toast views are used.
        if (NotificationManagerCompat.from(XRKApplicationLike.getInstance()).areNotificationsEnabled()) {
            if (result != -1) {
                ToastUtil.showStateToast(this, msg, result);
            } else {
                ToastUtil.showToast(this, msg);
            }
        } else {
            // Returns quietly if the inline toast views have not been bound.
            if (toastLayout == null || toastIcon == null || toastMessage == null) {
                return;
            }
            boolean hasState = result != -1;
            toastIcon.setVisibility(hasState ? View.VISIBLE : View.GONE);
            if (hasState) {
                // Result 1 shows the tick icon; any other non -1 value, such as 0, shows the
                // cross.
                toastIcon.setImageResource(result == 1 ? R.drawable.icon_toast_tick : R.drawable.icon_toast_cross);
            }
            toastMessage.setText(msg);
            toastLayout.setVisibility(View.VISIBLE);
            // The inline toast hides after 2000 ms on the UI thread.
            TaskExecutor.scheduleTaskOnUiThread(2000, new Runnable() {
                @Override
                public void run() {
                    toastLayout.setVisibility(View.GONE);
                }
            });

        }
    }

    @Override
    public void hideToast() {
        subscribeIcon.setEnabled(true);
        ToastUtil.hideLoading();
    }

    @Override
    public void onPublisherChanged(Promotion.Publisher publisher) {
        if (publisher == null) {
            return;
        }
        // Status 1 means followed and push status 1 means notifications on. The notification row
        // is visible only while the publisher is followed.
        subscribed = publisher.getStatus() == 1;
        avatarView.loadUrl(publisher.getAvator(), R.drawable.pic_main);
        subscribeIcon.setImageResource(subscribed ? R.drawable.ico_promotion_subscribed : R.drawable.ico_promotion_do_subscribe);
        publisherName = publisher.getName();
        nameText.setText(publisherName);
        notifyLayout.setVisibility(subscribed ? View.VISIBLE : View.GONE);
        notifyTraffic = publisher.getPushStatus() == 1;
        notifyTrafficCheckBox.setChecked(notifyTraffic);
    }

    @Override
    public void onSubscribeResult(int action, String message, int subscribeTrafficStatus, int pushTypeStatus, boolean pushAlert) {
        ToastUtil.hideLoading();
        // Only this callback updates subscribed from the server result; onSubscribeResultSimple
        // leaves it unchanged.
        subscribed = subscribeTrafficStatus == 1;
        subscribeIcon.setEnabled(true);
        subscribeIcon.setImageResource(subscribed ? R.drawable.ico_promotion_subscribed : R.drawable.ico_promotion_do_subscribe);
        notifyLayout.setVisibility(subscribed ? View.VISIBLE : View.GONE);
        notifyTraffic = pushTypeStatus == 1;
        notifyTrafficCheckBox.setChecked(notifyTraffic);
        if (subscribed) {
            String msg;
            if (pushTypeStatus == 1) {
                // Uses the name currently displayed in nameText rather than the message argument.
                msg = String.format("订阅成功。“%s”上新内容时，将会推送通知给您~", nameText.getText());
            } else if (pushAlert) {
                msg = "请在手机系统设置页，开启允许通知";
            } else {
                msg = String.format("好的，“%s”上新内容的时候，不会通知您，记得常来展业看看哦~", nameText.getText());
            }

            // Example: pushTypeStatus 0 with pushAlert true gives hasResult false, so the settings
            // message shows with the cross. pushTypeStatus 1 gives hasResult true, so it shows
            // with the tick.
            boolean hasResult = !pushAlert || pushTypeStatus != 0;
            showToast(msg, hasResult ? 1 : 0);
        } else {
            // An unfollow result shows a plain toast with no state icon.
            showToast("已取消关注", -1);
        }
    }

    @Override
    public void onSubscribeResultSimple(int action, String name, int pushType, boolean pushAlert) {
        // Only the notification state is updated here. A toast appears only when push is on and
        // pushAlert is true; otherwise the update is silent.
        subscribeIcon.setEnabled(true);
        ToastUtil.hideLoading();
        notifyTraffic = pushType == 1;
        notifyTrafficCheckBox.setChecked(notifyTraffic);
        if (pushType == 1 && pushAlert) {
            String msg = String.format("订阅成功。“%s”上新内容时，将会推送通知给您~", name);
            showToast(msg, 1);
        }

    }
}
