/*
 * Shows one customer's profile in a list header: avatar, name, tag, birthday countdown and policy
 * count, above that customer's follow-up records. A bottom bar and a toolbar overflow menu let the
 * user call the customer, add a follow-up, send a card or delete the customer. The customer comes
 * in as a Serializable extra. A CustomArchivesPresenter built in initLayout does the loading and
 * the actions and reports back through the CustomArchivesView callbacks. A static LoadingDialog is
 * shown before loading and deleting, and hideLoading, onRequestFinished or onLoadFailed dismiss
 * it.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.image.ImageOptions;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.CustomArchivesBean;
import com.alveza.sixapp.entity.Follows;
import com.alveza.sixapp.presenter.CustomArchivesPresenter;
import com.alveza.sixapp.ui.adapter.CustomFollowAdapter;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.util.DateUtils;
import com.alveza.sixapp.util.StringUtil;
import com.alveza.sixapp.view.CustomArchivesView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 接口：客户档案页面
 */
public class CustomArchivesActivity extends CustomToolBarActivity implements CustomArchivesView {

    /**
     * Starts as the intent's customer and is replaced by whatever showCustomInfo receives; every
     * click action reads it.
     */
    private Custom custom;
    private ListView followListView;
    private CustomFollowAdapter followAdapter;
    private CustomArchivesPresenter presenter;

    private View headerView;
    /**
     * Inflated apart from the list and added only when there are no follow-up records, as an
     * empty-state row.
     */
    private View footerView;

    private ImageView avatarImage;
    private TextView nameText;
    private ImageView tagImage;
    private TextView hasDayText;
    private TextView insureCountText;
    private TextView followCountText;
    private ImageView bottomLine;

    /**
     * A null context starts nothing. initLayout reads "custom" back with getSerializableExtra.
     */
    public static void start(Context context, Custom custom) {
        if (context != null) {
            Intent i = new Intent(context, CustomArchivesActivity.class);
            i.putExtra("custom", custom);
            context.startActivity(i);
        }
    }

    /**
     * Built on first use in showMenu and reused after that. Its items exist only once it is built,
     * so the menu cases in onClick can rely on it being non-null.
     */
    PopupWindow menuPopup;

    private void showMenu(View view) {
        // Builds the popup once: a tap on the dimmed background closes it, and the four menu items
        // send their clicks to this activity's onClick.
        if (menuPopup == null) {
            View menuView = View.inflate(this, R.layout.view_customer_archives_menu_layout, null);
            menuView.findViewById(R.id.more_menu_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopup.dismiss();
                }
            });
            menuView.findViewById(R.id.more_menu_follow_record).setOnClickListener(this);
            menuView.findViewById(R.id.more_menu_call_customer).setOnClickListener(this);
            menuView.findViewById(R.id.more_menu_delete).setOnClickListener(this);
            menuView.findViewById(R.id.more_menu_send_card).setOnClickListener(this);

            menuPopup = new PopupWindow(this);
            menuPopup.setContentView(menuView);
            // -1 is MATCH_PARENT, so the popup covers the screen and its background can catch taps
            // outside the menu.
            menuPopup.setWidth(-1);
            menuPopup.setHeight(-1);
            menuPopup.setFocusable(true);
            // A background drawable is set so PopupWindow can dismiss on outside touches and the
            // back key; being transparent, it shows only the menu layout.
            menuPopup.setBackgroundDrawable(new ColorDrawable(Color
                    .TRANSPARENT));
        }
        menuPopup.showAsDropDown(view);

    }

    private void confirmDelete(final Custom custom) {
        // Only the positive button is wired here. On confirm it logs the event, starts the delete
        // with its loading dialog, and closes the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this, R.style.TransparentDialog);
        dialog.setMessage(getString(R.string.affirm_delete))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("click", "deluser");
                        Analytics.getInstance().trackEventWithParams(CustomArchivesActivity.this, "page07_detail_more", map);
                        Analytics.getInstance().trackAppEvent(CustomArchivesActivity.this, "app-customer-detail_menu-deluser");
                        CustomArchivesActivity.this.deleteCustomer(custom);
                        dialog.dismissDialog();
                    }
                });
        dialog.showDialog(ConfirmDialog.ButtonStyle.TWO_BUTTON);
    }

    @Override
    public void closeView() {
        finish();
    }

    /**
     * 显示客户基本信息
     */
    @Override
    public void showCustomInfo(Custom custom) {
        // A null customer is ignored, and the previous contents stay on screen.
        if (custom != null) {
            this.custom = custom;
            if (StringUtil.isNotEmpty(this.custom.getHead_image_url())) {
                ImageLoader.getInstance().displayImage(this.custom.getHead_image_url(),
                        avatarImage, ImageOptions.getAvatarOptions());
            } else {
                avatarImage.setImageResource(R.drawable.crm_portrait);
            }
            this.nameText.setText(this.custom.getReal_name());
            // Types 1 and 2 show different tag icons and 0 hides the tag; any other type leaves
            // the tag as it was.
            switch (custom.getType()) {
                case 0:
                    tagImage.setVisibility(View.GONE);
                    break;
                case 1:
                    tagImage.setVisibility(View.VISIBLE);
                    tagImage.setImageResource(R.drawable.crm_icon_zkhicon_press);
                    break;
                case 2:
                    tagImage.setVisibility(View.VISIBLE);
                    tagImage.setImageResource(R.drawable.crm_icon_yqdicon_press);
            }
            if (TextUtils.isEmpty(this.custom.getBirthday())) {
                this.hasDayText.setText(R.string.custom_no_birthday);
            } else {
                int difference;
                // A negative difference means it was not supplied, so the day count is worked out
                // from the birthday, read as epoch milliseconds, through DateUtils.daysUntil.
                if (this.custom.getDifference() < 0) {
                    difference = DateUtils.daysUntil(Long.valueOf(this.custom.getBirthday()));
                } else {
                    difference = this.custom.getDifference();
                }
                // 0 days shows the "today" text. Otherwise birthday types 0 and 1 use the plain
                // countdown format and 2 and 3 the lunar one, filled with the day count, so 5 days
                // gives the countdown string with 5. Any other birthday type leaves the text
                // unchanged.
                if (difference == 0) {
                    this.hasDayText.setText(R.string.custom_today_birthday);
                } else {
                    switch (this.custom.getBirthday_type()) {
                        case 0:
                        case 1:
                            this.hasDayText.setText(String.format(getString(R.string.custom_birthday_countdown_text),
                                    difference));
                            break;
                        case 2:
                        case 3:
                            Calendar lunarCalendar = Calendar.getInstance();
                            lunarCalendar.setTimeInMillis(Long.valueOf(this.custom.getBirthday()));
                            this.hasDayText.setText(String.format(getString(R.string.custom_birthday_lunar_countdown_text),
                                    difference));
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void showArchives(CustomArchivesBean archives) {
        // No archive data closes the screen.
        if (archives == null) {
            finish();
        } else {
            followAdapter.setData(archives.getFollows_historys());
            // A policy count of 0 shows an empty label; otherwise the count is followed by the
            // policy suffix, so 3 gives "3份保单".
            if (archives.getPolicies_amount() == 0) {
                insureCountText.setText("");
            } else {
                insureCountText.setText(archives.getPolicies_amount() + "份保单");
            }
        }
    }

    @Override
    public void showFollowRecords(List<Follows> followsList) {
        if (followsList != null && !followsList.isEmpty()) {
            // removeFooterView is called before addFooterView so that repeated empty results keep
            // exactly one footer, and a non-empty result removes any footer left by an earlier
            // empty one.
            followListView.removeFooterView(footerView);
            bottomLine.setVisibility(View.VISIBLE);
            // The record count text is the label plus the list size, or "0" when the list is null
            // or empty.
            followCountText.setText(getString(R.string.follow_record) + followsList.size());
        } else {
            followListView.removeFooterView(footerView);
            followListView.addFooterView(footerView);
            bottomLine.setVisibility(View.GONE);
            followCountText.setText(getString(R.string.follow_record) + "0");
        }
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    public void deleteCustomer(final Custom custom) {
        // The dialog shown here is dismissed by whichever presenter callback follows
        // (onRequestFinished, hideLoading or onLoadFailed).
        LoadingDialog.showLoading(this, getString(R.string.deleting_wait));
        presenter.deleteCustomer(custom.getId());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_custom_archives);
        custom = (Custom) getIntent().getSerializableExtra("custom");
        // The presenter is made before the other setup steps because initAdapter and the click
        // handlers call it.
        presenter = new CustomArchivesPresenter(this, this, custom);

        setActionIcon(R.drawable.common_icon_more);
        setTitle(R.string.customer_archives_title);
    }

    @Override
    protected void findViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The header is inflated on its own, so the profile views are looked up in it; bottomLine
        // and the list come from the activity layout.
        headerView = inflater.inflate(R.layout.custom_follow_record_header_layout, null);
        avatarImage = (ImageView) headerView.findViewById(R.id.customer_avater);
        nameText = (TextView) headerView.findViewById(R.id.txt_name);
        hasDayText = (TextView) headerView.findViewById(R.id.txt_hasday);
        insureCountText = (TextView) headerView.findViewById(R.id.txt_insureCount);
        tagImage = (ImageView) headerView.findViewById(R.id.img_tag);
        followCountText = (TextView) headerView.findViewById(R.id.txt_count);

        footerView = inflater.inflate(R.layout.custom_follow_record_footer_layout, null);
        bottomLine = (ImageView) findViewById(R.id.img_bottom_line);
        followListView = (ListView) findViewById(R.id.listview_genjinjilu);
        // The header is added here, before initAdapter calls setAdapter, since older ListView
        // versions accept headers only before an adapter is set.
        followListView.addHeaderView(headerView);
    }

    @Override
    public void onRequestFinished() {
        LoadingDialog.dismissLoading();
    }

    @Override
    protected void bindListeners() {
        // The bottom-bar and header views route to this activity's onClick, like the menu items.
        findViewById(R.id.layout_follow).setOnClickListener(this);
        findViewById(R.id.layout_call).setOnClickListener(this);
        headerView.findViewById(R.id.insure_layout).setOnClickListener(this);
        headerView.findViewById(R.id.layout_custom_info).setOnClickListener(this);
    }

    @Override
    public void onEmptyState() {

    }

    @Override
    protected void initAdapter() {
        // The loading dialog goes up first. The intent's customer is drawn at once while the
        // presenter loads the archives.
        LoadingDialog.showLoading(this, "正在获取数据,请稍候...");
        showCustomInfo(custom);
        presenter.loadArchives(custom.getId());
        // The follow-up adapter gets the same customer object that was passed to the presenter.
        followAdapter = new CustomFollowAdapter(this,custom);
        followListView.setAdapter(followAdapter);
    }

    @Override
    public void onLoadFailed() {
        LoadingDialog.dismissLoading();
        ToastUtil.show(this, getString(R.string.load_fail));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        // super runs first, and its result does not stop the switch below.
        super.onClick(v);
        // The map is filled only in the menu cases, which log it under one event name with a
        // "click" value for each item.
        HashMap<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.layout_call:
                Analytics.getInstance().trackEvent(this, "page07_detail_bottomnav_mobile");
                Analytics.getInstance().trackAppEvent(this, "app-customer-detail_bottomnav-mobile");
                // Calling from the bottom bar and from the menu runs the same presenter action;
                // only the analytics differ.
                presenter.callCustomer(custom);
                break;
            case R.id.layout_follow:
                Analytics.getInstance().trackEvent(this, "page07_detail_bottomnav_addfollow");
                Analytics.getInstance().trackAppEvent(this, "app-customer-detail_bottomnav-addfollow");
                presenter.addFollowRecord(custom);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.insure_layout:
                Analytics.getInstance().trackEvent(this, "page07_detail_policy_click");
                Analytics.getInstance().trackAppEvent(this, "app-customer-detail_policy-click");
                Intent intent = new Intent(this, InsureListActivity.class);
                intent.putExtra("custom", custom);
                startActivity(intent);
                break;
            case R.id.layout_custom_info:
                Analytics.getInstance().trackEvent(this, "page07_detail_file_click");
                Analytics.getInstance().trackAppEvent(this, "app-customer-detail_file-click");
                presenter.openCustomInfo(custom.getId());
                break;
            case R.id.more_menu_call_customer:
                map.put("click", "mobile");
                Analytics.getInstance().trackEventWithParams(this, "page07_detail_more", map);
                Analytics.getInstance().trackAppEvent(this, "app-customer-detail_menu-mobile");
                presenter.callCustomer(custom);
                // Each menu action dismisses the popup after starting its action.
                menuPopup.dismiss();
                break;
            case R.id.more_menu_follow_record:
                map.put("click", "addfollow");
                Analytics.getInstance().trackEventWithParams(this, "page07_detail_more", map);
                Analytics.getInstance().trackAppEvent(this, "app-customer-detail_menu-addfollow");
                presenter.addFollowRecord(custom);
                menuPopup.dismiss();
                break;
            case R.id.more_menu_send_card:
                map.put("click", "sendcard");
                Analytics.getInstance().trackEventWithParams(this, "page07_detail_more", map);
                Analytics.getInstance().trackAppEvent(this, "app-customer-detail_menu-sendcard");
                presenter.sendCard(custom.getReal_name(), custom.getHoliday_id(), custom.getId());
                menuPopup.dismiss();
                break;
            case R.id.more_menu_delete:
                // Delete only asks for confirmation here; the actual delete runs from the dialog's
                // positive button.
                confirmDelete(custom);
                menuPopup.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActionClick() {
        super.onActionClick();
        // The popup is anchored below the toolbar action view, which is the view that was tapped.
        showMenu(getActionView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is detached from this view and then dropped, so it no longer reaches this
        // destroyed activity.
        presenter.detach();
        presenter = null;
    }
}
