/*
 * Shows the filter tab row that stays pinned at the top of the list. initViews sets the tab titles
 * from ZdbHomePresenter.filterNames and installs two listeners. The extra button opens the common
 * product list for logged-in users and the default route otherwise. Tab taps are posted as
 * ZdbFilterClickEvent on the default EventBus for other code to act on. bindData writes the
 * filter's key, value and tip into tabs 0, 1 and 2.
 */
package com.alveza.sixapp.zdb.holder;

import android.content.Context;
import android.view.View;

import com.baiiu.filter.view.FixedTabIndicator;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.ZdbCommonListActivity;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.XRecyclerView.PinnedLayout;
import com.alveza.sixapp.zdb.bean.ZdbFilterVD;
import com.alveza.sixapp.zdb.presenter.ZdbHomePresenter;

import org.greenrobot.eventbus.EventBus;

public class ZdbFilterHolder extends BaseHolder<ZdbFilterVD> {
    private FixedTabIndicator tabIndicator;

    /**
     * Carries only the index of the tapped tab to EventBus subscribers.
     */
    public static class ZdbFilterClickEvent {
        public final int position;

        public ZdbFilterClickEvent(int position) {
            this.position = position;
        }
    }

    public ZdbFilterHolder(View itemView, Context context, int viewType) {
        super(itemView, context, viewType);
    }

    @Override
    protected void initViews() {
        tabIndicator = (FixedTabIndicator) itemView.findViewById(R.id.indicator);
        tabIndicator.setTitles(ZdbHomePresenter.filterNames);
        tabIndicator.setOnExtClickListener(new FixedTabIndicator.ExtClickListener() {
            @Override
            public void onExtClick(View v) {
                if (AccountManager.getInstance().isLogin()) {
                    openCommonList();
                } else {
                    // Users who are not logged in go to the router's default destination instead
                    // of the list.
                    Router.openDefault(getContext());
                }
            }
        });

        tabIndicator.setBlockClickListener(new FixedTabIndicator.IBlockClickListener() {
            @Override
            public boolean interceptClick(int position) {
                EventBus.getDefault().post(new ZdbFilterClickEvent(position));
                // Every tab index is posted, and true is returned for all of them.
                return true;
            }
        });
    }

    /**
     * Only reached from the extra button when the user is logged in, and the annotation records
     * the event with type=main.
     */
    @EventTrace(value = "app-super_common_index", paramsK = "type", paramsV = "main")
    private void openCommonList() {
        ZdbCommonListActivity.start(getContext());
    }

    @Override
    public void bindData(int position, ZdbFilterVD data, IActionListener listener) {
        // Unlike the product and banner rows, this row is marked as pinned.
        PinnedLayout.markPinned(itemView, position);
        // The titles from filterNames must cover indices 0 to 2 for these three writes.
        tabIndicator.setPositionText(0, data.getKey());
        tabIndicator.setPositionText(1, data.getValue());
        tabIndicator.setPositionText(2, data.getTip());
    }

}
