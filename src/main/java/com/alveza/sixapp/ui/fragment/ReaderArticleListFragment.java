/*
 * Shows a two-column, paged list of reader articles and quotes for either the recommend feed or
 * the plain article list, chosen by the "type" argument. An ArticlePresenter does the loading and
 * calls back onDataLoaded or onLoadError with the page number. First-page results replace the
 * adapter items, later pages append, and currentPage advances only on success. The adapter starts
 * from the presenter's cached data and saves its items back in onDestroy. Item actions lead to a
 * share dialog, the detail screen, a poster dialog or search, with analytics sent first; a
 * share-success event stamps the matching article with the current user's name.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.event.LocalEvent.ReaderShareEvent;
import com.alveza.sixapp.interfaces.ILoadDataListener;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;
import com.alveza.sixapp.reader.ArticlePresenter;
import com.alveza.sixapp.reader.ReaderAdapter;
import com.alveza.sixapp.reader.bean.ArticleData;
import com.alveza.sixapp.reader.bean.ArticleViewData;
import com.alveza.sixapp.reader.bean.JinjuViewData;
import com.alveza.sixapp.reader.bean.PosterInfos;
import com.alveza.sixapp.reader.bean.ShareInfo;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.ArticleSearchActivity;
import com.alveza.sixapp.ui.activity.ReaderDetailActivity;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.dialog.SharePosterDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;
import com.alveza.sixapp.ui.widget.CommonRV.NoMoreViewData;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.wenba.bean.UserAction;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReaderArticleListFragment extends NetControlFragment
        implements ILoadDataListener<List<IViewData>>, IActionListener, XRecyclerView.LoadingListener {
    public static final int TYPE_RECOMMEND = 0;//推荐
    public static final int TYPE_ARTICLE_LIST = 1;//文章列表

    private XRecyclerView recyclerView;
    private ReaderAdapter<IViewData> adapter;
    /**
     * Holds one of the TYPE_ constants; it changes the analytics names, the detail source string
     * and whether positions are shifted by one.
     */
    private int listType;

    private ArticlePresenter<List<IViewData>> presenter;
    /**
     * The last page loaded with success. It is the base for onLoadMore.
     */
    private int currentPage = ArticlePresenter.FIRST_PAGE;

    /**
     * The type goes into the arguments under "type", which initView reads back; a fragment built
     * without these arguments has nothing for initView to read.
     */
    public static ReaderArticleListFragment newInstance(int type) {
        ReaderArticleListFragment fragment = new ReaderArticleListFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    protected void initView() {
        listType = getArguments().getInt("type");

        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);

        adapter = new ReaderAdapter<>(getContext(), this);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Load-more stays off until a page reports hasMore in onDataLoaded.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);

        presenter = new ArticlePresenter<>(listType, this);

        // Cached items are drawn before any network result arrives.
        adapter.setItems(presenter.getCachedData());
        // EventBus throws when the same subscriber is registered twice, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.initView();
    }

    @Override
    protected void loadData() {
        // currentPage starts at FIRST_PAGE, so the first load fetches the first page.
        presenter.load(currentPage);
    }

    @Override
    public void onItemAction(UserAction action) {
        final IViewData data = action.getData();
        switch (action.getType()) {
            case 10:
                if (data instanceof ArticleData) {
                    // Article-list positions are shifted down by one and trackQuickShare adds one
                    // back. Example: position 3 reports "3" in the article list but "4" in the
                    // recommend feed.
                    trackQuickShare(((ArticleData) data).getId(), TYPE_ARTICLE_LIST == listType ? action.getPosition() - 1 : action.getPosition());
                    final ShareDialog dialog = new ShareDialog.Builder()
                            .setArticleId(((ArticleData) data).getId())
                            .setShareType(ShareProxy.ShareType.ARTICLE)
                            .setShowPoster(false)
                            .build(getActivity());
                    // The success listener is attached only for logged-in users; its
                    // ReaderShareEvent reaches onReaderShareEvent, which stamps the share info on
                    // the row.
                    if (AccountManager.getInstance().isLogin()) {
                        dialog.setSharedListener(new SharedListener() {
                            @Override
                            public void onSuccess() {
                                EventBus.getDefault().post(new ReaderShareEvent(((ArticleData) data).getId(), ReaderShareEvent.State.SUCCESS));
                            }

                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    }
                    dialog.show();
                }
                break;
            case 11:
                if (data instanceof ArticleData) {
                    if (TYPE_ARTICLE_LIST == listType) {
                        // The same minus-one shift as for quick share applies to article-list
                        // clicks.
                        trackArticleClick(((ArticleData) data).getId(), action.getPosition() - 1);
                    } else if (TYPE_RECOMMEND == listType) {
                        trackRecommendClick(((ArticleData) data).getId(), action.getPosition());
                    }


                    Intent intent = new Intent(getContext(), ReaderDetailActivity.class);
                    intent.putExtra("articleId", ((ArticleData) data).getId());
                    intent.putExtra("f_source", TYPE_ARTICLE_LIST == listType ? "app_reader_articlelist" : "app_reader_recommend_article");
                    startActivity(intent);

                    // The read flag is set both in the presenter and on the item, and the row is
                    // updated so it redraws as read.
                    presenter.markRead(((ArticleData) data).getId());
                    ((ArticleData) data).setRead(true);
                    adapter.updateItem(action.getPosition(), data);
                }
                break;
            case 12:
                // Logged-out users go to login and nothing else happens, not even tracking.
                if (!AccountManager.getInstance().isLogin()) {
                    Router.toLogin(getContext());
                    return;
                }
                if (data instanceof ArticleData) {
                    trackRecommendClick(((ArticleData) data).getId(), action.getPosition());
                }
                if (data instanceof JinjuViewData) {
                    // The dialog reads and replaces posters by index in the list returned for this
                    // position.
                    final PosterInfos infos = adapter.getPosterInfos(action.getPosition());
                    SharePosterDialog dialog = new SharePosterDialog();
                    dialog.setActivity((FragmentActivity) getContext());
                    dialog.setSource("app_reader_recommend_quote");
                    dialog.setPosterLoadMore(new IPosterLoadMore() {
                        @Override
                        public void loadMore(int userClickPosition) {

                        }

                        @Override
                        public PosterInfo getPoster(int userClickPosition) {
                            return infos.getPosters().get(userClickPosition);
                        }

                        @Override
                        public void updatePoster(PosterInfo info, int position) {
                            infos.getPosters().set(position, info);
                        }
                    });
                    dialog.setPosters(infos.getCurrent(), infos.getPosters().size());
                    dialog.setMode(3);
                    // commitAllowingStateLoss adds the dialog even after the activity's state is
                    // saved, instead of throwing IllegalStateException.
                    getChildFragmentManager().beginTransaction().add(dialog, "JINJU").commitAllowingStateLoss();
                }
                break;
            case 13:
                startActivity(new Intent(getContext(), ArticleSearchActivity.class));
                break;
        }
    }

    @Override
    public void onDataLoaded(int page, List<IViewData> data, boolean hasMore) {
        // currentPage is updated only here, on success, so onLoadMore asks for the page after the
        // last good one.
        currentPage = page;
        if (!hasMore && null != data) {
            // A no-more footer is added unless the first page came back empty. Example: an empty
            // page 1 gets no footer, while an empty page 3 does. A null list gets no footer, and a
            // non-null list must be mutable.
            if (page != ArticlePresenter.FIRST_PAGE || !data.isEmpty())
                data.add(new NoMoreViewData(getString(R.string.nomore_loading)));
        }
        if (page == ArticlePresenter.FIRST_PAGE) {
            showContent();
            recyclerView.setRefreshTime(System.currentTimeMillis());
            adapter.setItems(data);
        } else {
            adapter.addItems(data);
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // Load-more stays enabled only while the presenter reports more pages.
        recyclerView.setLoadingMoreEnabled(hasMore);
    }

    @Override
    public void onLoadError(int page, String error) {
        // A first-page failure shows the error view only when nothing, not even cached data, is on
        // screen; currentPage is left as it was, so a retry asks for the same page.
        recyclerView.reset();
        if (page == ArticlePresenter.FIRST_PAGE) {
            if (adapter.getItemCount() == 0) {
                showErrorView();
            } else {
                showContent();
            }
        }
        ToastUtils.toastMessage(getContext(), R.string.load_fail);
    }

    @Override
    public void onRefresh() {
        presenter.load(ArticlePresenter.FIRST_PAGE);
    }

    @Override
    public void onLoadMore() {
        // Example: after page 2 loads, this requests page 3.
        presenter.load(currentPage + 1);
    }

    @Override
    public void onDestroy() {
        // The null checks allow for onDestroy running before initView created the presenter and
        // adapter.
        if (null != presenter && null != adapter) {
            presenter.saveCache(adapter.getItems());
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当前刷新时间超过10min才刷新
        if (isVisibleToUser && null != recyclerView && System.currentTimeMillis() - recyclerView.getRefreshTime() > 1000 * 60 * 10) {
            presenter.load(ArticlePresenter.FIRST_PAGE);
        }
    }

    /**
     * Positions are reported one-based, "to" carries the article id, and "from" names the list
     * type.
     */
    private void trackQuickShare(String to, int pos) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("to", to);
        properties.put("position", String.valueOf((pos + 1)));
        if (TYPE_ARTICLE_LIST == listType) {
            properties.put("from", "app-articlelist-reader");
        } else {
            properties.put("from", "app-recommend-reader");
        }
        AnalyManager.getInstance().onEvent(getActivity(), "app-reader-quick-share", properties);
    }

    private void trackArticleClick(String to, int pos) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("id", to);
        properties.put("position", String.valueOf((pos + 1)));
        AnalyManager.getInstance().onEvent(getActivity(), "app-reader-articlelist", properties);
    }

    private void trackRecommendClick(String to, int pos) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("id", to);
        properties.put("position", String.valueOf((pos + 1)));
        AnalyManager.getInstance().onEvent(getActivity(), "app-reader-recommend-click", properties);
    }

    public void onEventMainThread(ReaderShareEvent event) {
        onReaderShareEvent(event);
    }

    /**
     * Acts only for a logged-in user, a SUCCESS state and a non-empty adapter. The first
     * ArticleViewData with the given id is cast to ArticleData, stamped with the current time and
     * the user's realName, and redrawn; the search stops at that match.
     */
    public void onReaderShareEvent(ReaderShareEvent event) {
        String id = event.getId();
        ReaderShareEvent.State state = event.getState();

        if (AccountManager.getInstance().isLogin() && state == ReaderShareEvent.State.SUCCESS && null != adapter && adapter.getItemCount() > 0) {
            IViewData data;
            for (Iterator<IViewData> iterator = adapter.getItems().iterator(); iterator.hasNext(); ) {
                data = iterator.next();
                if (data instanceof ArticleViewData && ((ArticleViewData) data).getId().equals(id)) {
                    ((ArticleData) data).setShareInfo(new ShareInfo(System.currentTimeMillis(), AccountManager.getInstance().getUser().realName));
                    adapter.updateItem(adapter.getItems().indexOf(data), data);
                    break;
                }
            }
        }
    }
}
