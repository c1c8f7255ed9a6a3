/*
 * Builds the reminder header list: a birthday section and a policy-renewal section. Each section
 * has a title row, its items and, when there are more than three items, a toggle row. The adapter,
 * the reminder data and both section flags are static, so every instance shares them. setData
 * stores the data and rebuilds the list, toggleExpanded flips a flag and rebuilds, and reset
 * clears the shared state. refreshItems reads remindData without a null check, so setData must run
 * after any reset and before toggleExpanded.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.CustomOnOff;
import com.alveza.sixapp.custom.entity.CustomRemind;
import com.alveza.sixapp.custom.entity.CustomTitle;
import com.alveza.sixapp.custom.ui.adapter.CustomHeadAdapter;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomHeadView extends LinearLayout {
    private RecyclerView recyclerView;
    /**
     * Static, so refreshes go to the adapter of the most recently constructed header until reset
     * drops it.
     */
    private static CustomHeadAdapter adapter;
    private static CustomRemind remindData;

    /**
     * When a flag is true and its section has more than three items, only the first three are
     * listed; when it is false, all of them are.
     */
    public static boolean birthdayExpanded = true;
    public static boolean policyExpanded = true;

    public CustomHeadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.fragment_customer_header_view, this);

        initRecyclerView();
    }

    /**
     * Type 1 is the birthday section and type 2 the policy section; any other value only rebuilds.
     * The two flags are never left both false. For example, with birthday true and policy false,
     * toggling type 1 sets birthday false, then sees both false and sets policy back to true.
     */
    public static void toggleExpanded(int titleType) {
        if (titleType == 1) {
            birthdayExpanded = !birthdayExpanded;
            if (!birthdayExpanded && !policyExpanded) {
                policyExpanded = !policyExpanded;
            }
        } else if (titleType == 2) {
            policyExpanded = !policyExpanded;
            if (!birthdayExpanded && !policyExpanded) {
                birthdayExpanded = !birthdayExpanded;
            }
        }
        refreshItems();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setNestedScrollingEnabled(false);
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter = new CustomHeadAdapter(getContext()));
    }

    private static void refreshItems() {
        List<Object> items = new ArrayList<>();
        CustomRemind data = remindData;

        // birthday title
        int birthdayNum = data.birthdayCount;

        // The count field and the list size are passed separately, since birthdayCount need not
        // equal the number of customers in the list.
        items.add(new CustomTitle(1, birthdayNum,
                data.birthdayCustomers == null ? 0 : data.birthdayCustomers.size()));

        // birthday items
        if (data.birthdayCustomers != null && !data.birthdayCustomers.isEmpty()) {
            List<Object> birthdayItems = new ArrayList<>();

            // Example: with five birthday customers and the flag true, the section is the title,
            // three customers and a toggle row. With exactly three customers, it is the title and
            // all three, with no toggle row.
            if (birthdayExpanded && remindData.birthdayCustomers.size() > 3) {
                birthdayItems.addAll(remindData.birthdayCustomers.subList(0, 3));
            } else {
                birthdayItems.addAll(remindData.birthdayCustomers);
            }

            items.addAll(birthdayItems);

            if (remindData.birthdayCustomers.size() > 3) {
                items.add(new CustomOnOff(1));
            }
        }
        // Sends an exposure event on every rebuild with a positive count, including rebuilds
        // caused by toggling.
        if (birthdayNum > 0) {
            SensorAnalyUtils.analySensorExposure(false, null, birthdayNum + "个客户今天生日", null, null, null,
                    "我的客户", "生日提醒");
        }

        // policy title
        int policyNum = data.policyCount;

        // Unlike the birthday title, this title gets policyCount for both numbers rather than the
        // list size.
        items.add(new CustomTitle(2, policyNum, policyNum));

        // policy items
        if (data.policies != null && !data.policies.isEmpty()) {
            List<Object> policyItems = new ArrayList<>();
            if (policyExpanded && remindData.policies.size() > 3) {
                policyItems.addAll(remindData.policies.subList(0, 3));
            } else {
                policyItems.addAll(remindData.policies);
            }
            items.addAll(policyItems);

            if (remindData.policies.size() > 3) {
                items.add(new CustomOnOff(2));
            }
        }
        if (policyNum > 0) {
            SensorAnalyUtils.analySensorExposure(false, null, policyNum + "个客户待续保", null, null, null,
                    "我的客户", "续保提醒");
        }

        // Items always hold both title rows, so after reset the adapter check alone stops the
        // update.
        if (!items.isEmpty() && adapter != null) {
            adapter.replaceItems(items);
        }
    }

    // Measure with an unbounded height so the list shows all its items.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so shifting right by two gives the
        // largest size that still fits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(CustomRemind remindData) {
        CustomHeadView.remindData = remindData;
        refreshItems();
    }

    /**
     * The RecyclerView keeps its own adapter; only the static reference is cleared, so later
     * refreshes skip it until a new header is constructed.
     */
    public void reset() {
        birthdayExpanded = true;
        policyExpanded = true;
        if (remindData != null) {
            remindData = null;
        }
        if (adapter != null) {
            adapter = null;
        }
    }
}
