/*
 * Shows new products in a titled three-column grid, hiding both title and grid when there is no
 * data, and lets a skin set the title background. An exposure for this section is recorded each
 * time the window becomes visible.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.HomeNewProdDTO;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.HomeNewProdAdapter;
import com.alveza.sixapp.util.ExposureHelper;

public class HomeNewProductView extends FrameLayout {

    private HomeTitleView titleView;
    private RecyclerView recyclerView;
    private HomeNewProdAdapter adapter;

    public HomeNewProductView(Context context) {
        super(context);
        // Inflation comes before initViews so findViewById can find the title and grid.
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_new_prod_view, this);
        initViews();
    }

    private void initViews() {
        titleView = ((HomeTitleView) findViewById(R.id.view_title));
        titleView.setType(4);
        recyclerView = ((RecyclerView) findViewById(R.id.recyclerview));
        // Three items per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeNewProdAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != VISIBLE) return;
        ExposureHelper.getInstance().addExposure(new ExposureHelper.Exposure(null, null, null, null, null, null, "首页", "新品速递"));
    }

    public void setData(HomeNewProdDTO data) {
        // If the views aren't set up yet, the data is ignored.
        if (titleView == null || recyclerView == null || adapter == null) {
            return;
        }
        boolean hasdata = data != null && data.data != null && !data.data.isEmpty();
        titleView.setVisibility(hasdata ? VISIBLE: GONE);
        recyclerView.setVisibility(hasdata ? VISIBLE: GONE);
        // Null, missing or empty data clears the adapter as well as hiding the views, so stale
        // products aren't kept.
        if (!hasdata) {
            adapter.clearItems();
        } else {
            adapter.replaceItems(data.data);
        }
    }


    public void setThemeData(AppSkinsDTO skin) {
        // The skin background is used only when the skin and home section exist, it is within show
        // time, and new_products_background is non-empty; otherwise the title gets null.
        boolean supportTheme = skin != null && skin.home != null && skin.home.isTimeToShowForHome() && StringUtils.isNotEmpty(skin.home.new_products_background);
        titleView.setThemeData(supportTheme ? skin.home.new_products_background : null);
    }
}
