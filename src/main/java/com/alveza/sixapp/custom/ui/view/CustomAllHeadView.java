/*
 * Header strip for the customer list that shows four counts and sends seven tap targets to other
 * screens. The constructor inflates the layout into this view, then looks up the count views and
 * makes this view the click listener of each target; both steps rely on the inflate having run
 * first. The counts stay at their layout defaults until a caller runs refreshCounts, and the badge
 * changes only through setDrpCount. Each private enter or add method opens one screen under its
 * own event name.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.CustomCount;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.ui.activity.AddFollowRecordActivity;
import com.alveza.sixapp.custom.ui.activity.CustomClueActivity;
import com.alveza.sixapp.custom.ui.activity.CustomEditOrAddActivity;
import com.alveza.sixapp.custom.ui.activity.CustomInputActivity;
import com.alveza.sixapp.custom.ui.activity.CustomLastedFollowListActivity;
import com.alveza.sixapp.custom.ui.activity.CustomerTypeListActivity;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.ui.widget.RedNumTextView;

public class CustomAllHeadView extends LinearLayout implements View.OnClickListener {

    private TextView clueNumView;
    private TextView followNumView;
    private TextView unsoldNumView;
    private TextView soldNumView;
    private RedNumTextView unreadView;

    public CustomAllHeadView(Context context) {
        super(context);
        // Passing this as the root attaches the inflated children directly, which is what lets
        // findViewById in bindViews find them.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_all_customer_header_view, this);
        bindViews();
        bindClicks();
    }

    private void bindViews() {
        clueNumView = (TextView) findViewById(R.id.tv_clue_num);
        followNumView = (TextView) findViewById(R.id.tv_follow_num);
        unsoldNumView = (TextView) findViewById(R.id.tv_unsold_num);
        soldNumView = (TextView) findViewById(R.id.tv_sold_num);
        unreadView = (RedNumTextView) findViewById(R.id.tv_unread);
    }

    private void bindClicks() {
        findViewById(R.id.ll_clue).setOnClickListener(this);
        findViewById(R.id.ll_follow).setOnClickListener(this);
        findViewById(R.id.ll_unsold).setOnClickListener(this);
        findViewById(R.id.ll_solded).setOnClickListener(this);
        findViewById(R.id.ll_import).setOnClickListener(this);
        findViewById(R.id.ll_add_customer).setOnClickListener(this);
        findViewById(R.id.ll_add_follow).setOnClickListener(this);
    }

    /**
     * Reads one CustomCount snapshot from the CustomsManager singleton and formats each number
     * through the same num string. clueCount goes to the clue box, recentCount to recent follows,
     * potentialCount to the unsold box and contractCount to the sold box.
     */
    public void refreshCounts() {
        CustomCount count = CustomsManager.getInstance().getCustomCount();
        clueNumView.setText(String.format(getContext().getString(R.string.num), count.clueCount));
        followNumView.setText(String.format(getContext().getString(R.string.num), count.recentCount));
        unsoldNumView.setText(String.format(getContext().getString(R.string.num), count.potentialCount));
        soldNumView.setText(String.format(getContext().getString(R.string.num), count.contractCount));
    }

    public void setDrpCount(int number) {
        // The number goes straight to the red badge; how zero is shown is up to RedNumTextView.
        unreadView.setUnreadNum(number);
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action, and a click from any other view falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_clue:
                enterZhanye();
                break;
            case R.id.ll_follow:
                enterFollows();
                break;
            case R.id.ll_unsold:
                enterUnsoldCustomer();
                break;
            case R.id.ll_solded:
                enterSoldedCustomer();
                break;
            case R.id.ll_import:
                addCustomerFormContact();
                break;
            case R.id.ll_add_customer:
                addCustomerWithHand();
                break;
            case R.id.ll_add_follow:
                addFollowRecord();
                break;
        }
    }

    @EventTrace("app-customer-index_customer_paid-click")
    private void enterSoldedCustomer() {
        // The codes 2 here and 1 below are the same type values the customer list menu writes for
        // its two marks.
        CustomerTypeListActivity.start(getContext(), 2);
    }

    @EventTrace("app-customer-index_customer_ready-click")
    private void enterUnsoldCustomer() {
        CustomerTypeListActivity.start(getContext(), 1);
    }

    @EventTrace("app-customer-index_recent")
    private void enterFollows() {
        CustomLastedFollowListActivity.start(getContext());
    }

    @EventTrace("app-customer-index_zhanye")
    private void enterZhanye() {
        CustomClueActivity.start(getContext());
        // The new_clue notice is marked read only after the clue screen has been started.
        NoticeManager.markRead("new_clue");
    }

    @EventTrace("app-customer-index_menu-addcustomer-address")
    private void addCustomerFormContact() {
        CustomInputActivity.start(getContext());
    }

    @EventTrace("app-customer-index_menu-addcustomer-manual")
    private void addCustomerWithHand() {
        CustomEditOrAddActivity.startAddActivity(getContext());
    }

    @EventTrace("app-customer-index_menu-addfollow")
    private void addFollowRecord() {
        AddFollowRecordActivity.launch(getContext(),null,true,true);
    }
}
