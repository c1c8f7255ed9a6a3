/*
 * Shows a horizontal row of time-limited products and hides itself when the adapter reports that
 * the time limit has ended. The view passes itself to the adapter as its listener. setData shows
 * the view and loads the list, or hides it for missing or empty data. A later setData with
 * products makes the view visible again after onTimeLimitFinished has hidden it.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.data.net.dto.ZdbProductTimeLimitDTO;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.ZdbProductTimeLimitAdapter;
import com.alveza.sixapp.ui.widget.HorizontalRecyclerView;

public class ZdbHeadTimeLimitView extends LinearLayout implements ZdbProductTimeLimitAdapter.onActionListener {
    private HorizontalRecyclerView recyclerView;
    private ZdbProductTimeLimitAdapter adapter;

    public ZdbHeadTimeLimitView(Context context) {
        this(context, null, 0);
    }

    public ZdbHeadTimeLimitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZdbHeadTimeLimitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.zdb_timelimit_item, this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = (HorizontalRecyclerView) findViewById(R.id.recyclerview);
        // Divider color 0 is transparent, so the decoration only inserts a 10dp gap between items.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL).setDividerColor(0)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_10)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A zero change duration makes item change notifications redraw at once instead of
        // cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Passing this registers onTimeLimitFinished as the adapter's callback.
        adapter = new ZdbProductTimeLimitAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
    }


    public void setData(ZdbProductTimeLimitDTO dto) {
        if (dto == null || dto.data == null || dto.data.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        adapter.setData(dto.data);
    }

    @Override
    public void onTimeLimitFinished() {
        // Only this view is hidden. The adapter keeps its items, and the next non-empty setData
        // shows them again.
        setVisibility(GONE);
    }
}
