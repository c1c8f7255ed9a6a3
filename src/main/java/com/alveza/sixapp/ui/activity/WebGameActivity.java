/*
 * Lists web mini-games loaded through BxrControler. A loading indicator is shown until the request
 * either fills the list or fails with a toast. Tapping the header layout opens a tip dialog and
 * logs a page event. initListeners uses the layout that initData looks up, so initData must run
 * before it.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.entity.WebGame;
import com.alveza.sixapp.ui.adapter.WebGameAdapter;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;

import java.util.List;

public class WebGameActivity extends CustomToolBarActivity {
    ListView gameList = null;
    WebGameAdapter adapter = null;
    private LinearLayout layout = null;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_webgamelist);
        setTitle("小游戏");
    }

    @Override
    protected void initListeners() {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTipDialog();
                Analytics.getInstance().trackPage(WebGameActivity.this,"page04-ghkh-03-01");
            }
        });
    }

    @Override
    protected void initData() {
        layout = (LinearLayout) findViewById(R.id.layout);
        gameList = (ListView) findViewById(R.id.gamelist);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void loadData() {
        // Every outcome below calls hideLoading, so the indicator does not stay on after the
        // request ends.
        showLoading();
        BxrControler.getWebGames(new BxrControler.WebGameListener<List<WebGame>>() {
            public void onWebGamesLoaded(List<WebGame> list) {
                // A new adapter is built on each load and replaces the previous one, rather than
                // updating existing data.
                adapter = new WebGameAdapter(WebGameActivity.this);
                adapter.setData(list);
                gameList.setAdapter(adapter);
                hideLoading();
            }

            @Override
            public void onFail() {
                hideLoading();
                // On failure the list keeps whatever adapter it had before, or none on the first
                // load.
                ToastUtil.show(WebGameActivity.this,"获取失败，请稍后重试");
            }

            @Override
            public void onSuccess(List<WebGame> o) {
                // The success callback only delegates, so the list setup lives in one place in
                // onWebGamesLoaded.
                onWebGamesLoaded(o);
            }
        });
    }

    public void showTipDialog(){
        // The dialog is final because the button's listener captures it to dismiss it.
        final Dialog dialog = new Dialog(this);
        // The title feature must be requested before setContentView, or Android rejects the
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this,R.layout.dialog_gametip_layout,null);
        dialog.setContentView(view);
        TextView button = (TextView) view.findViewById(R.id.textbutton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
