/*
 * Home page footer with a title above a two-column grid of recommended content. setData shows the
 * title and grid only when the DTO holds a non-empty list; otherwise it hides both and empties the
 * adapter. setThemeData passes the home skin's bottom background to the title only while that skin
 * is due to show. Each time the window becomes visible it adds an exposure record for the
 * recommendation area.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.data.net.dto.HomeRecommendDTO;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.HomeRecommendAdapter;
import com.alveza.sixapp.util.ExposureHelper;

public class HomeFootView extends FrameLayout {

    private HomeTitleView          titleView;
    private RecyclerView           recyclerView;
    private HomeRecommendAdapter   recommendAdapter;

    public HomeFootView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_foot_view, this);
        initViews();
    }

    private void initViews() {
        titleView = (HomeTitleView) findViewById(R.id.view_title);
        titleView.setType(3);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Two transparent decorations of dp_12 each, one created with argument 1 and one with 0;
        // being transparent, they add spacing only.
        recyclerView.addItemDecoration(
            new DividerItemDecoration(getContext(), 1).setDividerColor(Color.TRANSPARENT)
                                                      .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_12)));
        recyclerView.addItemDecoration(
            new DividerItemDecoration(getContext(), 0).setDividerColor(Color.TRANSPARENT)
                                                      .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_12)));

        // Two columns; auto-measure lets the grid size itself to its content inside this footer.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new HomeRecommendAdapter(getContext());
        recyclerView.setAdapter(recommendAdapter);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only a change to VISIBLE records an exposure, and one is added again each time the
        // window returns to visible.
        if(visibility != VISIBLE){
            return;
        }
        ExposureHelper.getInstance().addExposure(new ExposureHelper.Exposure(null,null,null,null,null,null, "首页", "推荐内容区"));
    }

    public void setData(HomeRecommendDTO result) {
        // Returns without effect if any view is missing.
        if (titleView == null || recyclerView == null || recommendAdapter == null) {
            return;
        }
        boolean hasData = result != null && result.data != null && !result.data.isEmpty();
        titleView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);

        if (!hasData) {
            // Clears the items so the hidden grid does not keep stale entries that would show
            // again on the next non-empty setData.
            recommendAdapter.clearItems();
            return;
        }
        recommendAdapter.replaceItems(result.data);
    }

    public void setThemeData(AppSkinsDTO result) {
        // When any condition fails, the title gets null in place of a background path.
        boolean valid = result != null && result.home != null &&
                        result.home.isTimeToShowForHome() && StringUtils.isNotEmpty(result.home.bottom_recommend_background);
        titleView.setThemeData(valid ? result.home.bottom_recommend_background : null);
    }
}
