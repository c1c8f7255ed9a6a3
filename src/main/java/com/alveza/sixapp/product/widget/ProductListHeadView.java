/*
 * Shows a banner pager of advertisements at the head of the product list. initViews sizes the
 * pager from the window width and attaches an AdvAdapter. Its BannerClickListener finds the tapped
 * advertisement and adds a fixed outer_channel parameter to its URL. It then reports the click to
 * the analytics trace helper and opens the URL through Router. The banner shows only when
 * setAdvData has given a non-empty list and setAdvVisible(true) has been called, in either order.
 */
package com.alveza.sixapp.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.util.StatusbarUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class ProductListHeadView extends LinearLayout {


    private Context context;
    private RollPagerView rollPager;
    /**
     * Package-private so the listener BannerClickListener can look up the clicked
     * advertisement.
     */
    AdvAdapter advAdapter;

    /**
     * Both flags are kept so each setter can recompute visibility from both; both start false.
     */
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
        // Width is the window width minus the dp_91 margin. Height is 24% of that, less the status
        // bar height when hasKitKat() is false. Example: 1080 - 273 = 807, and 807 × 0.24 =
        // 193.68, truncated to 193.
        int width = AndroidUtils.getWindowWidth(getContext()) - context.getResources().getDimensionPixelSize(R.dimen.dp_91);
        int height = (int) (width * 0.24F - (AndroidUtils.hasKitKat() ? 0 : StatusbarUtils.getStatusBarHeight(getContext())));
        ViewUtils.setHeight(rollPager, height);
        advAdapter = new AdvAdapter(getContext());
        advAdapter.title = "产品首页";
        advAdapter.setCornerRadius(10.0F);
        // The listener holds this view so it can reach advAdapter and a Context for navigation.
        advAdapter.setClickListener(new BannerClickListener(this));
        rollPager.setAdapter(advAdapter);
    }

    public void setAdvData(List<Advertisement> advertisements) {
        hasAdv = advertisements != null && !advertisements.isEmpty();
        rollPager.setVisibility(advVisible && hasAdv ? VISIBLE : GONE);
        // Items are loaded even while the banner is hidden, so a later setAdvVisible(true) shows
        // them without reloading.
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

    static class BannerClickListener implements View.OnClickListener
    {
        final  ProductListHeadView headView;
        /**
         * The static block below assigns this after its null initialiser runs, because static
         * initialisers run in textual order.
         */
        private static JoinPoint.StaticPart joinPointPart = null;

        BannerClickListener(ProductListHeadView productListHeadView) {
            this.headView = productListHeadView;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Expects the clicked view to carry its adapter position as an Integer tag and its
            // link under R.id.url.
            int position = ((Integer) view.getTag()).intValue();
            Advertisement advertisement = this.headView.advAdapter.getItem(position);
            // Nothing opens when the position has no advertisement or the link is empty, but the
            // click is still sent to the auto-tracker below.
            if (advertisement != null) {
                String url = (String) view.getTag(R.id.url);
                if (StringUtils.isNotEmpty(url)) {
                    String channel = "1000001001";
                    // The same channel value goes into the URL as outer_channel and is the last
                    // traced argument; the id becomes a String and the name is null.
                    openAdView(advertisement.id + "", null, URLUtil.appendParam(url, "outer_channel", channel, true), "产品首页", "banner", channel);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }


        static {
            initJoinPoints();
        }

        @SensorsTrace("recommend_click")
        private void openAdView(@SensorsTraceParam(value = "object_id") String id,
                                @SensorsTraceParam(value = "object_name") String name,
                                @SensorsTraceParam(value = "url") String link,
                                @SensorsTraceParam(value = "position") String pageName,
                                @SensorsTraceParam(value = "type") String channel,
                                @SensorsTraceParam(value = "outer_channel") String outerChannel) {
            // Packs the six arguments into a join point for the advice, which traces and then
            // navigates.
            JoinPoint joinPoint = Factory.makeJP(joinPointPart, this, this, new Object[]{id, name, link, pageName, channel, outerChannel});
            openAdViewAroundAdvice(this, id, name, link, pageName, channel, outerChannel, joinPoint,
                    SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        // reports the annotated call to the trace helper, then runs the method body
        private static final Object openAdViewAroundAdvice(BannerClickListener listener, String id, String name, String link,
                String pageName, String channel, String outerChannel, JoinPoint joinPoint, SensorsTraceHelper helper,
                ProceedingJoinPoint proceedingJoinPoint) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
                try {
                    SensorsTraceHelper.trace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
                } catch (Exception ignored) {
                }
            }
            openAdViewBody(listener, id, name, link, pageName, channel, outerChannel, proceedingJoinPoint);
            return null;
        }

        private static final void openAdViewBody(BannerClickListener listener, String id, String name, String link,
                String pageName, String channel, String outerChannel, JoinPoint joinPoint) {
            // Navigation uses the header view's Context and the link that already carries
            // outer_channel.
            Router.forUrl(listener.headView.getContext(), link).navigate();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("ProductListHeadView.java", BannerClickListener.class);
            // Records openAdView's six-String signature, which every join point built in
            // openAdView refers to.
            joinPointPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "openAdView", "com.alveza.sixapp.product.widget.ProductListHeadView$BannerClickListener", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "objectId:objectName:url:position:type:outerChannel", "", "void"), 88);
        }
    }
}
