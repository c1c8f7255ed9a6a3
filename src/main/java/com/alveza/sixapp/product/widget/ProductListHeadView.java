package com.alveza.sixapp.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.util.StatusbarUtils;

import java.util.List;

public class ProductListHeadView extends LinearLayout {


    private Context context;
    private RollPagerView rollPager;
    /**
     * Package-private so the listener in ProductListHeadView$1 can look up the clicked
     * advertisement.
     */
    AdvAdapter advAdapter;

    private boolean hasAdv;
    private boolean advVisible;

    public ProductListHeadView(Context context) {
        this(context, null);
    }

    public ProductListHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductListHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_product_list_adv_head, this);
        initViews();
    }

    private void initViews() {
        rollPager = (RollPagerView) findViewById(R.id.roll_pager);
        rollPager.setAnimationDurtion(1000);
        // Banner height is 24% of its width; e.g. a 1080 px window with dp_91 at 273 px gives a
        // width of 807 and a height of 193. Before KitKat the status bar height is also
        // subtracted.
        int width = AndroidUtils.getWindowWidth(getContext()) - context.getResources().getDimensionPixelSize(R.dimen.dp_91);
        int height = (int) (width * 0.24F - (AndroidUtils.hasKitKat() ? 0 : StatusbarUtils.getStatusBarHeight(getContext())));
        ViewUtils.setHeight(rollPager, height);
        advAdapter = new AdvAdapter(getContext());
        advAdapter.title = "产品首页";
        advAdapter.setCornerRadius(10.0F);
        advAdapter.setClickListener(new ProductListHeadView$1(this));
        rollPager.setAdapter(advAdapter);
    }

    public void setAdvData(List<Advertisement> advertisements) {
        hasAdv = advertisements != null && !advertisements.isEmpty();
        // The banner shows only when there are advertisements and it has been set visible. Either
        // setter may be called first, since each checks both flags.
        rollPager.setVisibility(advVisible && hasAdv ? VISIBLE : GONE);
        advAdapter.setItems(advertisements);
    }

    public void setAdvVisible(boolean b) {
        advVisible = b;
        rollPager.setVisibility(hasAdv && b ? VISIBLE : GONE);
    }

    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }
}
