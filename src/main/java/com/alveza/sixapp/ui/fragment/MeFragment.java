/*
 * Shows the account page, which holds either a login prompt or the signed-in panel with the
 * avatar, plus a set of buttons that open account features. refreshView redraws the page from
 * AccountManager on every resume and on each InfoUpdateEvent. refreshUserInfo also calls
 * BxrControler.updateUserInfo(), once when the page first becomes visible and again after each
 * LoginSuccessEvent. onClick routes every tap: a case either starts a screen itself, or it leaves
 * an Intent in the shared intent field so that one startActivity runs at the end. Most feature
 * buttons send a logged-out user to LoginActivity instead.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.avos.avoscloud.AVAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alveza.share.model.ShareContent;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.api.UrlHelper;
import com.alveza.sixapp.common.WebPageType;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.InfoUpdateEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.image.ImageOptions;
import com.alveza.sixapp.share.AgentLinkFactory;
import com.alveza.sixapp.share.AgentNavigator;
import com.alveza.sixapp.ui.activity.CollectArticleActivity;
import com.alveza.sixapp.ui.activity.InviteActivity;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.activity.ProfilesActivity;
import com.alveza.sixapp.ui.activity.SettingActivity;
import com.alveza.sixapp.ui.activity.ShowAnalysisActivity;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.sixapp.ui.activity.WeiSiteActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.util.LogUtil2;
import com.alveza.sixapp.util.AccountUtil;
import com.alveza.sixapp.util.StringUtil;
import com.alveza.sixapp.util.AnalyticsTracker;

import de.greenrobot.event.EventBus;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Extra key under which WebActivity receives the page title, used by both web-page helpers.
     */
    private String titleExtraKey = "title";

    private View loginPromptView;
    private View loggedInView;
    private ImageView avatarImage;

    /**
     * Shared by onClick and the open* helpers. Every path that starts an activity itself sets this
     * back to null, so the check at the end of onClick does not open the same screen a second
     * time.
     */
    private Intent intent;

    private String tag = MeFragment.class.getName();
    /**
     * Stays true until the first visible call of c(boolean) with views created, or initView while
     * visible, so user info is refreshed once per fragment instance. Later refreshes come from the
     * login event handler.
     */
    private boolean firstResume = true;

    /**
     * Analytics event name sent when a logged-out tap is redirected to login. The label passed
     * with it names the feature the user wanted.
     */
    private final String loginTag = "gologin";

    @Override
    protected int getLayoutId() {
        return R.layout.frag_view_mine;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy(); keep the two calls in step if either moves.
        EventBus.getDefault().register(this);
        avatarImage = (ImageView) getRootView().findViewById(R.id.avatar_img);
        loginPromptView = getRootView().findViewById(R.id.login_prompt);
        loggedInView = getRootView().findViewById(R.id.logged_in_view);
        // setUserVisibleHint can run before the views exist, and then its guard skips because
        // loginPromptView is still null. So when the tab is already visible here, the one-time
        // refresh happens now. Otherwise the views are only drawn from the cached account state.
        if (firstResume && getUserVisibleHint()) {
            firstResume = false;
            refreshUserInfo();
        } else {
            refreshView();
        }
        bindListeners();
        initData();
    }

    protected void bindListeners() {
        getRootView().findViewById(R.id.title_tv).setOnClickListener(this);
        getRootView().findViewById(R.id.left_btn).setOnClickListener(this);
        getRootView().findViewById(R.id.right_btn).setOnClickListener(this);
        getRootView().findViewById(R.id.my_station_btn).setOnClickListener(this);
        getRootView().findViewById(R.id.showReport_btn).setOnClickListener(this);
        getRootView().findViewById(R.id.collection_btn).setOnClickListener(this);
        getRootView().findViewById(R.id.sprite_btn).setOnClickListener(this);
        getRootView().findViewById(R.id.profiles_btn).setOnClickListener(this);
        getRootView().findViewById(R.id.intergrals_btn).setOnClickListener(this);
        getRootView().findViewById(R.id.setting_btn).setOnClickListener(this);
        getRootView().findViewById(R.id.card_layout).setOnClickListener(this);
        getRootView().findViewById(R.id.share_wx_btn).setOnClickListener(this);
        getRootView().findViewById(R.id.user_info).setOnClickListener(this);
        getRootView().findViewById(R.id.login_btn).setOnClickListener(this);
    }

    /**
     * Left empty. It runs last in initView, after the listeners are bound.
     */
    protected void initData() {

    }

    @Override
    public String getPageName() {
        return "Me";
    }

    /**
     * Does nothing. onClick reaches it only for a logged-in tap on the title.
     */
    public void onTitleClicked() {
    }

    /**
     * Opens WebActivity on the share-show URL with a literal page type of 4. openSpriteWeb instead
     * passes a WebPageType ordinal. The intent field is cleared afterwards so that onClick's final
     * launch is skipped.
     */
    public void openShareWeb() {
        intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("url", UrlHelper.getShareShowUrl());
        intent.putExtra(titleExtraKey, getString(R.string.shareShow));
        startActivity(intent);
        intent = null;
    }

    /**
     * Builds a card link from the current activity and hands it to AgentLinkFactory to open.
     */
    public void shareMyCard() {
        AgentLinkFactory.getInstance().open(getActivity(), AgentLinkFactory.createCardLink(getActivity()));
    }

    /**
     * Callers check login first, because this reads the current user's siteStatus. For any value
     * other than "1" it navigates to a shareable site link and records page05-0-0 with both
     * trackers. For "1" it opens WeiSiteActivity directly.
     */
    public void openMineStation() {
        LogUtil2.debug(tag, "mineStandtion");
        if (!AccountManager.getInstance().getUser().siteStatus.equals("1")) {
            // Reads "author" from the host activity's launch intent, not from any fragment
            // arguments. When it is absent, the weisite string resource is used as the name.
            String author = getActivity().getIntent().getStringExtra("author");
            ShareContent shareContent = AgentLinkFactory.createSiteLink(author == null ? getActivity().getString(R.string.weisite)
                    : author, null);
            AgentNavigator.getInstance().navigate(getActivity(), shareContent);
            AnalyticsTracker.trackEvent(getActivity(), "page05-0-0");
            AVAnalytics.onEvent(getActivity(), "page05-0-0");
        } else {
            startActivity(new Intent(getActivity(), WeiSiteActivity.class));
        }
    }

    public void openAnalysis() {
        intent = new Intent(getActivity(), ShowAnalysisActivity.class);
        AnalyticsTracker.trackEvent(getActivity(), "page05-1");
        AVAnalytics.onEvent(getActivity(), "page05-1");
        startActivity(intent);
        intent = null;
    }

    public void openCollections() {
        intent = new Intent(getActivity(), CollectArticleActivity.class);
        AnalyticsTracker.trackEvent(getActivity(), "page05-3");
        AVAnalytics.onEvent(getActivity(), "page05-3");
        startActivity(intent);
        intent = null;
    }

    public void openSpriteWeb() {
        intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("type", WebPageType.SPRITE.ordinal());
        intent.putExtra(titleExtraKey, getString(R.string.leaf));
        intent.putExtra("url", UrlHelper.getSpriteUrl());
        AnalyticsTracker.trackEvent(getActivity(), "page05-2");
        AVAnalytics.onEvent(getActivity(), "page05-2");
        startActivity(intent);
        intent = null;
    }

    /**
     * Needs the views found in initView. The avatar is reloaded only when the user's avatar string
     * is not empty.
     */
    public void refreshView() {
        LogUtil2.info(tag, "refresh");
        if (AccountManager.getInstance().isLogin()) {
            loginPromptView.setVisibility(View.GONE);
            loggedInView.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.VISIBLE);
            if (StringUtil.isNotEmpty(AccountManager.getInstance().getUser().avatar)) {
                ImageLoader.getInstance().displayImage(AccountManager.getInstance().getUser().avatar, avatarImage, ImageOptions.getDisplayOptions());
            }
        } else {
            loginPromptView.setVisibility(View.VISIBLE);
            loggedInView.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Only the first visible call after the views exist refreshes. Hidden calls and later
        // visible calls just pass through to super.
        if (firstResume && isVisible && loginPromptView != null) {
            firstResume = false;
            refreshUserInfo();
        }
    }

    /**
     * The panels follow AccountManager.isLogin(), but the fetch is gated separately by
     * AccountUtil.isLoggedIn(getActivity()).
     */
    private void refreshUserInfo() {
        refreshView();
        if (AccountUtil.isLoggedIn(getActivity())) {
            BxrControler.updateUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout done in another screen shows when the user
        // comes back.
        refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, so this instance stops receiving events once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Cleared first so that a value left over from an earlier path can never be launched by
        // the check at the end.
        intent = null;
        switch (v.getId()) {
            case R.id.card_layout:
                // When logged out, a tap on the card does nothing: there is no login redirect and
                // no analytics event.
                if (AccountManager.getInstance().isLogin()) {
                    ShareContent shareContent = AgentLinkFactory.createAgentLink(getActivity(), null,
                            AccountManager.getInstance().getUser().name);
                    AgentNavigator.getInstance().navigate(getActivity(), shareContent);
                    AnalyticsTracker.trackEvent(getActivity(), "page05-0-0");
                    AVAnalytics.onEvent(getActivity(), "page05-0-0");
                }
                break;
            case R.id.collection_btn:
                if (AccountManager.getInstance().isLogin()) {
                    openCollections();
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    // The request goes through the host activity, so the result arrives in the
                    // activity's onActivityResult and not in this fragment. Each button uses its
                    // own code: right 100, station 101, report 102, sprite 103, collection 104,
                    // left 105, title 106.
                    getActivity().startActivityForResult(intent, 104);
                    intent = null;
                    AnalyticsTracker.trackEventWithLabel(getActivity(), loginTag, getString(R.string.collect));
                }
                break;
            case R.id.title_tv:
                if (AccountManager.getInstance().isLogin()) {
                    onTitleClicked();
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 106);
                    intent = null;
                }
                break;
            case R.id.left_btn:
                if (AccountManager.getInstance().isLogin()) {
                    openShareWeb();
                    AnalyticsTracker.trackEvent(getActivity(), "page05-11");
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 105);
                    intent = null;
                    AnalyticsTracker.trackEventWithLabel(getActivity(), loginTag, getString(R.string.shareShow));
                }
                break;
            case R.id.right_btn:
                if (AccountManager.getInstance().isLogin()) {
                    shareMyCard();
                    AnalyticsTracker.trackEvent(getActivity(), "page01_headimg_mycard");
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                    intent = null;
                    AnalyticsTracker.trackEventWithLabel(getActivity(), loginTag, getString(R.string.agentSpace));
                }
                break;
            case R.id.my_station_btn:
                if (AccountManager.getInstance().isLogin()) {
                    openMineStation();
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 101);
                    intent = null;
                    AnalyticsTracker.trackEventWithLabel(getActivity(), loginTag, getString(R.string.weisite));
                }
                break;
            case R.id.showReport_btn:
                if (AccountManager.getInstance().isLogin()) {
                    openAnalysis();
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 102);
                    intent = null;
                    AnalyticsTracker.trackEventWithLabel(getActivity(), loginTag, getString(R.string.showReport));
                }
                break;
            case R.id.sprite_btn:
                if (AccountManager.getInstance().isLogin()) {
                    openSpriteWeb();
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 103);
                    intent = null;
                    AnalyticsTracker.trackEventWithLabel(getActivity(), loginTag, getString(R.string.leaf));
                }
                break;
            case R.id.profiles_btn:
                if (AccountManager.getInstance().isLogin()) {
                    // Leaves the intent set for the final launch below. When logged out,
                    // LoginActivity is started without a request code, so no result comes back.
                    intent = new Intent(getActivity(), ProfilesActivity.class);
                    AnalyticsTracker.trackEvent(getActivity(), "page05-0-1");
                    AVAnalytics.onEvent(getActivity(), "page05-0-1");
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    intent = null;
                    AnalyticsTracker.trackEventWithLabel(getActivity(), loginTag, getString(R.string.login));
                }
                break;
            case R.id.intergrals_btn:
                // Invite and settings open without any login check.
                intent = new Intent(getActivity(), InviteActivity.class);
                AnalyticsTracker.trackEvent(getActivity(), "page05-5");
                AVAnalytics.onEvent(getActivity(), "page05-5");
                break;
            case R.id.setting_btn:
                intent = new Intent(getActivity(), SettingActivity.class);
                AnalyticsTracker.trackEvent(getActivity(), "page05-10");
                AVAnalytics.onEvent(getActivity(), "page05-10");
                break;
            case R.id.login_btn:
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                intent = null;
                AnalyticsTracker.trackEventWithLabel(getActivity(), loginTag, getString(R.string.login));
                break;
            case R.id.user_info:
                LogUtil2.debug(tag, "go to profilesActivity");
                intent = new Intent(getActivity(), ProfilesActivity.class);
                AnalyticsTracker.trackEvent(getActivity(), "page05-0-1");
                AVAnalytics.onEvent(getActivity(), "page05-0-1");
                break;
            case R.id.share_wx_btn: {
                ShareContent shareContent = AgentLinkFactory.createShareLink(getActivity());
                AgentNavigator.getInstance().navigate(getActivity(), shareContent);
                AnalyticsTracker.trackEvent(getActivity(), "page05-0-2");
                AVAnalytics.onEvent(getActivity(), "page05-0-2");
                break;
            }
            default:
                break;
        }
        // Launches whatever a case left in the field, for example ProfilesActivity for user_info.
        // It then clears the field for the next click.
        if (intent != null) {
            startActivity(intent);
            intent = null;
        }
    }

    /**
     * EventBus delivers this on the main thread, selected by the method name and parameter type.
     * It only redraws and does not fetch user info.
     */
    public void onEventMainThread(InfoUpdateEvent e) {
        refreshView();
    }

    /**
     * Unlike InfoUpdateEvent, this also asks BxrControler for fresh user info after the views are
     * redrawn.
     */
    public void onEventMainThread(LoginSuccessEvent e) {
        refreshUserInfo();
    }
}
