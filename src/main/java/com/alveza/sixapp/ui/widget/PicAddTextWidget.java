/*
 * A home-screen widget view that shows an image with a title and forces its height to 7/15 of its
 * width, giving the title area half of that height. setData stores the item, shows its title,
 * posts a PicAddTextWidgetRunnable built from this view and requests a new layout, which runs
 * onMeasure again. A click reports two analytics events and then opens the item's link through
 * DeepLinkRouter, but only once setData has supplied an item.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.entity.HomeWidgetItemBean;
import com.alveza.sixapp.ui.presenter.HomePresenter;
import com.alveza.sixapp.router.DeepLinkRouter;

import java.util.HashMap;

public class PicAddTextWidget extends RelativeLayout implements View.OnClickListener{
    ImageView picView;
    TextView titleView;
    Context context;

    /**
     * Null until setData gets a non-null item, and while it is null onClick does nothing.
     */
    HomeWidgetItemBean item;

    private final static String TAG = PicAddTextWidget.class.getSimpleName();

    public PicAddTextWidget(Context context) {
        this(context, null, 0);
    }

    public PicAddTextWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.home_widget_pic_text_layout, this);

        picView = (ImageView)findViewById(R.id.widget_pictext_pic);
        titleView = (TextView)findViewById(R.id.widget_pictext_text);
        setOnClickListener(this);
    }

    /**
     * 调整text区域高度
     */
    private void setTextViewLayout(int height){
        // The argument is a full measure spec, so the mode bits are stripped first. For a 600 px
        // wide view the spec holds 280 px and the title gets 140 px.
        height = MeasureSpec.getSize(height);
        titleView.setHeight(height/2);
    }

    @Override
    public void onClick(View v) {
        //统计页面-组件id
        if(item != null){
            HashMap<String, String> map = new HashMap<>();
            // The event type is the widget type value with a fixed "_0" suffix, matching the
            // position "0" sent with the click event.
            map.put("type", HomePresenter.WidgetType.IMAGE_TITLE.getValue()+"_0");
            Analytics.getInstance().trackEvent(context, String.format("page01_widget_%s", item.getProvider_id()), map);

            HashMap<String, String> attr = new HashMap<>();
            attr.put("id", item.getProvider_id());
            attr.put("type", HomePresenter.WidgetType.IMAGE_TITLE.getValue());
            attr.put("position", "0");
            attr.put("to", item.getLink_url());
            Analytics.getInstance().trackClick(context, "app-index-widget", attr);

            // The source tag passed with the link is built from the same provider id used in both
            // analytics events.
            DeepLinkRouter.getInstance().open(context, item.getLink_url(), "app-index-widget-"+item.getProvider_id());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is discarded and the height is derived from the width with
        // integer division, always EXACTLY; a width of 600 gives 600 * 7 / 15 = 280.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec) * 7 / 15,
                MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setTextViewLayout(heightMeasureSpec);
    }

    public void setData(HomeWidgetItemBean item){
        if(item == null) return;
        this.item = item;
        titleView.setText(this.item.getTitle());

        // The runnable goes onto the view's message queue, so it runs later on the UI thread and
        // not inside this call.
        post(new PicAddTextWidgetRunnable(this));
        requestLayout();
    }


}
