/*
 * Shows a grid of greeting cards for one card type and opens the card editor for the card that is
 * tapped. initLayout works out cardType from the launching intent, and initAdapter sends the
 * request through BxrControler. The result comes back later as a CardListEvent in
 * onEventMainThread, which either fills the adapter or turns the loading area into a tap-to-retry
 * state. A tapped card starts MakeCardActivity for a result, and a RESULT_OK answer closes this
 * screen as well.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.CardListEvent;
import com.alveza.sixapp.entity.CardListBean;
import com.alveza.sixapp.ui.adapter.CardListAdapter;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;

import java.util.List;

/**
 * @类名：祝福卡列表界面
 * @功能：显示祝福卡列表
 *
 */
public class CardListActivity extends CustomToolBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Card category sent with the list request and passed on to MakeCardActivity; initLayout sets
     * it from the "type" and "id" extras.
     */
    int cardType = 0;
    String title = null;
    String customId = null;

    GridView gridView = null;
    CardListAdapter adapter = null;

    private View loadLayout = null;
    private TextView loadStateMsg = null; //加载状态描述
    private ImageView retryImage = null;//加载失败，然后重试图标
    private ProgressBar loadingProgress = null;//加载中进度条
    private String enterFrom = null;
    // 加载祝福卡
    final void loadCardList() {
        // The call returns nothing here; its outcome arrives later as a CardListEvent handled by
        // onEventMainThread.
        BxrControler.getCardList(cardType);
        showLoading();
    }
    public void showLoading() {
        // Touches views found in findViews, so it can only run after findViews.
        loadingProgress.setVisibility(View.VISIBLE);
        retryImage.setVisibility(View.GONE);
        loadStateMsg.setText(R.string.loading_text);
        gridView.setVisibility(View.GONE);
    }

    private void showGrid() {
        // Hides the whole loading area, so the progress bar and retry icon go with it.
        loadLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    private void showLoadFailed() {
        // The loading area stays visible and the grid stays hidden from showLoading; only the
        // progress bar is swapped for the retry icon.
        loadingProgress.setVisibility(View.GONE);
        retryImage.setVisibility(View.VISIBLE);
        loadStateMsg.setText(R.string.loading_fail_for_click);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_bless_grid_layout);
        // Kept only to forward to MakeCardActivity; the toolbar title below is a fixed resource.
        this.title = getIntent().getStringExtra("title");
        this.cardType = getIntent().getIntExtra("type", 0);
        String stringExtra = getIntent().getStringExtra("id");
        try {
            // Integer.valueOf throws on a null or non-numeric "id", and the catch swallows it, so
            // only a positive id overrides "type". Example: type 3 with id "7" gives 7, while id
            // "0", "abc" or no id keeps 3.
            int i = Integer.valueOf(stringExtra);
            cardType = i > 0 ? i : cardType;
        } catch (Exception e) {
            // "id" 不是数字时沿用 "type" 的值
        }
        this.customId = getIntent().getStringExtra("customId");
        this.enterFrom = getIntent().getStringExtra("enter");
        setTitle(R.string.remind_default_title);
    }

    @Override
    protected void findViews() {
        gridView = (GridView) findViewById(R.id.activity_grid_view);
        loadLayout = findViewById(R.id.activity_list_load_layout);
        loadStateMsg = (TextView) findViewById(R.id.load_state_msg_textView);
        retryImage = (ImageView) findViewById(R.id.load_state_fail_tryagain_imageView);
        loadingProgress = (ProgressBar) findViewById(R.id.load_state_ing_progressBar);
    }

    @Override
    protected void bindListeners() {
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying sends the same request again and puts the view back into the loading
                // state.
                loadCardList();
            }
        });
    }

    @Override
    protected void initAdapter() {
        adapter = new CardListAdapter(this);
        // The adapter and click listener are attached before the first request, so a result always
        // has an adapter to fill.
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // 加载祝福卡
        loadCardList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same request code as onItemClick. RESULT_OK from the card editor closes this list too,
        // and any other result leaves the grid showing.
        if (requestCode == 0x1001) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void onEventMainThread(CardListEvent event) {
        switch (event.state) {
            // State 1 is success. The grid is shown even for a null or empty list, and in that
            // case the adapter keeps what it already holds.
            case 1:
                showGrid();
                CardListBean data = event.data;
                if (data != null && data.getGreeting_cards() != null && data.getGreeting_cards().size() > 0) {
                    List<CardListBean.CardBean> greeting_cards = data.getGreeting_cards();
                    adapter.setData(greeting_cards);
                }
                break;
            // State 3 is failure and offers retry; any other state is ignored, so the loading
            // indicator stays.
            case 3:
                showLoadFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, MakeCardActivity.class);
        intent.putExtra("type", cardType);
        intent.putExtra("title", title);
        // The "id" extra here carries customId, not the number parsed from "id" in initLayout.
        intent.putExtra("id", customId);
        intent.putExtra("enter", enterFrom);
        CardListBean.CardBean cardBean = (CardListBean.CardBean) adapter.getItem(i);
        intent.putExtra("cardBean", cardBean);
        startActivityForResult(intent, 0x1001);
        Analytics.getInstance().trackEvent(this, "page04_ghkh_cardinfo_click");
    }
}
