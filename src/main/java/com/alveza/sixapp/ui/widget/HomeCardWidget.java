/*
 * A white, vertically stacked card with a title, built from a HomeWidgetBean. setWidget walks the
 * child widgets, skips any without data, and turns each into views by code: image-title and
 * blur-image-title entries give one view per data item, while banner, image-list and text-list
 * entries give one view for the whole list. Every view goes through addWidgetView, which appends a
 * 1px divider after it; unknown codes produce null and add nothing.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.decoration.DividerDecoration;
import com.alveza.sixapp.entity.HomeWidgetBean;
import com.alveza.sixapp.entity.HomeWidgetItemBean;
import com.alveza.sixapp.ui.presenter.HomePresenter;
import com.alveza.sixapp.ui.adapter.BannerAdapter;
import com.alveza.sixapp.ui.adapter.ImageListAdapter;
import com.alveza.sixapp.ui.adapter.TextListAdapter;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.util.DeviceInfoUtils;
import com.alveza.base.util.ViewUtils;

import java.util.List;

public class HomeCardWidget extends LinearLayout {
    private TextView titleView;
    Context context;
    /**
     * Replaced in the constructor by the dp_10 dimension; it sets the side padding, the banner
     * width reduction and the divider's bottom margin.
     */
    int padding =20;
    public HomeCardWidget(Context context) {
       this(context,null);
    }

    public HomeCardWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context= context;
        LayoutInflater.from(context).inflate(R.layout.home_widget_card_layout,this);
        padding = this.context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        titleView = (TextView) findViewById(R.id.widget_card_title_textView);
        setBackgroundColor(Color.WHITE);
        setPadding(padding,0,padding,0);
        setOrientation(VERTICAL);
    }

    /**
     * Returns null for any code other than banner, image list or text list.
     */
    private View createWidgetView(HomeWidgetBean widgetBean) {
        View view = null;
        if(HomePresenter.WidgetType.BANNER.getValue().equals(widgetBean.getCode())){
            view = (RelativeLayout) View.inflate(context,R.layout.widget_autoscroll,null);
            BannerAdapter bannerAdapter = new BannerAdapter(context);
            bannerAdapter.setOnBannerClickListener( new BannerClickListener(HomeCardWidget.this));
            RollPagerView rollPagerView = (RollPagerView) view.findViewById(R.id.roll_pager);
            // The banner is the screen width minus both side paddings, and 7/15 of that high: a
            // 1080px screen with 30px padding gives 1020 by 476.
            int screenWidth = DeviceInfoUtils.getScreenWidth(context);
            screenWidth = screenWidth - padding * 2;
            ViewUtils.setViewSize(rollPagerView,screenWidth,screenWidth*7/15);
            rollPagerView.setAdapter(bannerAdapter);
            bannerAdapter.setData(widgetBean.getData());
            rollPagerView.setAnimationDurtion(1000);
            rollPagerView.setAutoScroll(true);
        }else if(HomePresenter.WidgetType.IMAGE_LIST.getValue().equals(widgetBean.getCode())){
            RecyclerView recyclerView = new RecyclerView(new ContextThemeWrapper(context,R.style.recyclerview_parent_style));
            recyclerView.addItemDecoration(new DividerDecoration(context,0).setColor(Color.WHITE)
                    .setSize(context.getResources().getDimensionPixelSize(R.dimen.dp_7)));
            // Item width is a quarter of the screen less dp_20, then less the dp_7 set as the
            // decoration size.
            int itemWidth = (DeviceInfoUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_20))/4;
            itemWidth -= context.getResources().getDimensionPixelSize(R.dimen.dp_7);

            // Height scales item width by 156/140 and adds dp_40: with a 1080px screen and dp_20,
            // dp_7 and dp_40 at 60, 21 and 120px, (1080-60)/4-21 = 234, and 234/140*156+120
            // truncates to 380.
            int v = (int) (itemWidth / 140. * 156. + context.getResources().getDimensionPixelSize(R.dimen.dp_40));
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,v));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            ImageListAdapter adapter = new ImageListAdapter(context);
            recyclerView.setAdapter(adapter);
            adapter.setData(widgetBean.getData());
            view = recyclerView;
        }else if(HomePresenter.WidgetType.TEXT_LIST.getValue().equals(widgetBean.getCode())){
            TextListView textListView = new TextListView(context);
            TextListAdapter adapter = new TextListAdapter(context);
            textListView.setAdapter(adapter);
            // The adapter doubles as the item click listener, so the object that holds the rows
            // also handles their clicks.
            textListView.setOnItemClickListener(adapter);
            adapter.setData(widgetBean.getData());
            view = textListView;
        }
        return view;
    }

    private View createItemView(HomeWidgetItemBean data) {
        PicAddTextWidget widget = new PicAddTextWidget(context);
        widget.setData(data);
        return widget;
    }
    /**
     * A TextView with no text or background set here, 1px high and full width, with a bottom
     * margin of padding before the next view.
     */
    private void addDivider() {

        TextView divider = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        layoutParams.bottomMargin = padding;
        addView(divider,layoutParams);
    }

    private void addWidgetView(View view) {
        if(view!=null) {
            addView(view);
            addDivider();
        }
    }
    private View createBlurItemView(HomeWidgetItemBean data){
        PicAddTextAndImgWidget widget = new PicAddTextAndImgWidget(context);
        widget.setData(data);
        return widget;
    }
    @Override
    public void addView(View child) {
        super.addView(child);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setWidget(HomeWidgetBean homeWidgetBean) {
        if(homeWidgetBean !=null){
            setTitle(homeWidgetBean.getTitle());
            // A null bean skips everything, title included; the widgets list is iterated directly,
            // so it must not be null.
            List<HomeWidgetBean> widgets = homeWidgetBean.getWidgets();
            for(HomeWidgetBean bean:widgets){
                // Entries whose data is null or empty add nothing, not even a divider.
                if(bean.getData()!=null&&bean.getData().size()>0) {
                    // Image-title items become PicAddTextWidget rows and blur-image-title items
                    // become PicAddTextAndImgWidget rows, each followed by its own divider.
                    if(HomePresenter.WidgetType.IMAGE_TITLE.getValue().equals(bean.getCode())){
                        for(HomeWidgetItemBean data:bean.getData()){
                            addWidgetView(createItemView(data));
                        }
                    }else if(HomePresenter.WidgetType.BLUR_IMAGE_TITLE.getValue().equals(bean.getCode())){
                        for(HomeWidgetItemBean data:bean.getData()){
                            addWidgetView(createBlurItemView(data));
                        }
                    }else {
                        addWidgetView(createWidgetView(bean));
                    }
                }
            }
        }
    }
}
