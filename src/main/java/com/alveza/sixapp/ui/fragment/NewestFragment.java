/*
 * Shows the newest articles of one kind in a pull-to-refresh list with a four-page image carousel
 * as its header. loadNextPage and refresh ask BxrControler for a page and keep the returned
 * requestId, and onEventMainThread ignores any NewestEvent whose id differs from it. On success,
 * onArticlesLoaded splits the first page into four carousel articles and the rest of the list, and
 * onLoadFinished resets the loading state. The carousel pager, its AdvPageAdapter and
 * GuidePageChangeListener share advArticles and advPosition, so render can restore the page and
 * title when the fragment becomes visible or resumes.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.NewestEvent;
import com.alveza.sixapp.controller.listener.OnSingleClickListener;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.Attachment;
import com.alveza.sixapp.ui.activity.ViewActivity;
import com.alveza.sixapp.ui.adapter.ArticleListAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.AutoScrollViewPager;
import com.alveza.sixapp.util.AnalyticsUtils;
import com.alveza.base.util.CollectionUtils;
import com.alveza.sixapp.util.LogUtils;
import com.alveza.sixapp.util.TimeFormatter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewestFragment extends BaseFragment implements View.OnClickListener {

    final static String TAG = NewestFragment.class.getSimpleName();

    PullToRefreshListView listView;
    /**
     * Backing list handed to ArticleListAdapter on creation; it is cleared when a first page with
     * carousel items arrives.
     */
    List<Article> articles = new ArrayList<Article>();
    ArticleListAdapter adapter;
    /**
     * Set by loadNextPage and cleared only in onLoadFinished, so at most one next-page request
     * runs at a time.
     */
    boolean loadingMore = false;
    View footerView;

    private String kindId;

    private String contentUrl;

    private View emptyView = null;

    private AutoScrollViewPager advPager;

    private AdvPageAdapter advAdapter;

    private ImageView dotViews[];

    private TextView guideLabel;

    private TextView advTitle;

    /**
     * The four articles shown in the carousel, taken from the head of the first page; null until
     * such a page arrives.
     */
    private List<Article> advArticles;

    // 轮播图当前页
    private int advPosition = 400;

    private GuidePageChangeListener pageChangeListener = null;

    /**
     * Number of the last page asked for; 0 before any load, so the first loadNextPage requests
     * page 1.
     */
    int page = 0;
    /**
     * Id of the latest request; a newer call overwrites it, so the reply to an earlier request is
     * dropped.
     */
    private int requestId;

    /**
     * Tells onEventMainThread whether the pending reply comes from refresh, which changes how page
     * is updated on success and on failure.
     */
    private boolean refreshing;

    /**
     * Increments page before the request; a failed reply decrements it again, so page always names
     * the last page that loaded.
     */
    final void loadNextPage() {
        if (loadingMore) {
            return;
        }
        page++;
        loadingMore = true;
        refreshing = false;
        requestId = BxrControler.getNewestList(getKindId(), page, true);
    }

    /**
     * This always asks for page 1 without changing loadingMore; page is set to 1 once it succeeds.
     * onArticlesLoaded only replaces the list and carousel while page is at most 1.
     */
    final void refresh() {
        refreshing = true;
        requestId = BxrControler.getNewestList(getKindId(), 1, true);
    }

    /**
     * The adapter and page listener are made once and reused; the pager only gets the adapter once
     * advArticles has items, because instantiateItem divides by the article count.
     */
    private void setupAdvPager() {
        if (advAdapter == null) {
            advAdapter = new AdvPageAdapter(this);
            pageChangeListener = new GuidePageChangeListener(this);
            advPager.setOnPageChangeListener(pageChangeListener);
        }
        if (!CollectionUtils.isEmpty(advArticles)) {
            advAdapter.setArticles(advArticles);
            advPager.setAdapter(advAdapter);
            advPager.setCurrentItem(advPosition, false);
            advAdapter.notifyDataSetChanged();
        }

    }

    // 恢复轮播图的监听和当前页
    private void render() {
        // Needs the pager, its adapter and carousel data, which are only present after
        // setupAdvPager has run with a loaded first page.
        if (!CollectionUtils.isEmpty(advArticles) && advPager != null && advAdapter != null) {
            advPager.setOnPageChangeListener(pageChangeListener);
            advPager.setCurrentItem(advPosition, false);
            updateAdvPage(advPosition);
        }
    }

    private void onLoadFinished() {
        // Attaches the empty view only when there is nothing to show, so an error on a later page
        // does not hide the loaded rows.
        if (adapter == null || adapter.getCount() == 0) {
            listView.setEmptyView(emptyView);
        }

        listView.onRefreshComplete();
        footerView.setVisibility(View.GONE);
        loadingMore = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_latest;
    }

    private void showNormalHint() {
        // Compares against the current text so that repeated page changes do not reset the text
        // and background each time.
        if (!guideLabel.getText().equals(getResources().getString(R.string.newest_guide_normal))) {
            guideLabel.setText(R.string.newest_guide_normal);
            guideLabel.setBackgroundResource(R.drawable.adv_hint);
        }
    }

    private void showAltHint() {
        if (!guideLabel.getText().equals(getResources().getString(R.string.newest_guide_alt))) {
            guideLabel.setText(R.string.newest_guide_alt);
            guideLabel.setBackgroundResource(R.drawable.adv_hint_alt);
        }
    }

    @Override
    protected void initView() {

        listView = (PullToRefreshListView) getRootView().findViewById(R.id.list_data);
        listView.getRefreshableView().setDividerHeight(1);
        footerView = View.inflate(getActivity(), R.layout.listview_foot_loading, null);
        listView.getRefreshableView().addFooterView(footerView);
        emptyView = View.inflate(getActivity(), R.layout.layout_empty, null);

        // The carousel is a list header, so it scrolls with the rows and shifts every row's
        // adapter position.
        View advView = LayoutInflater.from(getActivity()).inflate(R.layout.newest_adv_layout, null);
        listView.getRefreshableView().addHeaderView(advView);
        advPager = (AutoScrollViewPager) advView.findViewById(R.id.viewpager_adv);
        advTitle = (TextView) advView.findViewById(R.id.text_adv_title);
        guideLabel = (TextView) advView.findViewById(R.id.text_adv_guide);

        // Exactly four dots; updateAdvPage maps pager positions onto them by modulo, which matches
        // the four carousel articles.
        dotViews = new ImageView[4];
        dotViews[0] = (ImageView) advView.findViewById(R.id.image_dot1);
        dotViews[1] = (ImageView) advView.findViewById(R.id.image_dot2);
        dotViews[2] = (ImageView) advView.findViewById(R.id.image_dot3);
        dotViews[3] = (ImageView) advView.findViewById(R.id.image_dot4);
        bindListeners();
    }

    protected void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "更新时间：" + new TimeFormatter(System.currentTimeMillis()).format(true));
                refresh();
            }

        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                LogUtils.d(TAG, "isLoadMore:" + loadingMore
                        + " mContentUrl is: ApiConstants.getUrlCurrentCategoryArticles(getKindId())+"
                        + ApiConstants.getUrlCurrentCategoryArticles(getKindId()));
                if (loadingMore || articles.isEmpty())
                    return; // 第一次加载失败的时候，不要进行加载

                footerView.setVisibility(View.VISIBLE);
                loadNextPage();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                LogUtils.d(TAG, "position=" + arg2);
                // Positions below 6 log an event whose suffix is the position minus one, for
                // example position 3 gives "e-reader-news-2".
                if (arg2 < 6) {
                    AnalyticsUtils.onEvent(getActivity(), "e-reader-news-" + (arg2 - 1));

                }
                // Header and footer rows were added without data, so a null item filters them out
                // and only article rows open ViewActivity.
                if (arg0.getItemAtPosition(arg2) != null) {
                    final Article article = (Article) arg0.getItemAtPosition(arg2);
                    adapter.onArticleClick(arg1, article);

                    Intent intent = new Intent(getActivity(), ViewActivity.class);
                    intent.putExtra("articleId", article.getId());
                    startActivity(intent);
                    AnalyticsUtils.onEvent(getActivity(), "e-article-click");
                }
            }
        });
        emptyView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Resetting page to 0 makes loadNextPage ask for page 1 again after a first load
                // that showed nothing.
                page = 0;
                loadNextPage();
            }
        });
    }

    @Override
    protected void setupAdapter() {
        // On first setup the adapter is made and page 1 requested; when the view is rebuilt later,
        // the kept adapter and carousel data are reattached without a new request.
        if (adapter == null) {
            adapter = new ArticleListAdapter(getActivity(), articles, true);
            listView.setAdapter(adapter);

            loadNextPage();
        } else {
            listView.setAdapter(adapter);
            setupAdvPager();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Restores the carousel listener and page when this fragment becomes the visible one.
        if (visible)
            render();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so replies are received for the whole
        // fragment lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.refresh();

        render();
    }

    @Override
    public String getUrl() {
        return contentUrl;
    }

    public String getKindId() {
        return kindId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public void onClick(View v) {

        // 点击了vp界面
        PicHolder holder = (PicHolder) v.getTag();
        LogUtils.d(TAG, "page clicked =" + holder);
        // The tag is the PicHolder set in instantiateItem; its index is checked against
        // advArticles before it is used to pick the article.
        if (holder != null && holder.index < advArticles.size()) {
            Intent intent = new Intent(getActivity(), ViewActivity.class);
            intent.putExtra("articleId", advArticles.get(holder.index).getId());
            AnalyticsUtils.onEvent(getActivity(), "e-reader-headimg-" + (holder.index + 1));
            AVAnalytics.onEvent(getActivity(), "e-reader-headimg-" + (holder.index + 1));
            startActivity(intent);

        }
    }

    /**
     * 请求完成后会调用该方法
     */
    public void onEventMainThread(NewestEvent e) {
        LogUtils.d(TAG, "on receive NewestEvent");
        LogUtils.d(TAG, "e.id=" + e.id + ",tid=" + requestId);
        // Replies to any request other than the latest one are ignored.
        if (e.id != requestId)
            return;
        if (e.state == 1 && e.data != null) {
            LogUtils.d(TAG, "page " + page + " load success");
            // A successful refresh puts page back to 1, so the next scroll to the end asks for
            // page 2.
            if (refreshing)
                page = 1;
            onArticlesLoaded(e.data.getArticles());
            onLoadFinished();
        }
        if (e.state == 3) {
            // A failed next-page load undoes the increment from loadNextPage; a failed refresh
            // leaves page as it was.
            if (!refreshing)
                page--;
            onLoadFinished();
        }
    }

    private void onArticlesLoaded(List<Article> articles) {
        // Only a first page with more than four items refills the carousel; for example 20
        // articles give 4 carousel items and 16 rows. With four or fewer, nothing is cleared and
        // every article goes to the list.
        if (page <= 1 && articles.size() > 4) {
            this.articles.clear();
            advArticles = new ArrayList<Article>();
            for (int i = 0; i < 4; i++) {
                advArticles.add(articles.get(i));
            }
            // The parameter now refers to the remaining items only, so the carousel articles are
            // not added to the list.
            articles = articles.subList(4, articles.size());
            setupAdvPager();

        }
        LogUtils.d(TAG, "advArticles size is:" + (advArticles == null ? 0 : advArticles.size()));
        adapter.addArticles(articles);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    static final class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * Static nested class holding the fragment explicitly, so page changes can write
         * advPosition and update the header.
         */
        final NewestFragment fragment;

        GuidePageChangeListener(NewestFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageSelected(int pos) {
            // Saving the position lets render return to the same page later.
            fragment.advPosition = pos;
            fragment.updateAdvPage(pos);
        }

    }

    private void updateAdvPage(int position) {
        // For example, advPosition 400 gives index 0 and position 402 gives index 2, which selects
        // the third dot and the alternate hint.
        int index = position % dotViews.length;
        if (advArticles != null && advArticles.size() != 0) {
            advTitle.setText(advArticles.get(index).getTitle());
        }

        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i].setSelected(false);
        }
        dotViews[index].setSelected(true);
        // Pages one and two use the normal hint; pages three and four use the alternate hint and
        // background.
        if (index == 0 || index == 1) {
            showNormalHint();
        } else {
            showAltHint();
        }
    }

    static final class AdvPageAdapter extends PagerAdapter {

        final NewestFragment fragment;
        List<Article> articles = new ArrayList<Article>();

        AdvPageAdapter(NewestFragment fragment) {
            this.fragment = fragment;
        }

        // 无限循环轮播
        @Override
        public int getCount() {
            // A very large count lets the pager scroll in either direction from the middle, and
            // instantiateItem maps each position back into the list by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtils.d(TAG, "display image " + position);

            // The article list must not be empty, since modulo by zero throws; setupAdvPager only
            // attaches this adapter after filling it.
            int index = position % articles.size();
            // Looks for an existing child with an Integer tag equal to the index; when none is
            // found, a new ImageView is made, clicks go to the fragment, and the view is added at
            // the front of the container.
            ImageView imageView = (ImageView) container.findViewWithTag(new Integer(index));
            if (imageView == null) {
                imageView = new ImageView(fragment.getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(fragment);
                container.addView(imageView, 0);
            }
            Article article = articles.get(index);
            List<Attachment> attachments = article.getAttachments();
            for (int i = 0, size = attachments.size(); i < size; i++) {
                Attachment attachment = attachments.get(i);
                if (attachment.getUsage().equals("cover")) {
                    // The image URL is the cover attachment's base URL with "720x480" appended.
                    String imageUrl = attachment.getBase_url() + "720x480";
                    PicHolder holder = (PicHolder) imageView.getTag();
                    // Skips the download when the view already shows this URL; the new PicHolder
                    // records both index and URL for later clicks and checks.
                    if (holder == null || !imageUrl.equals(holder.url)) {
                        LogUtils.d(TAG, "image = " + imageUrl);
                        ImageLoader.getInstance().displayImage(imageUrl, imageView);
                        imageView.setTag(new PicHolder(index, imageUrl));
                    }
                }
            }

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtils.d(TAG, "destroyItem " + position);
            if (object != null) {
                // instantiateItem returns the view itself, so the key object can be removed as a
                // view.
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page's key is its own view, as returned by instantiateItem.
            return arg0 == arg1;
        }

        public void setArticles(List<Article> articles) {
            // Copies the items into this adapter's own list, so later changes to the caller's list
            // do not affect the pager.
            this.articles.clear();
            this.articles.addAll(articles);
        }
    }

    /**
     * Tag stored on each carousel image: the index into the carousel articles and the URL it
     * displays.
     */
    static class PicHolder {
        String url;
        int index;

        PicHolder(int index, String url) {
            this.index = index;
            this.url = url;
        }

    }
}
