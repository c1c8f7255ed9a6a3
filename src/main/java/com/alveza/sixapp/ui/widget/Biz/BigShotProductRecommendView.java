/*
 * Shows five fixed image slots that a list of advertisements fills, sends a tap on a slot to that
 * slot's link, and reports clicks and exposures to analytics. setData reads each advertisement's
 * first resource and that resource's first attachment. It uses parseParam to pull a slot number
 * and a product number out of the keyword string, loads the image into that slot and stores the
 * link as the view's tag. onClick reads the tag back later, so taps navigate only after setData
 * has filled a slot. Within one setData call, each slot is filled at most once, by the first
 * usable advertisement that names it.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.ArrayList;
import java.util.List;

public class BigShotProductRecommendView extends LinearLayout implements View.OnClickListener {

    /**
     * Slots 1 to 5 of setData's keyword numbering, in that order; initViews makes this view the
     * click listener of each one.
     */
    private FrescoImageView imageOne;
    private FrescoImageView imageTwo;
    private FrescoImageView imageThree;
    private FrescoImageView imageFour;
    private FrescoImageView imageFive;
    /**
     * True when the last setData list had five or more entries; when false, setData returned
     * before touching any slot.
     */
    private boolean        hasFullData;

    public BigShotProductRecommendView(Context context) {
        this(context, null);
    }

    public BigShotProductRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigShotProductRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initViews, because findViewById can only find the slots once
        // the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.view_home_big_shot_product_recommend, this);
        initViews();
    }

    private void initViews() {
        imageOne = (FrescoImageView) findViewById(R.id.fiv_one);
        imageTwo = (FrescoImageView) findViewById(R.id.fiv_two);
        imageThree = (FrescoImageView) findViewById(R.id.fiv_three);
        imageFour = (FrescoImageView) findViewById(R.id.fiv_four);
        imageFive = (FrescoImageView) findViewById(R.id.fiv_five);

        // All five slots share one listener, and onClick tells them apart only by the link each
        // one carries as its tag.
        imageOne.setOnClickListener(this);
        imageTwo.setOnClickListener(this);
        imageThree.setOnClickListener(this);
        imageFour.setOnClickListener(this);
        imageFive.setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tag is the link that setData stored; a slot setData never filled has no tag. Both
        // paths end with the same tracking call, so a click is recorded even when there is nowhere
        // to go.
        String url = (String) v.getTag();
        if (StringUtils.isEmpty(url)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Router.forUrl(getContext(), url).navigate();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setData(List<Advertisement> data) {
        // A null list or one with fewer than five entries returns at once and leaves every slot
        // showing whatever it showed before.
        hasFullData = data != null && data.size() >= 5;
        if (!hasFullData) {
            return;
        }

        // Slot numbers not yet claimed in this call; a later advertisement that names a slot
        // already taken is ignored.
        List<Integer> left = new ArrayList<>();
        left.add(1);
        left.add(2);
        left.add(3);
        left.add(4);
        left.add(5);
        for (Advertisement item : data) {
            // Skips any advertisement lacking a first resource or a first attachment; the checks
            // run in order, so each get(0) is only reached once its list is known to be non-empty.
            if (item == null
                || item.resources == null
                || item.resources.isEmpty()
                || item.resources.get(0) == null
                || item.resources.get(0).attchments == null
                || item.resources.get(0).attchments.isEmpty()
                || item.resources.get(0).attchments.get(0) == null) {
                continue;
            }
            String url = item.resources.get(0).attchments.get(0).imgUrl;
            String link = item.resources.get(0).linkUrl;
            long advId = item.id;
            String cate = item.conditionValueName;
            // An advertisement with an empty keyword is skipped entirely, which leaves its slot
            // free for a later entry.
            if (!StringUtils.isEmpty(item.keyword)) {
                // For the keyword "position:3,proNum:A1", position is 3 and proNum is "A1"; a
                // missing or non-numeric position gives 0, which matches no slot.
                int position = parseIntParam(item.keyword, "position:");
                String proNum = parseParam(item.keyword, "proNum:");
                if (left.contains(position)) {
                    // The cast to Integer selects remove(Object), which deletes the value;
                    // remove(int) would treat position as an index, so position 5 on a
                    // five-element list would go out of bounds.
                    left.remove((Integer) position);
                    // Every case does the same four steps with its own view and fixed position
                    // label: load the image over the placeholder drawable, tag the link, bind
                    // click tracking, and record an exposure at bind time.
                    switch (position) {
                        case 1:
                            imageOne.loadUrl(url, R.drawable.pic_main_32_21);
                            imageOne.setTag(link);
                            analyAppClick(getContext(), imageOne, "居中", cate,proNum, advId, link);
                            SensorAnalyUtils.analySensorExposureWithSource(false, proNum,null,null,link,null,"居中","首页", "首页商品推荐位", String.valueOf(advId));
                            break;
                        case 2:
                            imageTwo.loadUrl(url, R.drawable.pic_main_32_21);
                            imageTwo.setTag(link);
                            analyAppClick(getContext(), imageTwo, "左一", cate,proNum, advId, link);
                            SensorAnalyUtils.analySensorExposureWithSource(false, proNum,null,null,link,null,"左一","首页", "首页商品推荐位", String.valueOf(advId));
                            break;
                        case 3:
                            imageThree.loadUrl(url, R.drawable.pic_main_32_21);
                            imageThree.setTag(link);
                            analyAppClick(getContext(), imageThree, "右一", cate,proNum, advId, link);
                            SensorAnalyUtils.analySensorExposureWithSource(false, proNum,null,null,link,null,"右一","首页", "首页商品推荐位", String.valueOf(advId));
                            break;
                        case 4:
                            imageFour.loadUrl(url, R.drawable.pic_main_32_21);
                            imageFour.setTag(link);
                            analyAppClick(getContext(), imageFour, "左二", cate,proNum, advId, link);
                            SensorAnalyUtils.analySensorExposureWithSource(false, proNum,null,null,link,null,"左二","首页", "首页商品推荐位", String.valueOf(advId));
                            break;
                        case 5:
                            imageFive.loadUrl(url, R.drawable.pic_main_32_21);
                            imageFive.setTag(link);
                            analyAppClick(getContext(), imageFive, "右二", cate,proNum, advId, link);
                            SensorAnalyUtils.analySensorExposureWithSource(false, proNum,null,null,link,null,"右二","首页", "首页商品推荐位", String.valueOf(advId));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Converts parseParam's text to an int, returning 0 when it is empty or not numeric; for
     * example "position:x" yields 0 because the exception is caught.
     */
    private int parseIntParam(String resource, String begin) {
        try {
            String str = parseParam(resource, begin);
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            return Integer.valueOf(str);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns the value following {@code begin} up to the next comma (or the end of the string).
     */
    private String parseParam(String resource, String begin) {
        // When begin ends with a colon, the colon search below starts at beginIndex and finds that
        // same colon, so the value starts right after begin.
        int beginIndex = resource.indexOf(begin);
        if (beginIndex < 0) {
            return "";
        }
        int colonIndex = resource.indexOf(":", beginIndex);
        int commaIndex = resource.indexOf(",", colonIndex);
        if (colonIndex < 0 && commaIndex < 0) {
            return "";
        }
        // With no comma after the colon, the value runs to the end: in "position:3,proNum:A1",
        // proNum has colonIndex 17, no comma follows, so the end is 20 and the value is
        // substring(18, 20), which is "A1".
        if (colonIndex >= 0 && commaIndex < 0) {
            commaIndex = resource.length();
        }
        if (commaIndex <= colonIndex) {
            return "";
        }
        // For "position:3,proNum:A1" with begin "position:", the colon is at 8 and the comma at
        // 10, so the value is substring(9, 10), which is "3".
        String code = resource.substring(colonIndex + 1, commaIndex);
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        return code;
    }


    /**
     * The body is empty; the annotations bind each argument to the analytics key named in its
     * SensorsTraceParam and add the fixed pairs listed in paramsK and paramsV.
     */
    @SensorsTrace(type = 5,
        paramsK = {"event_type", "$title", "type", "outer_channel"},
        paramsV = {"推荐位点击", "首页", "首页大咖拓客精选", "1001001003"})
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam("position") String position,
                               @SensorsTraceParam("$element_content") String elementContent,
                               @SensorsTraceParam("object_id") String objectId,
                               @SensorsTraceParam("information") long adsid,
                               @SensorsTraceParam("$url") String url) {
    }
}
