/*
 * Shows a horizontal strip of lecturer cards under a header row that opens the full lecturer list.
 * The constructor inflates the layout into the view itself, then wires the RecyclerView and the
 * header click. setData decides visibility and feeds the adapter, and isEmpty reports the
 * adapter's state to the enclosing head view.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.learn.adapter.LearnHeadLecturerListAdapter;
import com.alveza.sixapp.learn.bean.dto.LectureListDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.widget.HorizontalRecyclerView;

public class LearnHeadLecturerView extends LinearLayout implements View.OnClickListener {

    private HorizontalRecyclerView recyclerView;
    private LearnHeadLecturerListAdapter adapter;

    public LearnHeadLecturerView(Context context) {
        this(context,null);
    }

    public LearnHeadLecturerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors end here. The layout must be inflated first, because
     * initRecyclerView and bindClickListener look up child views by id and would get null before
     * it.
     */
    public LearnHeadLecturerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_learn_head_lecturer_view, this);
        initRecyclerView();
        bindClickListener();
    }

    private void initRecyclerView() {
        recyclerView = (HorizontalRecyclerView) findViewById(R.id.recyclerview);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),
                LinearLayout.HORIZONTAL);
        // Colour 0 is fully transparent as an ARGB int, so the decoration acts as a 10dp gap
        // between cards rather than a visible line.
        itemDecoration.setDividerColor(0).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A change duration of 0 makes a rebound item swap its content at once instead of
        // cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new LearnHeadLecturerListAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    private void bindClickListener() {
        findViewById(R.id.rl_lecturer).setOnClickListener(this);
    }

    public void setData(LectureListDTO data){
        // A null DTO, a null list and an empty list are all treated alike: the strip and the
        // bottom view are hidden and the adapter is not touched, so isEmpty keeps answering for
        // whatever data it held before.
        if(data == null || data.lectures == null || data.lectures.isEmpty()){
            recyclerView.setVisibility(GONE);
            findViewById(R.id.view_bottom).setVisibility(GONE);
            return;
        }
        recyclerView.setVisibility(VISIBLE);
        findViewById(R.id.view_bottom).setVisibility(VISIBLE);

        adapter.setData(data.lectures);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.rl_lecturer:
                // The analytics event is sent before navigating to the lecturer list route.
                AnalyManager.getInstance().trackEvent(getContext(),"app-study-topteachers");
                Router.forUrl(getContext(), RouterConstants.buildUri("learn/lecturerlist")).navigate();
                break;
        }
    }

    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
