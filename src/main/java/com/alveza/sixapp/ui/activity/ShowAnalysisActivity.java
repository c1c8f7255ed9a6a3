/*
 * Shows visit statistics and a list of hot shared articles. initial finds the views and calls
 * requestHotShare, which shows the loading indicator and asks BxrControler for data; the answer
 * comes back asynchronously through onAnalysisEvent on the main thread. Event state 1 carries the
 * article list, which MyAdapter then reads directly; state 2 carries header values that fill the
 * digit boxes, percent, read count and share count; state 3 shows a network error toast. Every
 * event that reaches the switch, including an unknown state, ends by hiding the loading indicator.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.AnalysisEvent;
import com.alveza.sixapp.dto.ArticleListDTO;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.reader.activity.ArticleDetailActivity;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows site visit statistics and hot shared articles. Data arrives through AnalysisEvent after
 * BxrControler.getHotShare is called.
 */
public class ShowAnalysisActivity extends ToolBarCommonActivity {

    /**
     * Five visit-digit boxes; index 0 receives the lowest digit.
     */
    private TextView[] digitViews;
    private ListView hotArticlesList;
    /**
     * Filled by state-1 events; MyAdapter reads it on every call, so it is set before the adapter
     * is attached.
     */
    private ArticleListDTO articleListData;
    private TextView readCountText,percentText,shareCountText;
    private String readCount;
    private RelativeLayout noShareLayout;
    private LinearLayout shareLayout;


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_show_analysis);
        super.setTitle(R.string.me_analysis_title);
    }

    @Override
    protected void initial() {
        initViews();
        loadData();
    }

    protected void initViews() {
        TextView visited_0 = (TextView)findViewById(R.id.tv_visited_0);
        TextView visited_1 = (TextView)findViewById(R.id.tv_visited_1);
        TextView visited_2 = (TextView)findViewById(R.id.tv_visited_2);
        TextView visited_3 = (TextView)findViewById(R.id.tv_visited_3);
        TextView visited_4 = (TextView)findViewById(R.id.tv_visited_4);

        readCountText = (TextView)findViewById(R.id.tv_count_readed);
        percentText = (TextView)findViewById(R.id.tv_percent_of_all);
        shareCountText = (TextView)findViewById(R.id.tv_count_share);

        hotArticlesList = (ListView)findViewById(R.id.list_hot_articles);
        noShareLayout = (RelativeLayout)findViewById(R.id.rl_buttom_noshare);
        shareLayout = (LinearLayout)findViewById(R.id.ll_buttom_share);
        hotArticlesList.setFocusable(false);
        // Order matters: showReadDigits writes the units digit into index 0, so visited_0 is the
        // rightmost place value.
        digitViews = new TextView[]{visited_0, visited_1,visited_2, visited_3,visited_4};
    }

    public void loadData() {
        requestHotShare();
    }





    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnalysisEvent(AnalysisEvent event){
        // Events arriving after finish has begun are ignored entirely, including the hideLoading
        // call below.
        if (isFinishing()){return;}
        switch (event.state) {
            case 1:
                // A null list is stored but no adapter is set, so an earlier list, if any, stays
                // on screen.
                articleListData = event.data;
                if (articleListData != null) {
                    hotArticlesList.setAdapter(new MyAdapter());
                }
                break;
            case 2:
                // All four header values are read by key from the event's header map before the UI
                // is updated.
                readCount = event.header.get("read_count");
                final String weekClicks = event.header.get("week_clicks");
                final String percent = event.header.get("percent");
                final String totalR = event.header.get("total");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showReadDigits(weekClicks);
                        percentText.setText(percent + "%");
                        readCountText.setText(readCount);
                        shareCountText.setText(totalR);
                        // The share layout is switched on when the total is anything other than
                        // the string "0"; nothing here switches it back, so the no-share layout
                        // shows by default.
                        if(!totalR.equals("0")){
                            shareLayout.setVisibility(View.VISIBLE);
                            noShareLayout.setVisibility(View.INVISIBLE);
                        }

                    }
                });
                break;
            case 3:
                ToastUtils.toastMessage(getApplication(),"网络出错，请稍后再试");
                break;
        }
        hideLoading();
    }


    /**
     * Loading is shown before the request so the matching hideLoading in onAnalysisEvent has
     * something to close.
     */
    private void requestHotShare() {
        showLoading();
        BxrControler.getHotShare();
    }


    // 从最低位起，把数字逐位显示在各个格子上
    public void showReadDigits(String resultCount){
        // Only the lowest five characters are shown, one per box. For example, "123" gives "3",
        // "2", "1" in boxes 0, 1, 2; boxes 3 and 4 keep their earlier text.
        char[] resultChar = resultCount.toCharArray();
        int j = resultChar.length-1;
        int i = 0;
        // Stops at whichever runs out first, characters or boxes: "1234567" fills boxes 0 to 4
        // with 7, 6, 5, 4, 3 and drops 2 and 1.
        while (j >= 0 && i < digitViews.length) {
            digitViews[i].setText(String.valueOf(resultChar[j]));
            j --;
            i ++;
        }
    }

    /**
     * Builds rows straight from articleListData; getItem and getItemId both return the position,
     * not the article.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return articleListData.getArticles().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Article article = articleListData.getArticles().get(position);
            // A fresh row is inflated on every call; convertView is not used.
            View view = View.inflate(ShowAnalysisActivity.this.getApplication(), R.layout.item_hot_share_articles, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title_article);
            TextView readCount = (TextView) view.findViewById(R.id.tv_count_readed);
            title.setText(article.getTitle());
            readCount.setText(article.getReadNum() + "");
            // Tapping a row opens ArticleDetailActivity with the article id under the "articleId"
            // extra, then records the click for analytics.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Intent intent = new Intent(ShowAnalysisActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("articleId", article.getId());
                    ShowAnalysisActivity.this.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return view;
        }
    }
}
