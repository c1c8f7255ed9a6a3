/*
 * Builds the home screen as two swipeable pages, a choice list and a news list, held as child
 * fragments in a ViewPager under two tab labels with indicators. Both tab taps and page swipes go
 * through showChoiceTab or showNewsTab, which keep currentPage, the pager position and the tab
 * highlight in step. An AvatarPresenter is created in initData and detached in onDestroy, and it
 * calls back refreshAvatar to draw the avatar. A tap on the avatar opens the host activity's menu.
 */
package com.alveza.sixapp.ui.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.listener.UserInfoListener;
import com.alveza.sixapp.presenter.AvatarPresenter;
import com.alveza.sixapp.ui.adapter.FragmentListAdapter;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.AvatarView;
import com.alveza.sixapp.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class NewHomeFragment extends BaseFragment implements View.OnClickListener, UserInfoListener {

    AvatarPresenter presenter;

    AvatarView avatarView;
    ImageView bannerImage;
    TextView choiceTab;
    TextView choiceIndicator;
    TextView newsTab;
    TextView newsIndicator;

    ViewPager pager;
    /**
     * Stays null until initData calls showChoiceTab, so that first call always passes its guard.
     */
    PAGER currentPage;
    @Override
    protected int getLayoutId() {
        return R.layout.frag_view_home_new;
    }

    @Override
    protected void initView() {
        avatarView = (AvatarView) getRootView().findViewById(R.id.avatar_view);
        bannerImage = (ImageView) getRootView().findViewById(R.id.banner);
        choiceTab = (TextView) getRootView().findViewById(R.id.choice_tab);
        newsTab = (TextView) getRootView().findViewById(R.id.news_tab);
        choiceIndicator = (TextView) getRootView().findViewById(R.id.choice_indicator);
        newsIndicator = (TextView) getRootView().findViewById(R.id.news_indicator);

        avatarView.setBorderWidth(R.dimen.drawable_border_small);
        avatarView.setBorder(getContext().getResources().getColor(R.color.white));
        // The banner starts hidden, but it still gets a click listener that forwards to the
        // presenter.
        bannerImage.setVisibility(View.GONE);

        pager = (ViewPager) getRootView().findViewById(R.id.pager);
        setupPager();
        bindListeners();
        initData();
    }

    private void setupPager() {
        // When isReleased() returns true, no adapter is set and the pager stays empty.
        if (!isReleased()) {
            // The child fragment manager makes these pages owned by this fragment. Their list
            // order must match the PAGER indices.
            pager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), createFragments()));
        }
    }

    protected void bindListeners() {
        avatarView.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
        choiceTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 selects the choice tab, and any other position selects news.
                if (position == 0){
                    showChoiceTab();
                }else{
                    showNewsTab();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void initData() {
        // The presenter is created here, after the listeners are bound, so a banner tap depends on
        // initView having finished.
        presenter = new AvatarPresenter(this);
        showChoiceTab();
    }

    @Override
    public String getPageName() {
        return "";
    }

    private List<com.alveza.sixapp.ui.extend.BaseFragment> createFragments() {
        List<com.alveza.sixapp.ui.extend.BaseFragment> fragmentList = new ArrayList<com.alveza.sixapp.ui.extend.BaseFragment>();
        fragmentList.add(new HomeChoiceFragment());
        fragmentList.add(new HomeNewsFragment());
        return fragmentList;
    }


    /**
     * currentPage is set before setCurrentItem runs. Example: a tap on news calls showNewsTab,
     * which sets NEWS and moves the pager to 1. The pager then fires onPageSelected(1), which
     * calls showNewsTab again, and the guard returns at once instead of redoing the work.
     */
    final void showChoiceTab(){
        if (currentPage != PAGER.CHOICE){
            currentPage = PAGER.CHOICE;
            pager.setCurrentItem(currentPage.getIndex(),true);
            choiceTab.setSelected(true);
            newsTab.setSelected(false);
            choiceIndicator.setVisibility(View.VISIBLE);
            newsIndicator.setVisibility(View.GONE);
        }
    }

    final void showNewsTab(){
        if (currentPage != PAGER.NEWS){
            currentPage = PAGER.NEWS;
            pager.setCurrentItem(currentPage.getIndex(),true);
            choiceTab.setSelected(false);
            newsTab.setSelected(true);
            choiceIndicator.setVisibility(View.GONE);
            newsIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshAvatar(String userPotoUrl) {
        if (AccountManager.getInstance().isLogin()){
            avatarView.loadAvatar();
        }else{
            avatarView.setImageResource(R.drawable.icon_avatar_default);
        }
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes initData ran. If onDestroy is reached before it, presenter is null here.
        presenter.detach();
        presenter = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.avatar_view:
                ((MainActivity)getContext()).showMenu();
                AnalyticsTracker.trackEvent(getContext(), "page01_headimg");
                break;
            case R.id.banner:
                presenter.onBannerClick(getContext());
                break;
            case R.id.choice_tab:
                showChoiceTab();
                break;
            case R.id.news_tab:
                showNewsTab();
                AnalyticsTracker.trackEvent(getContext(),"page01_status");
                break;
            default:
                break;
        }
    }

    /**
     * Each index is the pager position of the matching fragment in createFragments.
     */
    enum PAGER{
        CHOICE(0),
        NEWS(1);

        int index;

        PAGER(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
