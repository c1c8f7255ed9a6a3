/*
 * Shows a three-column grid of poster templates for one category, sub-category, key and optional
 * product, paged twelve posters at a time. loadData decides from loadMode whether to show the
 * PosterCacheManager entry, ask PosterPresenter for page 1, or both. Every result arrives in
 * showPosters, which fills the adapter, records each page's list in pagePosters and updates any
 * open share dialog. The share dialog reads posters by absolute position through getPoster, so
 * pagePosters must keep twelve posters per page for the position-to-page arithmetic to hold.
 * onDestroy writes the adapter's posters back to the cache under the same keys loadData reads.
 */
package com.alveza.sixapp.ui.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.entity.AllPosterInfo;
import com.alveza.sixapp.entity.PosterInfo;
import com.alveza.sixapp.iview.IPosterLoadMore;
import com.alveza.sixapp.iview.PosterFragmentView;
import com.alveza.sixapp.managers.PosterCacheManager;
import com.alveza.sixapp.presenter.PosterPresenter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.adapter.PosterAdapter;
import com.alveza.sixapp.ui.dialog.SharePosterDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.StringUtils;
import com.alveza.sixapp.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosterFragment extends NetControlFragment implements IPosterLoadMore,
    PosterFragmentView, PosterAdapter.PosterListener, XRecyclerView.LoadingListener {
  public static final int STATE_NORMAL = 0;
  public static final int STATE_EMPTY = 1;

  XRecyclerView recyclerView;
  PosterAdapter adapter;
  PosterPresenter presenter;
  TextView nameView;

  String productId;
  String productName;
  SharePosterDialog shareDialog;

  int categoryId;
  int subCategoryId;
  int viewType;
  int totalCount;

  private int position;

  String key = "";
  /**
   * Page number (starting at 1) to that page's posters; getPosterAt, replacePoster and onLoadMore
   * all depend on every page except the last holding exactly twelve entries.
   */
  Map<Integer, List<PosterInfo>> pagePosters = new HashMap<>();

  // 0：不加载；1：读取缓存；2：重新加载；3：读取缓存后重新加载
  int loadMode = STATE_NORMAL;

  /**
   * Stores the value only; no method in this class reads position.
   */
  public void setPosition(int page) {
    this.position = page;
  }

  public void setLoadMode(int loadMode) {
    this.loadMode = loadMode;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_poster_list;
  }

  @Override protected void initView() {
    presenter = new PosterPresenter(this, categoryId, subCategoryId, productId);

    recyclerView = (XRecyclerView)getRootView().findViewById(R.id.gv_posters);
    nameView = (TextView)getRootView().findViewById(R.id.tv_name);
    if(viewType == 1) {
      nameView.setVisibility(View.GONE);
    } else {
      nameView.setText("产品：" + productName);
    }
    final GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
    recyclerView.setLayoutManager(manager);
    recyclerView.setPullRefreshEnabled(true);
    recyclerView.setLoadingMoreEnabled(true);
    recyclerView.setLoadingListener(this);
    recyclerView.setShowFooterWhenNoMore(false);
    adapter = new PosterAdapter(getActivity(), viewType);
    adapter.setListener(this);
    recyclerView.setAdapter(adapter);
    super.initView();
  }

  @Override
  protected void loadData() {
    // Mode 0 loads nothing, so the list stays empty until the user pulls to refresh.
    if (loadMode == STATE_NORMAL) {
      return;
    } else if(loadMode == STATE_EMPTY || loadMode == 3) {
      // The cache key is the same four values that onDestroy stores under, so this returns what an
      // earlier instance of this fragment left behind.
      AllPosterInfo allPosterInfo = PosterCacheManager.getInstance().get(categoryId, subCategoryId, key, productId);
      if(allPosterInfo != null && allPosterInfo.posters != null && !allPosterInfo.posters.isEmpty()) {
        fromCache = true;
        // total is reset to the cached count, so the share dialog and later pages treat the cached
        // list as the whole set; for example, 30 cached posters give totalCount 30.
        allPosterInfo.total = allPosterInfo.posters.size();
        showPosters(1, allPosterInfo, true);
      }
      if(loadMode == 3) {  //loadMode == 3，读取缓存后还需重新加载
        presenter.loadPage(1);
      }
    } else if(loadMode == STATE_EMPTY + 1) {
      presenter.loadPage(1);
    }
  }

  /**
   * Factory that sets every field before the fragment is attached; initView builds the presenter
   * from categoryId, subCategoryId and productId, so they must be set before it runs.
   */
  public static PosterFragment newInstance(int loadMode,
      String key, int categoryId, int subCategoryId, String productId, String productname, int viewType) {
    PosterFragment pageFragment = new PosterFragment();
    pageFragment.setLoadMode(loadMode);
    pageFragment.setKey(key);
    pageFragment.setViewType(viewType);
    pageFragment.setCategoryId(categoryId);
    pageFragment.setSubCategoryId(subCategoryId);
    pageFragment.setProductId(productId);
    pageFragment.setProductName(productname);
    return pageFragment;
  }

  @Override
  public String getTitle() {
    return key;
  }

  private void setKey(String key) {
    this.key = key;
  }

  private void setViewType(int viewType) {
    this.viewType = viewType;
  }

  public void setCategoryId(int categoryId) {
    this.categoryId = categoryId;
  }

  public void setSubCategoryId(int subCategoryId) {
    this.subCategoryId = subCategoryId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  /**
   * Ends both the refresh and load-more spinners, because the failed request may have been either
   * one, and shows the error code as a toast.
   */
  @Override public void showError(int page, String code) {
    recyclerView.refreshComplete();
    recyclerView.loadMoreComplete();
    ToastUtils.show(getContext(), (CharSequence) code);
    updateShareDialog(page, false);//刷新海报分享界面
  }

  int currentPage = 1;   //当前加载的页数
  /**
   * Set only while a cached list is being shown; FooterUpdateTask clears it about 100 ms after
   * each showPosters call.
   */
  boolean fromCache = false;
  /**
   * Page 1 wipes pagePosters and the adapter before adding, so a refresh replaces the list, while
   * any later page is appended to it.
   */
  @Override public void showPosters(int page, AllPosterInfo posterInfo, boolean noMore) {
    recyclerView.refreshComplete();
    recyclerView.loadMoreComplete();
    showContentView();
    this.currentPage = page;
    if(page == 1) {
      recyclerView.setRefreshTime(System.currentTimeMillis());
      pagePosters.clear();
      adapter.clearData();
      // With viewType 0, an empty first page counts as "no posters" and hides the grid; with other
      // view types only a null list does.
      if(posterInfo == null || posterInfo.posters == null || (posterInfo.posters.isEmpty() && viewType == STATE_NORMAL)) {
        getRootView().findViewById(R.id.tv_no_poster).setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
      }
      if(posterInfo != null) {
        totalCount = posterInfo.total;
      }
    }
    if(posterInfo != null && posterInfo.posters != null && !posterInfo.posters.isEmpty()) {
      if(!StringUtils.isEmpty(productId)) {
        for(PosterInfo poster : posterInfo.posters) {
          poster.productId = productId;  //更新productId信息
        }
      }
      // A cached list holds every poster in one flat list, so it is split into twelve-per-page
      // slices; a network page is stored whole under currentPage.
      if(fromCache) {  //缓存中加载的 还需要拆分海报页
        splitPosterPages(posterInfo);
      } else {
        pagePosters.put(currentPage, posterInfo.posters);
      }
      adapter.addData(posterInfo.posters);
      updateShareDialog(page, true);//刷新海报分享界面
    } else {//没有海报或者加载失败
      updateShareDialog(page, false);//刷新海报分享界面
    }
    // The footer is updated after a delay because it needs the measured heights of the newly added
    // rows.
    scheduleFooterUpdate(noMore);
  }

  /**
   * Cuts the flat list into sublist views, not copies, so replacePoster's set() also changes the
   * cached list. For 30 posters, pages = 2 + 1 = 3, and the slices cover 0–11, 12–23 and 24–29;
   * the last slice uses subList(24, 30) because end (35) is past size - 1 (29).
   */
  private void splitPosterPages(AllPosterInfo posterInfo) {
    List<PosterInfo> list = null;
    int size = posterInfo.posters.size();
    int pages = (size % 12) == 0 ? (size / 12)
        : (size / 12 + 1);
    for (int i = 0; i < pages; i++) {
      int start = i * 12;
      int end = start + 12 - 1;
      if (end <= size - 1) {
        list = posterInfo.posters.subList(start, end + 1);
      } else {
        list = posterInfo.posters.subList(start, size);
      }
      pagePosters.put(i+1, list);
    }
  }

  /**
   * Called from the share dialog when a poster changes; only the pagePosters entry is replaced,
   * and the adapter is not notified.
   */
  @Override
  public void updatePoster(PosterInfo posterInfo, int position) {//更新的情况使用原来pagePosters的替换上来
    replacePoster(posterInfo, position);
  }

  private void scheduleFooterUpdate(final boolean noMore) {
    recyclerView.postDelayed(new FooterUpdateTask(this, noMore), 100L);
  }

  @Override public void onRefresh() {
    presenter.loadPage(1);
  }

  /**
   * Pages already split out of the cache are served from pagePosters without a request; any other
   * page goes to the presenter.
   */
  @Override public void onLoadMore() {
    int nextPage = currentPage + 1;
    List<PosterInfo> posters = pagePosters.get(nextPage);
    if(posters != null) {  //有缓存
      showPosters(nextPage, new AllPosterInfo(posters, totalCount), true);
    } else {
      presenter.loadPage(nextPage);
    }
  }

  /**
   * Logged-in users get a share dialog that pages through posters via this fragment (getPoster and
   * removeItem); anyone else triggers a login analytics event and is sent through the Router. Both
   * analytics events report position + 1, so the first poster is 1.
   */
  @Override public void onPosterClick(int position, PosterInfo poster) {
    if (AccountManager.getInstance().isLoggedIn()) {
      shareDialog = new SharePosterDialog();
      shareDialog.setActivity(getActivity());
      shareDialog.setLoadMoreListener(this);
      shareDialog.setPosition(position, totalCount);
      getChildFragmentManager().beginTransaction().add(shareDialog, "").commitAllowingStateLoss();
      HashMap<String, String> attributes = new HashMap<>();
      attributes.put("position", String.valueOf(position + 1));
      attributes.put("id", String.valueOf(poster.templateId));
      // "from" depends on productId, which showPosters copies onto every poster when this fragment
      // has one.
      if (StringUtils.isEmpty(poster.productId)) {
        attributes.put("from", "app-poster_information");
      } else{
        attributes.put("from", "app-poster_product");
      }
      AnalyManager.getInstance().onEventWithAttributes(getActivity(), "app-poster_modelclick", attributes);
    } else {
      String templateId = String.valueOf(poster.templateId);
      Map<String, String> attributes = new HashMap<>();
      attributes.put("position", String.valueOf(position + 1));
      attributes.put("id", templateId);
      attributes.put("from", "tool");
      AnalyManager.getInstance().onEventWithAttributes(getContext(), "app-poster_login", attributes);
      LoginActivity.setFrom("tool");
      Router.getInstance().navigate(getActivity());
    }
  }


  /**
   * The cache is written only when the adapter holds at least one poster, so an empty list never
   * overwrites an earlier cached entry.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if(adapter != null && adapter.getItemCount() > 0) {   //缓存海报
      AllPosterInfo posterInfo = new AllPosterInfo(adapter.getData(), totalCount);
      PosterCacheManager.getInstance().put(this.categoryId, this.subCategoryId, this.key, this.productId, posterInfo);
    }
  }

  /**
   * The share dialog's callback; its value goes to the presenter as the page number to load.
   */
  @Override
  public void removeItem(int position) {
    presenter.loadPage(position);
  }

  int selectedPosition = -1;

  /**
   * Records the position the dialog is showing, so that updateShareDialog knows which poster to
   * push when its page arrives.
   */
  @Override
  public PosterInfo getPoster(int position) {
    selectedPosition = position;
    return getPosterAt(selectedPosition);
  }

  /**
   * Does nothing unless the dialog is on screen and the selected poster falls on the page that
   * just finished loading.
   */
  private void updateShareDialog(int page, boolean isSucceed) {
    if(shareDialog != null && shareDialog.getDialog() != null && shareDialog.getDialog().isShowing()) {
      if (isInCurrentPage(page)) {
        if (isSucceed) {
          shareDialog.showPoster(selectedPosition, getPosterAt(selectedPosition), false);
        } else {
          shareDialog.showLoadFailed(selectedPosition);
        }
      }
    }
  }

  /**
   * A page covers positions [(page - 1) * 12, page * 12); page 2 covers 12 through 23.
   */
  private boolean isInCurrentPage(int page) {
    int start = (page - 1) * 12;
    int end = page * 12;
    if(start <= selectedPosition && selectedPosition < end) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Maps an absolute position to page and offset: position 25 gives page 25 / 12 + 1 = 3 and index
   * 25 % 12 = 1. Returns null if that page has not loaded or is shorter than the index.
   */
  private PosterInfo getPosterAt(int position) {//根据position 获取海报
    int curPage = position / 12 + 1;
    int index = position % 12;
    List<PosterInfo> posters = pagePosters.get(curPage);
    PosterInfo posterInfo = null;
    if(posters != null && posters.size() > index) {
      posterInfo = posters.get(index);
    }
    return posterInfo;
  }

  /**
   * Uses the same page and offset mapping as getPosterAt, and ignores positions whose page or
   * index is not in pagePosters.
   */
  private void replacePoster(PosterInfo posterInfo, int position) {//根据position 替换海报
    int curPage = position / 12 + 1;
    int index = position % 12;
    List<PosterInfo> posters = pagePosters.get(curPage);
    if(posters != null && posters.size() > index) {
      posters.set(index, posterInfo);
      pagePosters.put(curPage, posters);
    }
  }

  /**
   * Runs after the grid has laid out the new items and chooses whether the no-more footer may be
   * shown.
   */
  static class FooterUpdateTask implements Runnable {
      final boolean noMore;
      final PosterFragment fragment;

      FooterUpdateTask(PosterFragment posterFragment, boolean flag) {
          this.fragment = posterFragment;
          noMore = flag;
      }

      @Override
      public void run() {
          // The second child of the RecyclerView is measured as one row's height; if it does not
          // exist, the height is 0, and the estimate stays 0 so the footer is hidden.
          int height = fragment.recyclerView.getMeasuredHeight();
          View view = fragment.recyclerView.getChildAt(1);
          int itemHeight = 0;
          if(view != null) {
              itemHeight = view.getMeasuredHeight();
          }
          int itemCount = fragment.adapter.getItemCount();
          // Rows are the ceiling of itemCount / 3 to match the three-column grid: 7 posters make 3
          // rows and 6 make 2.
          int totalHeight = itemCount % 3 != 0 ? itemHeight * (itemCount / 3 + 1) : itemHeight * (itemCount / 3);
          // The footer appears only when the content is taller than the list and the items did not
          // come from the cache.
          if(totalHeight > height && !fragment.fromCache) {
              fragment.recyclerView.setShowFooterWhenNoMore(true);
          } else {
              fragment.recyclerView.setShowFooterWhenNoMore(false);
          }
          fragment.recyclerView.setNoMore(noMore);
          // Clearing the flag here ends cache mode, so pages loaded after this are stored whole
          // again in showPosters.
          fragment.fromCache = false;
      }
  }
}
