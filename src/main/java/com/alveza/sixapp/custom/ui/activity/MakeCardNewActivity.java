/*
 * Shows the cached birthday-card list in a non-cycling pager, one page per card, with previous and
 * next arrows, an "n/total" position label, and close and share controls. initial reads the start
 * index from the intent, loads the list from a JSON cache, binds the views and reports a page
 * view. onPageSelected keeps currentIndex, the arrows and the label in step with the pager. Close
 * and share clicks first report an analytics click through analyAppClick, which passes a join
 * point through the event trace helper and then the Sensors trace helper. A share click then asks
 * the page tagged with the current index to share itself.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceSelector;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.MakeCardExitEvent;
import com.alveza.sixapp.custom.ui.fragment.MakeCardView;
import com.alveza.sixapp.entity.CardItemData;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.adapter.pagerAdapter.CyclePagerAdapter;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class MakeCardNewActivity extends BaseActivity
        implements View.OnClickListener, RollPagerView.onPagerChangeListener {
    private RollPagerView cardPager;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView positionText;
    private TextView closeButton;
    private LinearLayout shareButton;
    private List<CardItemData> cardItems;
    private MyAdapter adapter;

    /**
     * Index of the card on screen. The click handlers read it to pick the analytics id and the
     * page to share, and every page selection rewrites it.
     */
    private int currentIndex;
    /**
     * Stays 0 when the cache yields no list. The arrow checks and the position label read it.
     */
    private int cardCount = 0;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_make_card_new_layout);
    }

    @Override
    protected void initial() {
        setTitleBarEnabled(false);

        Intent data = getIntent();
        // Defaults to 0 when the intent carries no "position" extra.
        currentIndex = data.getIntExtra("position", 0);
        // Must run before bindViews, because bindViews hands cardItems to the adapter and uses
        // currentIndex to pick the first page.
        cardItems = loadCachedCards();
        if (cardItems != null) {
            cardCount = cardItems.size();
        }
        bindViews();

        // Runs after bindViews has assigned the views. For start index 0, onPageSelected has
        // already done the same updates, and repeating them sets the same state.
        updateArrowVisibility();
        updatePositionText();
        String id = null;
        if (cardItems == null || cardItems.isEmpty()) {
            id = null;
        } else {
            // The id stays null when the list is null or empty, when the entry is null, and when
            // currentIndex is beyond the last index.
            if (currentIndex < cardItems.size()) {
                id = cardItems.get(currentIndex) != null ? String.valueOf(
                        cardItems.get(currentIndex).itemData.getId()) : null;
            }
        }

        // Reports the detail page view with the id of the starting card, or null when there is
        // none.
        SensorAnalyUtils.trackPageView(false, id, null, null, null, null,
                "生日贺卡详情", "生日贺卡");
    }

    /**
     * Reads the "birthday_card_cache" entry and parses it as a JSON array of cards. Returns null
     * when the cached string is empty, and callers check for that null.
     */
    public List<CardItemData> loadCachedCards() {
        String cacheJson = DatabaseManager.getInstance().getCacheStore().getCache("birthday_card_cache", false);
        List<CardItemData> cards = null;
        if (!StringUtils.isEmpty(cacheJson)) {
            // The anonymous TypeToken subclass keeps the element type CardItemData at runtime, so
            // Gson builds CardItemData objects rather than generic maps.
            cards = new Gson().fromJson(cacheJson, new TypeToken<List<CardItemData>>() {}.getType());
        }
        return cards;
    }

    private void bindViews() {
        closeButton = (TextView) findViewById(R.id.tv_title_close);
        positionText = (TextView) findViewById(R.id.tv_position);
        cardPager = (RollPagerView) findViewById(R.id.vp_cards);
        previousButton = (ImageView) findViewById(R.id.iv_previous);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        shareButton = (LinearLayout) findViewById(R.id.ll_share);

        closeButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        adapter = new MyAdapter();
        // Cycling is off, so the first and last cards are real ends of the pager, matching the
        // arrow hiding in updateArrowVisibility.
        cardPager.setSupportCycle(false);
        adapter.setData(cardItems);
        cardPager.setAdapter(adapter);
        cardPager.setOnPagerChangeListener(this);
        cardPager.setHintViewVisibility(false);
        // Index 0 calls onPageSelected directly so the arrows and the position text are set for the
        // first card. Any other start index goes through setCurrentItem and relies on the listener
        // registered above.
        if (currentIndex == 0) {
            onPageSelected(currentIndex);
        } else {
            cardPager.setCurrentItem(currentIndex);
        }

        // Auto-scroll is off, so pages change only by swipe or by the arrows.
        cardPager.setAutoScroll(false);
    }

    @Override
    public void onBackPressed() {
        // Posts MakeCardExitEvent on the default EventBus and does not call super. Leaving the
        // screen is therefore up to whatever handles that event.
        EventBus.getDefault().post(new MakeCardExitEvent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI, so a share screen opened from a card page reports its
        // outcome back to the share library.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        String id;
        switch (view.getId()) {
            case R.id.tv_title_close:
                // 神策埋点 点击关闭按钮
                id = null;
                if (cardItems == null || cardItems.isEmpty()) {
                    id = null;
                } else {
                    if (currentIndex < cardItems.size()) {
                        id = cardItems.get(currentIndex) != null ? String.valueOf(
                                cardItems.get(currentIndex).itemData.getId()) : null;
                    }
                }
                // The selector is 0 for close and 1 for share. It is passed as the
                // @SensorsTraceSelector argument next to the two event names listed in
                // @SensorsTrace.
                analyAppClick(0, id, "关闭");
                finish();
                break;
            case R.id.ll_share:
                // 神策埋点 分享按钮
                id = null;
                if (cardItems == null || cardItems.isEmpty()) {
                    id = null;
                } else {
                    if (currentIndex < cardItems.size()) {
                        id = cardItems.get(currentIndex) != null ? String.valueOf(
                                cardItems.get(currentIndex).itemData.getId()) : null;
                    }
                }
                analyAppClick(1, id, "为客户送上生日祝福");

                // Looks up the page by the tag createView set, which equals the adapter position. The
                // page for currentIndex must be attached to the pager for this lookup to return
                // it.
                MakeCardView cardView =
                        (MakeCardView) cardPager.getViewPager().findViewWithTag(currentIndex);
                // The page shares its own card content.
                cardView.requestShare();
                break;
            case R.id.iv_previous:
                // The index moves before the page does. onPageSelected then sets it again from the
                // pager.
                currentIndex--;
                cardPager.showPrevious();
                break;
            case R.id.iv_next:
                // Mirrors the previous-arrow case: the index is bumped first, then onPageSelected
                // sets it from the pager.
                currentIndex++;
                cardPager.showNext();
                break;
        }
        // Runs after the switch for every clicked view, including ids the switch does not match.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onPageSelected(int index) {
        // Called by the pager on each page change, and directly by bindViews for start index 0.
        currentIndex = index;
        updateArrowVisibility();
        updatePositionText();
    }

    private void updateArrowVisibility() {
        // Example with cardCount 5: index 0 shows only next, index 4 shows only previous, and
        // index 2 shows both. A single card hides both arrows.
        if (cardCount == 1) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            if (currentIndex == 0) {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (currentIndex == cardCount - 1) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updatePositionText() {
        // The label is 1-based. Index 2 of 5 cards reads "3/5".
        String pos = (currentIndex + 1) + "/" + cardCount;
        positionText.setText(pos);
    }

    @Override
    public void finish() {
        super.finish();
        // Exit plays anim_pop_bottom_out with no enter animation, and it applies to close and to
        // any other path that calls finish.
        overridePendingTransition(0, R.anim.anim_pop_bottom_out);
    }

    private class MyAdapter extends CyclePagerAdapter<CardItemData> {
        /**
         * Width-to-height ratio of a card. Height is width divided by this value.
         */
        private final float cardRatio = 0.56338F;
        /**
         * Subtracted once from the available width, on top of the two side margins.
         */
        private final int edgePadding = ViewUtils.dip2px(MakeCardNewActivity.this, 24f);
        // 生日贺卡左右的外边距
        private final int cardMargin = ViewUtils.dip2px(MakeCardNewActivity.this, 62f);
        // 生日贺卡距离底部的距离
        private final int bottomOffset = ViewUtils.dip2px(MakeCardNewActivity.this, 150f);

        @Override
        public View createView(ViewGroup container, int position) {
            // Each position gets a new MakeCardView, sized by computeCardSize, filled with that
            // entry's itemData and tagged with its position.
            MakeCardView view = new MakeCardView(MakeCardNewActivity.this);
            int[] sizes = computeCardSize();
            view.setCardSize(sizes[0], sizes[1]);
            view.setDate(getItem(position).itemData);
            // The tag is the adapter position, which onClick uses to find the page to share.
            view.setTag(position);
            return view;
        }

        /**
         * Fits the card inside the pager, first by width, then shrinking by height if needed.
         * Example at density 3: cardMargin is 186px and edgePadding is 72px. A 1080x1600 pager
         * gives width 1080-372-72=636 and height (int)(636/0.56338)=1128, which fits. If the
         * height were 1000, width becomes (int)(1000*0.56338)=563 and height 1000.
         */
        private int[] computeCardSize() {
            int targetWidth = cardPager.getWidth();
            int targetHeight = cardPager.getHeight();
            // Before layout the pager reports a size of 0. The window size is used instead, with
            // bottomOffset taken off the height.
            if (targetWidth == 0 || targetHeight == 0) {
                targetWidth = AndroidUtils.getWindowWidth(MakeCardNewActivity.this);
                targetHeight = AndroidUtils.getWindowHeight(MakeCardNewActivity.this) - bottomOffset;
            }
            targetWidth = targetWidth - cardMargin * 2 - edgePadding;
            int newHeight = (int) (targetWidth / cardRatio);
            if (newHeight > targetHeight) {
                targetWidth = (int) (targetHeight * cardRatio);
                newHeight = targetHeight;
            }
            return new int[] {targetWidth, newHeight};
        }
    }

    /**
     * Built once in the static initializer and reused by every analyAppClick call to describe that
     * method.
     */
    private static /* synthetic */ JoinPoint.StaticPart analyAppClickJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * Uses the Factory to make the static part describing the execution of analyAppClick, with its
     * declaring class, parameter types, parameter names and return type.
     */
    private static final /* synthetic */ void initJoinPoints() {
        Factory factory = new Factory("MakeCardNewActivity.java", MakeCardNewActivity.class);
        analyAppClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "analyAppClick",
                        "com.alveza.sixapp.custom.ui.activity.MakeCardNewActivity",
                        "int:java.lang.String:java.lang.String",
                        "selector:objectId:elementContent", "", "void"), 242);
    }

    /**
     * Packs the arguments into a join point, boxing the selector through Conversions.intObject,
     * and hands it to the event-trace step. The chain is event trace, then Sensors trace, then
     * recordSensorsAppClick.
     */
    @EventTrace(paramsK = "product_type", paramsV = "birthday_card",
            value = "send_birthday_blessing")
    @SensorsTrace(paramsK = {"event_type", "$title", "type"},
            paramsV = {"按钮点击", "生日贺卡详情", "生日贺卡"},
            value = {"$AppClick", "share_click"})
    protected void analyAppClick(@SensorsTraceSelector int selector,
            @EventTraceParam("id") @SensorsTraceParam("object_id") String objectId,
            @SensorsTraceParam("$element_content") String elementContent) {
        JoinPoint makeJP = Factory.makeJP(analyAppClickJoinPoint, (Object) this,
                (Object) this, new Object[] {Conversions.intObject(selector), objectId, elementContent});
        traceEventAnalyAppClick(this, selector, objectId, elementContent, makeJP,
                EventTraceHelper.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final /* synthetic */ Object traceEventAnalyAppClick(MakeCardNewActivity makeCardNewActivity,
            int selector, String objectId, String elementContent, JoinPoint joinPointStatic,
            EventTraceHelper aspectClass, ProceedingJoinPoint joinPoint) {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.traceMethod(aspectClass, method, joinPoint.getTarget(), joinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        traceSensorsAnalyAppClick(makeCardNewActivity, selector, objectId, elementContent, joinPoint);
        return null;
    }

    private static final /* synthetic */ void traceSensorsAnalyAppClick(MakeCardNewActivity
            makeCardNewActivity, int selector, String objectId, String elementContent, JoinPoint joinPoint) {
        traceSensorsAdvice(makeCardNewActivity, selector, objectId, elementContent, joinPoint,
                SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final /* synthetic */ Object traceSensorsAdvice(
            MakeCardNewActivity makeCardNewActivity, int selector, String objectId, String elementContent,
            JoinPoint joinPointStatic, SensorsTraceHelper aspectClass,
            ProceedingJoinPoint joinPoint) {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.traceMethod(aspectClass, method, joinPoint.getTarget(), joinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        recordSensorsAppClick(makeCardNewActivity, selector, objectId, elementContent, joinPoint);
        return null;
    }

    /**
     * Last step of the chain. Its body is empty, so an analyAppClick call has no effect beyond the
     * two trace helpers.
     */
    private static final /* synthetic */ void recordSensorsAppClick(MakeCardNewActivity makeCardNewActivity,
            int selector, String objectId, String elementContent, JoinPoint joinPoint) {

    }
}
