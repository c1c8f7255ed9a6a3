/*
 * A home card item with a head icon, title, description and picture, used by HomeCardWidget for
 * blur-image-title entries. onMeasure fixes the height at 7/15 of the width and derives the head
 * icon size and the three child margins from that height, so the inner layout scales with the
 * card. setData fills the texts and loads icon_url into both image views; a click, once an item is
 * set, logs two analytics events and routes the item's link_url through DeepLinkRouter.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.image.ImageOptions;
import com.alveza.sixapp.entity.HomeWidgetItemBean;
import com.alveza.sixapp.ui.presenter.HomePresenter;
import com.alveza.sixapp.router.DeepLinkRouter;

import java.util.HashMap;
import java.util.Map;

public class PicAddTextAndImgWidget extends RelativeLayout implements View.OnClickListener {
    Context context;

    HomeWidgetItemBean item;

    ImageView headImageView;
    TextView titleView;
    TextView descriptionView;
    ImageView picImageView;

    public PicAddTextAndImgWidget(Context context) {
        this(context, null, 0);
    }

    public PicAddTextAndImgWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.home_widget_pic_text_img_layout, this);
        descriptionView = (TextView) findViewById(R.id.txt_description);
        headImageView = (ImageView) findViewById(R.id.img_head);
        titleView = (TextView) findViewById(R.id.txt_title);
        picImageView = (ImageView) findViewById(R.id.widget_pictext_pic);
        setOnClickListener(this);
    }

    private void setDescription(int heightMeasureSpec) {
        //设置描述文本的底部边距
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The description sits 17/140 of the height above the bottom: 57px on a 476px card.
        RelativeLayout.LayoutParams descriptionBtmParams = (RelativeLayout.LayoutParams) descriptionView.getLayoutParams();
        descriptionBtmParams.setMargins(0, 0, 0, heightSize * 17 / 140);
        descriptionView.setLayoutParams(descriptionBtmParams);
    }

    private void setImageViewLayout(int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The head is a square 13/35 of the height with a 17/140 top margin: a 476px card gives
        // 176px and 57px.
        int headSize = heightSize * 13 / 35;
        RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) headImageView.getLayoutParams();
        headLayoutParams.height = headSize;
        headLayoutParams.width = headSize;
        headLayoutParams.setMargins(0, heightSize * 17 / 140, 0, 0);
        headImageView.setLayoutParams(headLayoutParams);
    }

    private void setTitleLayout(int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // The title's bottom margin is 39/140 of the height: 132px on a 476px card.
        titleLayoutParams.setMargins(0, 0, 0, heightSize * 39 / 140);
        titleView.setLayoutParams(titleLayoutParams);
    }

    @Override
    public void onClick(View v) {
        if(item!=null) {
            Map<String,String> map = new HashMap<String,String>();
            // Both events report the blur-image-title type and position 0, whatever the item's
            // place in its card.
            map.put("type",HomePresenter.WidgetType.BLUR_IMAGE_TITLE.getValue()+"_0");
            Analytics.getInstance().trackEvent(context,String.format("page01_widget_%s",item.getProvider_id()),map);
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("id",item.getProvider_id());
            args.put("type",HomePresenter.WidgetType.BLUR_IMAGE_TITLE.getValue());
            args.put("position","0");
            args.put("to",item.getLink_url());
            Analytics.getInstance().trackWidgetEvent(context,"app-index-widget",args);
            DeepLinkRouter.getInstance().route(context, item.getLink_url(), "app-index-widget-"+item.getProvider_id());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height becomes EXACTLY width*7/15: 1020 wide gives 476 high.
        heightMeasureSpec = MeasureSpec.getSize(widthMeasureSpec) * 7 / 15;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The helpers run after super.onMeasure with the same exact spec, and MeasureSpec.getSize
        // drops the mode bits before the ratios are applied.
        setImageViewLayout(heightMeasureSpec);
        setTitleLayout(heightMeasureSpec);
        setDescription(heightMeasureSpec);
    }

    /**
     * A null item is ignored and the view keeps any earlier item; the head image uses the default
     * display options while the picture is loaded with none.
     */
    public void setData(HomeWidgetItemBean item) {
        if(item!=null) {
            this.item = item;
            titleView.setText(this.item.getTitle());
            descriptionView.setText(this.item.getDescr());
            ImageLoader.getInstance().displayImage(this.item.getIcon_url(), headImageView, ImageOptions.getDefault());
            ImageLoader.getInstance().displayImage(this.item.getIcon_url(), picImageView);
        }
    }

}
