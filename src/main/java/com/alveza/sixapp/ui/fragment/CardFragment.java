/*
 * Shows a pull-to-refresh, load-more grid of cards whose column count, tap behaviour and presenter
 * setup depend on a LoadType chosen before the view is built. initView wires the recycler, its
 * decorations and an adapter, then creates a CardPresenter, and loadData asks it for cached cards
 * and then a fresh load. The presenter answers through the CardFragmentView callbacks, which stop
 * the spinners, replace or append adapter data and decide the "no more" footer. The adapter's
 * current list goes back to the presenter for caching whenever the fragment pauses.
 */
package com.alveza.sixapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.baiiu.filter.util.UIUtil;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.custom.presenter.CardPresenter;
import com.alveza.sixapp.custom.ui.activity.CardListActivity;
import com.alveza.sixapp.custom.ui.fragment.MakeCardFragment;
import com.alveza.sixapp.entity.CardItemData;
import com.alveza.sixapp.iview.CardFragmentView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.CardRecAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;

public class CardFragment extends NetControlFragment implements CardFragmentView, XRecyclerView.LoadingListener {

    /**
     * Selects column count, item-tap behaviour and presenter setup; SCENE_LIST is the only
     * one-column mode and the only one that opens a scene's card list on tap.
     */
    public enum LoadType {
        BIRTHDAY, HOLIDAY, SCENE_LIST, HOLIDAY_WITH_ID, SCENE_WITH_ID
    }

    private RelativeLayout emptyView;
    private CardPresenter presenter;
    private CardRecAdapter adapter;
    private XRecyclerView recyclerView;

    /**
     * Set through setLoadType before initView runs, since initView reads it for the column count,
     * the adapter and the presenter; left null, no mode-specific branch matches.
     */
    private LoadType loadType;
    private String title;
    /**
     * The default of -1 reaches the presenter only for SCENE_WITH_ID and HOLIDAY_WITH_ID; BIRTHDAY
     * sends 0 instead and the other modes send nothing.
     */
    private int cardTypeId = -1; // 场景卡片

    /**
     * The parameter shadows the loadType field; a value of 1 with an empty adapter tells
     * LoadHelper the failure left nothing on screen, while a failure with cards already shown
     * passes false.
     */
    @Override
    public void onLoadError(int loadType, String errorMsg, String errorCode) {
        finishLoading(false);

        boolean isEmptyList = loadType == 1 && adapter.getDataList().isEmpty();
        LoadHelper.handleCode(errorMsg, getLoadController(), isEmptyList, errorCode);
    }

    /**
     * A refreshType of 1 is a fresh load: the list is cleared before the new cards are appended
     * and the refresh time is recorded; any other type just appends. In HOLIDAY mode a null or
     * empty refresh result swaps the recycler for emptyView.
     */
    @Override
    public void onCardsLoaded(int refreshType, List<CardItemData> data, boolean hasMore) {
        finishLoading(refreshType == 1);

        if (refreshType == 1) {
            adapter.clearData();
            showContent();

            if (loadType == LoadType.HOLIDAY) {
                boolean hasData = data != null && !data.isEmpty();
                recyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
                emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
            }
        }

        adapter.addData(data);
        updateFooter(adapter.getDataList(), hasMore);
    }

    /**
     * Null or empty results are ignored so the cards already shown stay; otherwise the adapter's
     * list is replaced by data rather than appended to.
     */
    @Override
    public void onMoreCardsLoaded(List<CardItemData> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        showContent();

        adapter.setDataList(data);
        // 加载更多也显示没有更多的footer
        recyclerView.setNoMore(true);
    }

    /**
     * Skipped while the presenter is still null.
     */
    private void cacheCards(List<CardItemData> cards) {
        if (presenter != null) {
            presenter.saveCache(cards);
        }
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreData();
    }

    /**
     * Both completion calls are made whatever the request was, as one path serves refresh and
     * load-more alike; only a refresh records the time shown in the pull header.
     */
    private void finishLoading(boolean isRefresh) {
        recyclerView.refreshComplete();// 刷新/加载更多结束
        recyclerView.loadMoreComplete();// 刷新/加载更多结束

        if (isRefresh) {
            recyclerView.setRefreshTime(System.currentTimeMillis());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card;
    }

    /**
     * Reads "title" and "customId" from the host activity's intent; customId is only forwarded
     * when a scene list is opened.
     */
    @Override
    protected void initView() {
        title = getActivity().getIntent().getStringExtra("title");
        String customId = getActivity().getIntent().getStringExtra("customId");
        emptyView = (RelativeLayout) getContentView().findViewById(R.id.empty_view);
        recyclerView = (XRecyclerView) getContentView().findViewById(R.id.rv_card);

        // The first decoration passes 0 and the second 1 to DividerItemDecoration, both with
        // colour 0; the second's listener returns dp_18 for position 0 and the item's own width
        // from position 1 on.
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(), 0).setDividerColor(0).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_15));
        recyclerView.addItemDecoration(dividerDecoration);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 1).setDividerColor(0).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_12)).setItemWidthListener(new DividerItemDecoration
                .onGetItemWidthListener() {
            @Override
            public int getWidth(int position, int itemWidth) {
                if (position < 1) {
                    return getResources().getDimensionPixelOffset(R.dimen.dp_18);
                }
                return itemWidth;
            }
        });
        recyclerView.addItemDecoration(decoration);
        recyclerView.setPadding(UIUtil.dp(getContext(), 20), 0, UIUtil.dp(getContext(), 5), 0);
        // SCENE_LIST shows one card per row; every other mode, including a null loadType, uses
        // three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), loadType == LoadType.SCENE_LIST ? 1 : 3);
        adapter = new CardRecAdapter(getActivity(), recyclerView,loadType) {
            @Override
            public void bindItemData(CardItemData itemData, int pos) {
                // BIRTHDAY, HOLIDAY and the two WITH_ID modes open the card page through the
                // router with the tapped position and the title, sliding it in from the bottom;
                // SCENE_LIST opens CardListActivity for the tapped scene's id.
                LoadType type = CardFragment.this.loadType;
                if (type == LoadType.BIRTHDAY || type == LoadType.HOLIDAY || type == LoadType.HOLIDAY_WITH_ID || type == LoadType.SCENE_WITH_ID) {
                    Router.forUrl(CardFragment.this.getActivity(), RouterConstants.buildUri("crm/card")).withInt("position", pos).withString("title", CardFragment.this.title).navigate();
                    CardFragment.this.getActivity().overridePendingTransition(R.anim.anim_pop_bottom_in, 0);
                } else if (type == LoadType.SCENE_LIST) {
                    Intent intent = new Intent(CardFragment.this.getActivity(), CardListActivity.class);
                    intent.putExtra("title", CardFragment.this.title);
                    intent.putExtra("cardType", itemData.sceneData.sceneId);
                    // loadType 2 and the HOLIDAY enter value are fixed for the opened list,
                    // whatever this fragment's own mode is.
                    intent.putExtra("loadType", 2);
                    intent.putExtra("customId",customId);
                    intent.putExtra("enter", MakeCardFragment.ENTER.HOLIDAY.getEnter());
                    CardFragment.this.getActivity().startActivity(intent);
                }
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        recyclerView.setAdapter(adapter);

        presenter = new CardPresenter(this, loadType);
        // The card type id is applied only after the presenter exists, so these setters have to
        // follow its constructor.
        if (loadType == LoadType.SCENE_WITH_ID || loadType == LoadType.HOLIDAY_WITH_ID) {// 通过cardTypeId加载sceneList
            presenter.setCardTypeId(cardTypeId);
        }
        if (loadType == LoadType.BIRTHDAY) {//生日卡cardId为0
            presenter.setCardTypeId(0);
        }
        super.initView();
    }

    /**
     * Cached cards are requested before the fresh load is started.
     */
    @Override
    protected void loadData() {
        presenter.loadCache();
        presenter.refresh();
    }

    /**
     * Saves whatever the adapter holds on every pause, so a later loadCache can start from it.
     */
    @Override
    public void onPause() {
        super.onPause();
        List<CardItemData> cards = adapter.getDataList();
        cacheCards(cards);
    }

    /**
     * Call before the view is created; changing it later does not rebuild the layout manager,
     * adapter or presenter.
     */
    public void setLoadType(LoadType loadType) {
        this.loadType = loadType;
    }

    public void setCardTypeId(int cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    /**
     * For request code 401 a RESULT_OK result closes the host activity; every request still
     * reaches the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 401:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * SCENE_LIST always marks no-more and shows the footer only when the list has cards. Other
     * modes wait 100 ms so the recycler has a measured height, then estimate the content height
     * and show the footer only when content is taller than the view.
     */
    private void updateFooter(final List<CardItemData> items, final boolean hasMore) {
        if (loadType == LoadType.SCENE_LIST) {
            recyclerView.setShowFooterWhenNoMore(items != null && !items.isEmpty());
            recyclerView.setNoMore(true);
        } else {
            recyclerView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int viewHeight = recyclerView.getMeasuredHeight();
                    int itemCountNeedTogether = 0;
                    int itemCountOneRowTotal = 0;
                    int headerCount = 0;

                    // Items between headers are counted as rows of two, rounding up. Example:
                    // HEADER, 3 ITEMs, HEADER, 2 ITEMs gives 2 rows when the second header closes
                    // the first group and 1 row for the trailing group after the loop, so 3 rows
                    // and 2 headers.
                    for (CardItemData data : items) {
                        if (data.type == CardItemData.Type.HEADER) {
                            if (itemCountNeedTogether != 0) {
                                // 可能最后一个item只有一个，然后就占了一行，所以需要分情况
                                if (itemCountNeedTogether % 2 == 0) {
                                    itemCountOneRowTotal += itemCountNeedTogether / 2;
                                } else {
                                    itemCountOneRowTotal += itemCountNeedTogether / 2 + 1;
                                }

                            }
                            headerCount++;
                            itemCountNeedTogether = 0;

                        } else if (data.type == CardItemData.Type.ITEM) {
                            itemCountNeedTogether++;
                        }
                    }

                    // 把剩下需要在一起的item占的行数算上
                    if (itemCountNeedTogether % 2 == 0) {
                        // Adds the items after the last header; an empty tail adds 0 rows.
                        itemCountOneRowTotal += itemCountNeedTogether / 2;
                    } else {
                        itemCountOneRowTotal += itemCountNeedTogether / 2 + 1;
                    }

                    // The delayed task can run after the fragment has left its activity, when
                    // getActivity() is null, so the estimate is skipped then.
                    if (getActivity() != null) {
                        //将footer的view全部计算出来
                        int footerViewCount = (itemCountOneRowTotal + headerCount) * getActivity().getResources().getDimensionPixelSize(R.dimen.dp_20);
                        // Continuing the example: 3 rows times the item height, plus 2 headers
                        // times the header height, plus 5 gaps of dp_20, one per row and per
                        // header.
                        int totalViewHeight = itemCountOneRowTotal * adapter.getItemHeight() + headerCount * adapter.getHeaderHeight() + footerViewCount;

                        if (totalViewHeight > viewHeight) {
                            recyclerView.setShowFooterWhenNoMore(true);
                        } else {
                            recyclerView.setShowFooterWhenNoMore(false);
                        }

                        recyclerView.setNoMore(hasMore);
                    }

                }
            }, 100);
        }
    }
}
