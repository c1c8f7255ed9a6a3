/*
 * Shows a titled, horizontally scrolling row of poster items and lets the user open the full sub
 * list by tapping the more icon or by dragging the row left past its end. Tapping an item packs
 * every adapter item's ids, types, urls and descriptions into comma-joined route arguments and
 * opens the viewer at the tapped item's index. A scroll listener keeps atScrollEnd current, and
 * dispatchTouchEvent uses it to drag the list and the bezier shadow before animating them back.
 * setOuterChannel must be called before setData, because setData copies the channel into the
 * adapter.
 */
package com.alveza.sixapp.poster.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.entity.PosterListDescription;
import com.alveza.sixapp.poster.adapter.PosterMoreMaterialAdapter;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.bean.PosterMoreList;
import com.alveza.sixapp.poster.fragment.SharePosterFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.widget.NestedHorizontalRecyclerView;
import com.alveza.sixapp.ui.widget.XRecyclerView.loadMoreView.BezierShadowRightLoadMoreView;
import com.alveza.sixapp.util.ExposureHelper;

import java.util.List;

/**
 * Horizontally scrolling list of poster materials; dragging past its end opens the full sub list.
 */
public class PosterMoreListMaterialView extends LinearLayout {

    /**
     * The list moves by this fraction of the finger's horizontal travel, so a 200 px drag shifts
     * it 100 px while the shadow gets the full 200.
     */
    private static final float DRAG_RATIO = 0.5f;

    /**
     * Hint text shown by the shadow view before the drag passes the threshold; it is also sent as
     * the element content in the more-button tracking call.
     */
    private static final String MORE_TEXT = "\u66f4\u591a";
    /**
     * Hint text the shadow view switches to once the user can release to open the sub list.
     */
    private static final String RELEASE_TEXT = "\u91ca\u653e\u67e5\u770b";

    private TextView titleView;
    private ImageView moreIcon;
    private NestedHorizontalRecyclerView materialList;
    private PosterMoreMaterialAdapter adapter;
    private BezierShadowRightLoadMoreView shadowView;

    /**
     * Raw x of the last ACTION_DOWN seen while the list was at its end; moveDistance is measured
     * from it.
     */
    private float touchDownX = 0.0f;
    private float moveDistance = 0.0f;
    private int viewWidth;
    private int viewHeight;
    private int screenWidth;
    /**
     * True when the list cannot scroll further right; it is set only in onScrolled, so it stays
     * false until the list has scrolled at least once.
     */
    private boolean atScrollEnd = false;
    private int swipeThreshold = 30; // overscroll >= threshold before open more list
    /**
     * True from the release that opened the sub list until its snap-back animation ends; while
     * set, touches skip the drag logic.
     */
    private boolean isRestoring = false;
    private String outerChannel;
    private int categoryCode = -1;
    private int subCategoryCode = -1;
    private String subListTitle = "";

    public PosterMoreListMaterialView(Context context) {
        this(context, null);
    }

    public PosterMoreListMaterialView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterMoreListMaterialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_poster_more_material,this);
        initViews();
    }

    private void initViews(){
        titleView = findViewById(R.id.tv_title);
        moreIcon = findViewById(R.id.iv_more);
        materialList = findViewById(R.id.recyclermaterialview);
        shadowView = findViewById(R.id.mv_bezier_shadow);
        shadowView.setHintTexts(MORE_TEXT, RELEASE_TEXT);
        // Replaces the field default with a negative pixel value: at density 3 this is -240, and a
        // release counts only when moveDistance is below it.
        swipeThreshold = -ViewUtils.dip2px(getContext(), 80);
        shadowView.setMaxShadowOffset(swipeThreshold);
        materialList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayout.HORIZONTAL)
                .setDividerColor(0x00000000)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_1))
        );
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setAutoMeasureEnabled(true);
        materialList.setLayoutManager(manager);
        adapter = new PosterMoreMaterialAdapter(getContext());
        materialList.setAdapter(adapter);
        materialList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // exposure tracking is paused while the list scrolls
                TaskExecutor.executeTask(() ->
                        ExposureHelper.getInstance().setEnabled(newState == RecyclerView.SCROLL_STATE_IDLE));
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isActivityFinished() || materialList == null) {
                    return;
                }
                // canScrollHorizontally(1) asks about scrolling toward the right, so this is true
                // once the last item is fully in view.
                atScrollEnd = !materialList.canScrollHorizontally(1);
            }
        });
        adapter.setOnActionClickListener(new PosterMoreMaterialAdapter.OnActionClickListener() {

            // The body is empty; the annotation supplies the event name and fixed title, and each
            // parameter annotation names the key for that argument.
            @SensorsTrace(value = "list_click", paramsK = {"title"},paramsV = {"\u6d77\u62a5\u5217\u8868"})
            private void analyListClick(@SensorsTraceParam(value = "type")String type,
                                        @SensorsTraceParam(value = "object_id")int posterId,
                                        @SensorsTraceParam(value = "object_name")String posterTitle,
                                        @SensorsTraceParam(value = "object_type") String posterType,
                                        @SensorsTraceParam(value = "outer_channel") String outerChannel,
                                        @SensorsTraceParam(value = "position",isValueAutoPlusOne = true)int positionInSubList){
            }


            @Override
            public void onActionClick(PosterInfo item, int position) {
                // One-based position as text (position 3 gives "4"); a negative position sends
                // null.
                String contentList = position >= 0 ? String.valueOf(position + 1) : null;
                List<PosterInfo> adapterItems = adapter.getItems();
                // With no items there is nothing to hand to the viewer, so the click is dropped
                // without navigating or tracking.
                if(null == adapterItems || adapterItems.isEmpty()){
                    return;
                }
                StringBuilder ids = new StringBuilder();
                StringBuilder templateTypes = new StringBuilder();
                StringBuilder diyStatus = new StringBuilder();
                StringBuilder diyBgUrl = new StringBuilder();
                PosterListDescription description = new PosterListDescription();
                StringBuilder thumbnailUrl = new StringBuilder();
                StringBuilder types = new StringBuilder();
                int start = 0;
                boolean isStartInitialized = true;
                String uri = RouterConstants.buildUri("post/view");
                String type;
                // Posters of type 2 are sent as type "0", every other type as "1".
                if (item.type == 2) {
                    type = "0";
                } else {
                    type = "1";
                }
                // Each list gets exactly one comma-terminated slot per item, so all lists stay
                // index-aligned; three items give ids like "5,8,9,".
                for (PosterInfo posterInfo : adapterItems) {
                    ids.append(posterInfo.id).append(",");
                    templateTypes.append(posterInfo.templateType).append(",");
                    diyStatus.append(posterInfo.diyStatus).append(",");
                    // Missing urls still get their comma below, leaving an empty slot instead of
                    // shifting the following entries.
                    if(StringUtils.isNotEmpty(posterInfo.diyBgUrl)){
                        diyBgUrl.append(posterInfo.diyBgUrl);
                    }
                    diyBgUrl.append(",");
                    if(StringUtils.isNotEmpty(posterInfo.thumbnailUrl)){
                        thumbnailUrl.append(posterInfo.thumbnailUrl);
                    }
                    thumbnailUrl.append(",");
                    description.descList.add(posterInfo.description);
                    // Type 3 is kept and every other type is sent as 2.
                    types.append(posterInfo.type == 3 ? 3 : 2).append(",");
                    // Only the first item whose id matches the tapped one sets start, taken from
                    // indexOf(item); if none matches, the viewer opens at index 0.
                    if (isStartInitialized && posterInfo.id == item.id) {
                        start = adapterItems.indexOf(item);
                        isStartInitialized = false;
                    }
                }
                String posterType = SharePosterFragment.getPosterTypeName(item.type,item.diyStatus,item.templateType);
                Router.forUrl(getContext(), uri)
                        .withString("ids", ids.toString())
                        .withString("templates_type", templateTypes.toString())
                        .withString("diy_status", diyStatus.toString())
                        .withString("diy_bg_url", diyBgUrl.toString())
                        .withSerializable("description", description)
                        .withString("types", types.toString())
                        .withString("thumbnailurl", thumbnailUrl.toString())
                        .withString("start", String.valueOf(start))
                        .withString("type", StringUtils.isEmpty(type)?"0":type)
                        .withString("outer_channel",outerChannel)
                        .withString("content_list",contentList)
                        .withInt("category_code",categoryCode)
                        .withInt("sub_category_code",subCategoryCode)
                        .withString("sub_list_title",subListTitle)
                        .navigate();
                // Tracking runs after navigate, using the sub list title as the type and the raw
                // zero-based position.
                analyListClick(subListTitle,item.id,item.title,posterType,outerChannel,position);
            }
        });
        moreIcon.setOnClickListener(view -> {
            openSubList();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Opens the full sub list for this row, identified by the category codes and title stored by
     * setData.
     */
    private void openSubList(){
        Router.forUrl(getContext(), RouterConstants.buildUri("post/subList"))
                .withString("outer_channel",outerChannel)
                .withInt("category_code",categoryCode)
                .withInt("sub_category_code",subCategoryCode)
                .withString("sub_list_title",subListTitle)
                .navigate();
    }

    @SensorsTrace(type = 5, paramsK = {"event_type","$title"},paramsV = {"\u6309\u94ae\u70b9\u51fb","\u6d77\u62a5\u5217\u8868"})
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam(value = "type")String type, @SensorsTraceParam(value = "$element_content")String elementContent){
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Without a live activity or shadow view the drag is not handled and events go straight to
        // the children.
        if (isActivityFinished() || shadowView == null) {
            return super.dispatchTouchEvent(event);
        }
        if (viewWidth == 0) {
            viewWidth = shadowView.getWidth();
        }
        if (viewHeight == 0) {
            viewHeight = shadowView.getHeight();
        }
        // The drag only runs once the list has reached its end, and not while a release that
        // opened the sub list is still animating back.
        if(atScrollEnd && !isRestoring){
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // While the list is shifted left, the parent is asked not to intercept, so a
                    // vertical scroller cannot take the gesture mid-drag.
                    if (materialList.getX() < 0) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    moveDistance = event.getX() - touchDownX;
                    // Only leftward drags move anything; dragging right leaves the list and shadow
                    // where they are.
                    if (moveDistance < 0 && materialList != null) {
                        materialList.setX(moveDistance * DRAG_RATIO);
                        shadowView.setOffset(moveDistance);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    moveDistance = 0;
                    if (screenWidth == 0) {
                        screenWidth = getActivity().getWindow().getDecorView().getWidth();
                    }
                    break;
                default:
                    // Every action other than down and move, such as up or cancel, counts as a
                    // release; with a -240 threshold, a -300 drag opens the sub list and a -100
                    // drag only snaps back.
                    isRestoring = moveDistance < swipeThreshold;
                    if (isRestoring) {
                        openSubList();
                    }
                    // The animation runs on every release, interpolating from the drag distance
                    // back to 0 over 200 ms, and applies the same half-ratio to the list.
                    ValueAnimator animator = ValueAnimator.ofFloat(moveDistance, 0);
                    animator.setDuration(200);
                    animator.addUpdateListener(valueAnimator -> {
                        if(isActivityFinished()){
                            return;
                        }
                        float tmpValue = (float) valueAnimator.getAnimatedValue();
                        // Values above zero are ignored, so a rightward release distance never
                        // moves the views.
                        if (tmpValue <= 0 && null != shadowView) {
                            shadowView.setOffset(tmpValue);
                        }
                        if (tmpValue <= 0 && null != materialList) {
                            materialList.setX(tmpValue * DRAG_RATIO);
                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Views are forced to exactly 0 only after a release that opened the
                            // sub list; this also clears isRestoring so dragging works again.
                            if (isRestoring) {
                                isRestoring = false;
                                if (null != shadowView) {
                                    shadowView.setOffset(0);
                                }
                                if (null != materialList) {
                                    materialList.setX(0);
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    animator.start();
                    break;
            }
        }
        // consume the event while the list is dragged away from its rest position
        return materialList != null && materialList.getTranslationX() != 0 || super.dispatchTouchEvent(event);
    }

    /**
     * Casts the context, so this throws ClassCastException when the view was inflated with a
     * non-activity context.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    public boolean isActivityFinished() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Stores the title and category codes used by both navigation paths, replaces the adapter
     * items and records the more-button tracking event.
     */
    public void setData(PosterMoreList posterListDescription){
        subListTitle = posterListDescription.title;
        titleView.setText(subListTitle);
        categoryCode = posterListDescription.categoryCode;
        subCategoryCode = posterListDescription.subCategoryCode;
        // Copies the channel set earlier by setOuterChannel; changing it later does not reach the
        // adapter until setData runs again.
        adapter.outerChannel = outerChannel;
        adapter.replaceItems(posterListDescription.posters);
        analyAppClick(getContext(),moreIcon,subListTitle,MORE_TEXT);
    }
    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }
    /**
     * True when the adapter currently holds no poster items.
     */
    public boolean hasNoMaterials() {
        return adapter.getItems().isEmpty();
    }
}
