/*
 * Shows one subject's detail screen: a pull-to-refresh list with a header view for the subject,
 * plus a pager of tag pages with an optional tab strip. loadData reads the arguments and builds
 * the views and the presenter, and then onLoadStart asks the presenter to load. The presenter
 * calls back into the view methods here to fill the header, the host title, the toolbar's right
 * button and the tag pages. Pull-to-refresh is passed on to the current page fragment. Each page
 * gets this fragment as its parent, and the cid argument picks which tab opens first.
 */
package com.alveza.sixapp.material.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.MaterialSubject;
import com.alveza.sixapp.entity.MaterialSubjectTag;
import com.alveza.sixapp.learn.view.CollapsedHeightRelativeLayout;
import com.alveza.sixapp.material.activity.MaterialSubjectDetailActivity;
import com.alveza.sixapp.material.interfaces.MaterialSubjectDetailHomeView;
import com.alveza.sixapp.material.interfaces.MaterialSubjectDetailParentView;
import com.alveza.sixapp.material.presenter.MaterialSubjectDetailHomePresenter;
import com.alveza.sixapp.material.widget.MaterialSubjectDetailHeadView;
import com.alveza.sixapp.ui.adapter.FragmentStatePageAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerNotAnimAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;

public class MaterialSubjectDetailHomeFragment extends NetControlFragment implements MaterialSubjectDetailHomeView,
        MaterialSubjectDetailParentView, XRecyclerView.LoadingListener {

    private String outerChannel;
    private int subjectId;
    private XRecyclerView recyclerView;
    private MaterialSubjectDetailHeadView headView;
    private MaterialSubjectDetailHomePresenter presenter;
    private FragmentStatePageAdapter pagerAdapter;
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private int subjectType;
    /**
     * Both start at -1, but loadData overwrites them with Bundle.getInt, which gives 0 for a
     * missing key. cid picks the first tab, and scid is read each time a page is created.
     */
    private int cid = -1, scid = -1;
    private CollapsedHeightRelativeLayout collapsedHeightLayout;
    /**
     * Pixel height of 35dp kept free for the tab strip. It is set only when the host activity is
     * not finishing and stays 0 otherwise.
     */
    private int tabOffset;

    /**
     * 是否在等待subject
     */
    private boolean awaitingSubject = true;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_material_subject_detail_home;
    }

    @Override
    protected void loadData() {
        Bundle args = getArguments();
        // Without arguments initViews never runs, so the views and the presenter stay null.
        if (args == null) return;

        subjectId = args.getInt("subject_id");
        subjectType = args.getInt("subject_type");
        outerChannel = args.getString("outer_channel");
        cid = args.getInt("cid");
        scid = args.getInt("scid");

        initViews();
    }

    private void initViews() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.rv_header);
        viewPager = (MyViewPager) getRootView().findViewById(R.id.vp_posters);
        tabStrip = (PagerSlidingTabStrip) getRootView().findViewById(R.id.indicator_tabs);
        collapsedHeightLayout = (CollapsedHeightRelativeLayout) getRootView().findViewById(R.id.collapsed_height_view);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(false);
        recyclerView.setLoadingListener(this);
        recyclerView.setHeaderViewEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new MyBaseRecyclerNotAnimAdapter());
        headView = new MaterialSubjectDetailHeadView(getContext());
        recyclerView.addHeaderView(headView);
        // The presenter gets the ids read from the arguments before onLoadStart calls load.
        presenter = new MaterialSubjectDetailHomePresenter(subjectId, subjectType, this);

        if (!isActivityFinished()) {
            tabOffset = ViewUtils.dip2px(getActivity(), 35);
        }
    }

    @Override
    protected void onLoadStart() {
        presenter.load();
    }


    @Override
    public boolean isFinishing() {
        // True while the fragment has no view, that is, before its view is created or after it is
        // destroyed.
        return getView() == null;
    }

    /**
     * 是否仍在等待subject
     */
    @Override
    public boolean isFragmentVisible() {
        // This returns awaitingSubject, which flips to false only once showSubjectInfo gets a
        // non-null subject and never flips back.
        return awaitingSubject;
    }

    @Override
    public void setLoading(boolean visible) {
        // Only a ToolBarCommonActivity host has the right button, so other hosts are left
        // unchanged.
        if (getActivity() instanceof ToolBarCommonActivity) {
            ((ToolBarCommonActivity) getActivity()).getRightButtonView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null check covers the case where showTags never ran. Page fragments are released
        // with the view because the next view builds a new adapter.
        if (pagerAdapter != null) {
            pagerAdapter.releaseFragments();
            pagerAdapter = null;
        }
    }

    @Override
    public void onRefresh() {
        // Only the visible page is refreshed, and only if it implements LoadingListener. Otherwise
        // nothing reloads and this fragment's presenter is not called.
        if (pagerAdapter != null &&
                pagerAdapter.getCurrentFragment() instanceof XRecyclerView.LoadingListener) {
            ((XRecyclerView.LoadingListener) pagerAdapter.getCurrentFragment()).onRefresh();
        }
    }


    @Override
    public void showPage(int type) {
        ToastUtils.toastMessage(getActivity(), type);
    }

    @Override
    public void setRefreshTime(long time) {
        recyclerView.setRefreshTime(time);
    }

    @Override
    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
        // The right button shows for every type except 1. For example, type 4 shows it and type 1
        // hides it.
        setLoading(subjectType != 1);
    }

    @Override
    public void onRefreshComplete() {
        recyclerView.refreshComplete();
    }

    @Override
    public void showSubjectInfo(MaterialSubject materialSubject) {
        // Only the first non-null subject is applied. Later calls are ignored, and a null subject
        // leaves the fragment waiting.
        if (!awaitingSubject) return;

        if (materialSubject != null) {
            awaitingSubject = false;
            headView.setSubjectInfo(materialSubject);
            setTitle(materialSubject.title);
        }
    }

    private void setTitle(String title) {
        if (isActivityFinished()) return;
        // The title is only set when the host is MaterialSubjectDetailActivity.
        if (getActivity() instanceof MaterialSubjectDetailActivity) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void showTags(int subjectType, int subjectId, final List<MaterialSubjectTag> materialSubjectTags) {
        if (isActivityFinished()) return;

        // Tabs need type 4 and a non-empty list. A type 2 subject with three tags still gets three
        // pages, but no tab strip.
        final boolean hasSubtag = materialSubjectTags != null && !materialSubjectTags.isEmpty() && subjectType == 4;
        int currentIndex = -1;

        if (hasSubtag) {
            // currentIndex ends at the indexOf result for the last tag whose id equals cid. For
            // example, ids [7, 9, 12] with cid 9 give 1, and no match leaves -1.
            for (MaterialSubjectTag materialSubjectTag : materialSubjectTags) {
                if (materialSubjectTag.id == cid)
                    currentIndex = materialSubjectTags.indexOf(materialSubjectTag);
            }

            // The same offset is handed to the collapsed layout and to the pager's height limit so
            // both allow for the visible strip. The hidden case uses 0.
            collapsedHeightLayout.setOffset(tabOffset);
            viewPager.setHightLimit(tabOffset);
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            collapsedHeightLayout.setOffset(0);
            viewPager.setHightLimit(0);
            tabStrip.setVisibility(View.GONE);
        }
        // Each call builds a new adapter and replaces the field, and onDestroyView later releases
        // its fragments.
        pagerAdapter = new FragmentStatePageAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // There is always at least one page. A null or empty list gives a single page
                // whose tag is null.
                return materialSubjectTags != null && !materialSubjectTags.isEmpty() ? materialSubjectTags.size() : 1;
            }

            @Override
            public Fragment getItem(int position) {
                MaterialSubjectTag materialSubjectTag = materialSubjectTags != null && !materialSubjectTags.isEmpty() ? materialSubjectTags.get(position) : null;
                // A page reads scid when it is created. Because onPageSelected resets scid to -1,
                // pages created after the user changes tab get -1.
                return MaterialSubjectDetailFragment.newInstance(subjectId, subjectType, scid, materialSubjectTag, outerChannel, MaterialSubjectDetailHomeFragment.this);
            }
        };
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        if (hasSubtag) {
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnTabSelectListener(new PagerSlidingTabStrip.OnTabSelectListener() {
                @Override
                public void onTabSelected(int position, String text) {
                    super.onTabSelected(position, text);
                    // Reports the tab click with the current title text, the tab's label and the
                    // subject id.
                    analyAppClick(getTitleText(), text, subjectId);
                }
            });
        }
        // Math.max turns -1 (no tag matched cid) into 0, so the first page opens.
        viewPager.setCurrentItem(Math.max(currentIndex, 0));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The listener is added after setCurrentItem, so only a page the user changes to
                // clears these values, and the preselected tag's page still gets scid.
                cid = -1;
                scid = -1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onLoadMore() {

    }


    @SensorsTrace(value = "$AppClick",
            paramsV = {"按钮点击", "标签", "专题详情页"},
            paramsK = {"event_type", "type", "object_type"}
    )
    private void analyAppClick(
            @SensorsTraceParam("$title") String titleText,
            @SensorsTraceParam("$element_content") String text,
            @SensorsTraceParam("object_id") int subjectId) {
        // 由 @SensorsTrace 切面上报点击事件
    }
}
