/*
 * Shows a horizontal list of materials under a title, routes taps to an article reader or a poster
 * viewer with analytics, and adds a pull-past-the-end gesture that opens the full poster list. The
 * scroll listener keeps reachedEnd true while the list can't scroll further right.
 * dispatchTouchEvent reads that flag to track a leftward drag, moving the list by half the drag
 * and the shadow view by all of it. On release it compares the drag with maxShadowOffset to decide
 * whether to navigate, then animates both views back to zero. updateClock keeps an optional
 * PosterDateClock card at index 0 of the adapter's items.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.entity.Material;
import com.alveza.sixapp.entity.PosterListDescription;
import com.alveza.sixapp.poster.bean.PosterDateClock;
import com.alveza.sixapp.poster.fragment.SharePosterFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.HomeHeadMaterialAdapter;
import com.alveza.sixapp.ui.widget.XRecyclerView.loadMoreView.BezierShadowRightLoadMoreView;
import com.alveza.sixapp.util.ExposureHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeMaterialView extends LinearLayout {

    private static final String releaseHintLabel = "释放查看";
    private static final String loadMoreLabel = "更多";
    /**
     * Share of the finger's drag applied to the list's X; the shadow view gets the full offset, so
     * a -100px drag moves the list to -50px.
     */
    private static final float dragRatio = 0.5f;
    /**
     * X where the current pull is measured from; until the pull is armed it is reset on every
     * event.
     */
    private float touchStartX = 0;
    private HomeHeadMaterialAdapter adapter;
    private BezierShadowRightLoadMoreView shadowLoadMoreView;
    private RecyclerView recyclerView;
    /**
     * Distance from touchStartX, negative when dragging left; only negative values move the views.
     */
    private float dragOffset = 0f;
    private int viewWidth;
    private int viewHeight;
    /**
     * Set in onScrolled; arms the pull gesture in dispatchTouchEvent.
     */
    private boolean reachedEnd = false;
    /**
     * The 30 here is replaced in initViews by a negative pixel threshold, and a release whose
     * dragOffset is below it triggers navigation.
     */
    private int maxShadowOffset = 30;
    private int windowWidth;
    /**
     * Set on release when the threshold was passed; while true, touches skip the pull logic, and
     * onAnimationEnd clears it after the spring-back.
     */
    private boolean triggered = false;
    private HomeTitleView titleView;


    public HomeMaterialView(Context context) {
        this(context, null);
    }

    public HomeMaterialView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so inflation and setup happen once whichever one is
     * used.
     */
    public HomeMaterialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initViews, because findViewById there looks up children of
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.view_home_material, this);
        initViews();

    }

    /**
     * Looks up the child views, sets the pull threshold, and attaches the adapter, the scroll
     * listener and the click handling.
     */
    private void initViews() {
        titleView = (HomeTitleView) findViewById(R.id.view_title);
        titleView.setType(1);
        titleView.setOuterChannel("1001001006");
        recyclerView = (RecyclerView) findViewById(R.id.recyclermaterialview);
        shadowLoadMoreView = (BezierShadowRightLoadMoreView) findViewById(R.id.mv_bezier_shadow);
        shadowLoadMoreView.setTipText(loadMoreLabel, releaseHintLabel);
        // Negative because the pull drags left; converting 80dp to pixels keeps the threshold
        // density independent, e.g. -240px at density 3.
        maxShadowOffset = -ViewUtils.dip2px(getContext(), 80);
        shadowLoadMoreView.setMaxShadowOffset(maxShadowOffset);
        // A transparent divider one dp wide acts only as spacing between items.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayout.HORIZONTAL)
                .setDividerColor(Color.TRANSPARENT)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_1)));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Horizontal orientation matches the canScrollHorizontally(1) check used to detect the
        // right end.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        adapter = new HomeHeadMaterialAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Exposure counting is on only in SCROLL_STATE_IDLE, so items passing during a
                // drag or fling aren't counted; the switch is handed to TaskExecutor.
                super.onScrollStateChanged(recyclerView, newState);
                //曝光相关
                TaskExecutor.executeTask(() ->
                        ExposureHelper.getInstance().setEnabled(newState == RecyclerView.SCROLL_STATE_IDLE));
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isDetached() && HomeMaterialView.this.recyclerView != null) {
                    // canScrollHorizontally(1) is false when no content remains to the right.
                    HomeMaterialView.this.reachedEnd = !HomeMaterialView.this.recyclerView.canScrollHorizontally(1);
                }
            }

        });

        adapter.setOnActionClickListener(new HomeHeadMaterialAdapter.onActionClickListener() {
            @Override
            public void onActionClick(Material item, int position) {
                // content_list is the 1-based position as a string, e.g. position 0 gives "1"; a
                // negative position leaves it null.
                String content_list = null;
                if (position >= 0) {
                    content_list = String.valueOf(position + 1);
                }
                String outerUrl;
                // Articles open the reader with just their id; every other type opens the poster
                // viewer with the whole poster list.
                if ("article".equals(item.type)) {
                    outerUrl = RouterConstants.buildUri("reader/article");
                    Router.forUrl(getContext(), outerUrl)
                            .withString("id", item.id)
                            .withString("outer_channel", "1001001006")
                            .withString("content_list", content_list)
                            .navigate();
                } else {
                    List<Material> materialList = adapter.getPosterMaterials();
                    // With no poster materials the tap does nothing: no navigation and no
                    // analytics.
                    if (materialList == null || materialList.isEmpty()) return;
                    int start = 0;
                    StringBuilder ids = new StringBuilder();
                    StringBuilder templateTypes = new StringBuilder();
                    StringBuilder diyStatuses = new StringBuilder();
                    StringBuilder diyBgUrls = new StringBuilder();
                    StringBuilder thumbnailUrls = new StringBuilder();//封面图url
                    PosterListDescription description = new PosterListDescription();
                    StringBuilder types = new StringBuilder();
                    // "0" for poster items, "1" for any other non-article type.
                    String type = "poster".equals(item.type) ? "0" : "1";
                    //将具体的属性分离开
                    boolean notFound = true;
                    // Every field gets a trailing comma even when empty, so the i-th entry of each
                    // string belongs to the same material; ids "a" and "" give "a,,".
                    for (Material material : materialList) {
                        if (StringUtils.isNotEmpty(material.id)) {
                            ids.append(material.id);
                        }
                        ids.append(",");
                        templateTypes.append(material.templatesType);
                        templateTypes.append(",");
                        diyStatuses.append(material.diyStatus);
                        diyStatuses.append(",");
                        if (StringUtils.isNotEmpty(material.diyBgUrl)) {
                            diyBgUrls.append(material.diyBgUrl);
                        }
                        diyBgUrls.append(",");
                        if (StringUtils.isNotEmpty(material.coverUrl)) {
                            thumbnailUrls.append(material.coverUrl);
                        }
                        thumbnailUrls.append(",");
                        //传description对象
                        description.descList.add(material.description);
                        //金句材料为3，其他为2
                        types.append("logion".equals(material.type) ? "3" : "2");
                        types.append(",");
                        // start stays 0 when no id matches; notFound stops the lookup after the
                        // first matching id.
                        if (notFound && material.id != null && material.id.equals(item.id)) {
                            start = materialList.indexOf(item);
                            notFound = false;
                        }
                    }
                    outerUrl = RouterConstants.buildUri("post/view");
                    Router.forUrl(getContext(), outerUrl)
                            .withString("ids", ids.toString())
                            .withString("templates_type", templateTypes.toString())
                            .withString("diy_status", diyStatuses.toString())
                            .withString("diy_bg_url", diyBgUrls.toString())
                            .withSerializable("description", description)
                            .withString("types", types.toString())
                            .withString("thumbnailurl", thumbnailUrls.toString())
                            .withString("start", String.valueOf(start))
                            .withString("type", StringUtils.isEmpty(type) ? "0" : type)
                            .withString("outer_channel", "1001001006")
                            .withString("content_list", content_list)
                            .navigate();
                    // The type suffix is added after navigation, so only the analytics call below
                    // sees it.
                    outerUrl = outerUrl + "?type=" + (StringUtils.isEmpty(type) ? "0" : type);
                    // Quote ("logion") items get a fixed label; other items take a name from
                    // SharePosterFragment built from diyStatus and templatesType.
                    String materialType = "logion".equals(item.type) ? "金句" :
                            SharePosterFragment.getPosterTypeName(1, Integer.valueOf(item.diyStatus), Integer.valueOf(item.templatesType));
                    analyListClick(item.id, item.title, materialType, "1001001006", position);
                }
                // The selector argument is true only when the user is logged out and the item is
                // not an article.
                analyseLog(position, item.id, outerUrl, !AccountManager.getInstance().isLoggedIn() && !"article".equals(item.type));
            }

            // The body is empty; the values reach the event trace only through the annotations,
            // with the position marked to be raised by one.
            @EventTrace(value = {"app-zhanye-logapp", "app-zhanye-click"})
            private void analyseLog(@EventTraceParam(value = "position", isValueAutoPlusOne = true) int pos,
                                    @EventTraceParam(value = "id") String id,
                                    @EventTraceParam(value = "to") String to,
                                    @EventTraceSelector boolean isLogin) {

            }

            // Empty like analyseLog; the list_click event takes its values from the annotated
            // parameters plus the fixed title pair.
            @SensorsTrace(value = "list_click", paramsK = {"title"}, paramsV = {"首页"})
            private void analyListClick(@SensorsTraceParam(value = "object_id") String objectId,
                                        @SensorsTraceParam(value = "object_name") String objectName,
                                        @SensorsTraceParam(value = "object_type") String objectType,
                                        @SensorsTraceParam(value = "outer_channel") String outerChannel,
                                        @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int posiiton
            ) {
            }
        });
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the change to VISIBLE records an exposure for this section; other visibility
        // changes are ignored.
        if (visibility != VISIBLE) return;
        ExposureHelper.getInstance().addExposure(new ExposureHelper.Exposure(null, null, null, null, null, null, "首页", "热门海报区"));
    }

    /**
     * Edits the adapter's item list directly and then notifies it. If the first item is a clock
     * card, a null clock removes it and a non-null clock replaces it. Otherwise a non-null clock
     * is inserted at index 0, and a null clock changes nothing.
     */
    public void updateClock(PosterDateClock clock) {
        boolean hasData = adapter != null && !adapter.isEmpty2();
        List items = new ArrayList<>();
        if (hasData) {
            items = adapter.getItems();
        }
        // When the adapter is empty firstData is null, so the instanceof test fails and only the
        // insert branch can run.
        Object firstData = hasData ? items.get(0) : null;
        if (firstData instanceof PosterDateClock) { // 原来是时钟卡片
            if (clock == null) {
                items.remove(0); // 去掉
                LogUtil.i("updateMaterialClockData", "remove item");
                if (adapter != null) {
                    adapter.notifyItemRemoved(0);
                }
            } else {
                items.set(0, clock); // 替换为新的
                LogUtil.i("updateMaterialClockData", "update item");
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
            }
        } else if (clock != null){
            items.add(0, clock); // 添加时钟卡片
            LogUtil.i("updateMaterialClockData", "add item");
            if (adapter != null) {
                // With no prior data, items is a new list holding only the clock, so it has to be
                // given to the adapter through replaceItems rather than by notifying.
                if(!hasData){
                    adapter.replaceItems(items);
                }else{
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }



    /**
     * Runs the pull-to-open-list gesture before the children see the event, and swallows events
     * while the list is shifted.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isDetached() && shadowLoadMoreView != null) {
            if (viewWidth == 0) {
                viewWidth = shadowLoadMoreView.getWidth();
            }
            if (viewHeight == 0) {
                viewHeight = shadowLoadMoreView.getHeight();
            }
            // Until the pull is armed, keep the start point at the latest touch.
            if (!reachedEnd || triggered) {
                touchStartX = event.getX();
                dragOffset = 0;
            }
            //触底并且未触发过
            if (reachedEnd && !triggered) {
                // Because the block above resets touchStartX on each event until armed, a pull
                // that arms mid-gesture is measured from the last event before reachedEnd became
                // true.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getX();
                        dragOffset = 0;
                        if (windowWidth == 0) {
                            windowWidth = getActivity().getWindow().getDecorView().getWidth();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // While the list is shifted left, the parent is told not to intercept, so
                        // it can't take over the drag. getX reads the position set by the previous
                        // move.
                        if (recyclerView.getX() < 0) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        dragOffset = event.getX() - touchStartX;
                        // A rightward drag moves nothing, so the views stay where the last
                        // leftward move put them.
                        if (dragOffset < 0 && recyclerView != null) {
                            recyclerView.setX(dragOffset * dragRatio);
                            shadowLoadMoreView.setOffset(dragOffset);
                        }
                        break;
                    // Runs for UP, CANCEL and any other action. With a -240px threshold, a -300px
                    // drag navigates and springs back, while a -100px drag only springs back.
                    default:
                        triggered = dragOffset < maxShadowOffset;
                        if (triggered) {
                            Router.forUrl(getContext(), RouterConstants.buildUri("post/list"))
                                    .withString("outer_channel", "1001001006")
                                    .withString("delay", "yes")
                                    .navigate();
                        }
                        // Animates from the current offset to 0 over 200ms; each frame moves the
                        // shadow by the full value and the list by half.
                        ValueAnimator animator = ValueAnimator.ofFloat(dragOffset, 0);
                        animator.setDuration(200);
                        animator.addUpdateListener(animation -> {
                            // Stops moving views once the activity is gone or finishing.
                            if (isDetached()) return;
                            float value = (float) animation.getAnimatedValue();
                            if (value <= 0 && shadowLoadMoreView != null) {
                                shadowLoadMoreView.setOffset(value);
                            }
                            if (value <= 0 && recyclerView != null) {
                                recyclerView.setX(value * dragRatio);
                            }
                        });
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Only a triggered pull needs the explicit reset and flag clear;
                                // otherwise the animation's final value of 0 has already restored
                                // both views.
                                if (triggered) {
                                    triggered = false;
                                    if (shadowLoadMoreView != null) {
                                        shadowLoadMoreView.setOffset(0);
                                    }
                                    if (recyclerView != null) {
                                        recyclerView.setX(0);
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.start();
                        break;
                }
            }
            // While the list is shifted, returns true without calling super, so the children get
            // no events and the list doesn't scroll during the pull.
            return recyclerView.getTranslationX() != 0 || super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public Activity getActivity() {
        // Throws ClassCastException if the view was created with a non-Activity context.
        return (Activity) getContext();
    }

    public void setMaterialData(List<Material> list) {
        adapter.replaceItems(list);
    }

    /**
     * Reads getItems() directly, unlike updateClock, which uses isEmpty2().
     */
    public boolean isAdapterEmpty(){
        return adapter.getItems().isEmpty();
    }

    public void setThemeData(AppSkinsDTO skin) {
        // The skin background is used only if the skin and its home section exist, it is within
        // show time, and poster_background is non-empty; otherwise the title gets null.
        boolean supportTheme = skin != null && skin.home != null && skin.home.isTimeToShowForHome() && StringUtils.isNotEmpty(skin.home.poster_background);
        titleView.setThemeData(supportTheme ? skin.home.poster_background : null);
    }

    public boolean isDetached(){
        // True when there is no activity or it is finishing; scroll, touch and animation callbacks
        // check it before touching views.
        return getActivity() == null || getActivity().isFinishing();
    }
}
