/*
 * Shows a horizontal list of posters in the search results and logs an exposure when the window
 * becomes visible. Tapping a poster flattens the whole adapter list into parallel comma-joined
 * strings and a serializable description list. It then routes to the poster viewer, with the
 * tapped poster's index as the start, and records a click. setMaterialData fills the list, and
 * setOuterChannel supplies the channel that both navigation and tracking forward.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.entity.Item.HomeMaterialItem;
import com.alveza.sixapp.entity.PosterListDescription;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.fragment.SharePosterFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.HomeSearchMaterialAdapter;
import com.alveza.sixapp.ui.event.HomeSearchSaveKeywordEvent;
import com.alveza.sixapp.util.ExposureHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeSearchMaterialView extends LinearLayout {
    private RecyclerView recyclerView;
    private HomeSearchMaterialAdapter adapter;
    /**
     * Null until setOuterChannel is called; whatever it holds at tap time goes into the route and
     * the click event.
     */
    private String outerChannel;

    public HomeSearchMaterialView(Context context) {
        this(context, null);
    }

    public HomeSearchMaterialView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSearchMaterialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_home_search_material, this);
        initRecyclerView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only a transition to VISIBLE records anything, and each such transition adds one
        // exposure record.
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
            default:
                break;
            case View.VISIBLE:
                ExposureHelper.getInstance().addExposure(new ExposureHelper.Exposure(null, null, null, null, null, null, "首页搜索", "全部Tab-海报区"));
                break;
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclermaterialview);
        // A transparent divider one dp wide, so it only adds spacing between posters.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0).setDividerColor(Color.TRANSPARENT).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_1)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeSearchMaterialAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure collection is switched off during dragging and settling and back on
                // only when scrolling stops.
                TaskExecutor.executeTask(() -> ExposureHelper.getInstance().setEnabled(newState == RecyclerView.SCROLL_STATE_IDLE));
            }
        });

        adapter.setActionClickListener(new HomeSearchMaterialAdapter.OnActionClickListener() {
            @Override
            public void onPosterAction(PosterInfo posterInfo, int position) {
                // Posted before the empty-list check, so the keyword event fires even when nothing
                // is navigated.
                EventBus.getDefault().post(new HomeSearchSaveKeywordEvent());
                // One-based position for the route, for example position 0 gives "1"; a negative
                // position sends null.
                String contentList = position >= 0 ? String.valueOf((position + 1)) : null;
                List<PosterInfo> posterInfos = adapter.getPosterInfos();
                if (posterInfos == null || posterInfos.isEmpty()) {
                    return;
                }
                StringBuilder ids = new StringBuilder();
                StringBuilder templatesTypes = new StringBuilder();
                StringBuilder diyStatus = new StringBuilder();
                StringBuilder diyBgUrls = new StringBuilder();
                PosterListDescription description = new PosterListDescription();
                StringBuilder typeList = new StringBuilder();
                StringBuilder thumbnailUrl = new StringBuilder();
                String uri = RouterConstants.buildUri("post/view");
                // Poster type 2 maps to "0" and every other type to "1".
                String type = posterInfo.type == 2 ? "0" : "1";
                boolean findFirst = true;
                int productStart = 0;
                // Each field gets a trailing comma per poster even when it is empty, so entries
                // stay aligned by index across all strings; ids 7 and 9 give "7,9,", and an empty
                // first thumbnail gives a string starting with ",".
                for (PosterInfo info : posterInfos) {
                    ids.append(info.id).append(",");
                    templatesTypes.append(info.templatesType == null ? "" : info.templatesType).append(",");
                    diyStatus.append(info.diyStatus == null ? "" : info.diyStatus).append(",");
                    if (StringUtils.isNotEmpty(info.diyBgUrl))
                        diyBgUrls.append(info.diyBgUrl);
                    diyBgUrls.append(",");

                    if (StringUtils.isNotEmpty(info.thumbnailUrl))
                        thumbnailUrl.append(info.thumbnailUrl);
                    thumbnailUrl.append(",");

                    description.descList.add(info.desc);
                    // Type 3 is kept and every other type is sent as 2.
                    typeList.append(info.type == 3 ? 3 : 2);
                    typeList.append(",");
                    // Only the first poster whose id equals the tapped one sets the start index,
                    // taken from indexOf on the tapped object; without a match, start stays 0.
                    if (findFirst) {
                        if (info.id == posterInfo.id) {
                            productStart = posterInfos.indexOf(posterInfo);
                            findFirst = false;
                        }
                    }
                }
                String startStr = String.valueOf(productStart);
                Router.forUrl(getContext(), uri)
                        .withString("ids", ids.toString())
                        .withString("templates_type", templatesTypes.toString())
                        .withString("diy_status", diyStatus.toString())
                        .withString("diy_bg_url", diyBgUrls.toString())
                        .withSerializable("description", description)
                        .withString("types", typeList.toString())
                        .withString("thumbnailurl", thumbnailUrl.toString())
                        .withString("start", startStr)
                        .withString("type", StringUtils.isEmpty(type) ? "0" : type)
                        .withString("outer_channel", outerChannel)
                        .withString("content_list", contentList)
                        .navigate();

                // Object type is a fixed label for type 3, otherwise the name SharePosterFragment
                // derives from diy status and template type.
                analyListClick(String.valueOf(posterInfo.id), posterInfo.name,
                        posterInfo.type == 3 ? "金句" : SharePosterFragment.getPosterTypeName(1, posterInfo.diyStatus, posterInfo.templatesType),
                        outerChannel, "全部", position);
            }

            // The body is empty; the annotations declare the list_click event, map each argument
            // to a property and mark position to be increased by one.
            @SensorsTrace(value = "list_click", paramsK = {"title", "status"}, paramsV = {"首页搜索", "1"})
            private void analyListClick(@SensorsTraceParam("object_id") String ojectId,
                                        @SensorsTraceParam("object_name") String ojectName,
                                        @SensorsTraceParam("object_type") String objectType,
                                        @SensorsTraceParam("outer_channel") String outChannel,
                                        @SensorsTraceParam("inner_channel") String innerChannel,
                                        @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
            }
        });
    }


    /**
     * Converts the posters into adapter items and replaces all current adapter items with them.
     */
    public void setMaterialData(List<PosterInfo> posterInfo) {
        List<HomeMaterialItem> items = HomeMaterialItem.createPosterItem(posterInfo);
        adapter.replaceItems(items);
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }
}
