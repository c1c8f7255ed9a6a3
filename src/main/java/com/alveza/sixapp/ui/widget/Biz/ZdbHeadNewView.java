/*
 * Shows a horizontal row of new products. The constructors inflate the layout and set up the list
 * once. setData then hides the view when the DTO, its list, or the list contents are missing or
 * empty; otherwise it shows the view and hands the list to the adapter.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.ZdbProductNewAdapter;
import com.alveza.sixapp.ui.widget.HorizontalRecyclerView;

public class ZdbHeadNewView extends LinearLayout {
    private HorizontalRecyclerView recyclerView;
    private ZdbProductNewAdapter adapter;

    public ZdbHeadNewView(Context context) {
        this(context, null, 0);
    }

    public ZdbHeadNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZdbHeadNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.zdb_new_item, this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = (HorizontalRecyclerView) findViewById(R.id.recyclerview);
        // Divider color 0 is fully transparent, so the decoration only adds a 10dp gap between
        // items.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL).setDividerColor(0)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_10)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Auto-measure lets the horizontal list size itself to its items under wrap_content.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ZdbProductNewAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void setData(ZdbProductDTO dto) {
        if (dto == null || dto.data == null || dto.data.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Visibility is set before the data so a view hidden by an earlier empty result comes back
        // once products arrive.
        setVisibility(VISIBLE);
        adapter.setData(dto.data);
    }
}
