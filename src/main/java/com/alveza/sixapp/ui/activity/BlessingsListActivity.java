/*
 * Shows recommended blessings for the type passed in the launching intent and returns the tapped
 * one to the caller. loadBlessings requests the list from BxrControler and shows a loading state.
 * The answer arrives as a RecommBlessingsEvent on the main thread, which either fills the adapter
 * and reveals the list or shows an error image that restarts the load when tapped. Picking a row
 * returns its text as the "content" extra of an OK result.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.RecommBlessingsEvent;
import com.alveza.sixapp.entity.BlessingsBean;
import com.alveza.sixapp.ui.adapter.BlessingsAdapter;
import com.alveza.sixapp.ui.extend.CustomActionBarActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlessingsListActivity extends CustomActionBarActivity implements AdapterView.OnItemClickListener {

    int blessingsType = 0;

    String title = null;

    XListView listView = null;
    BlessingsAdapter adapter = null;

    private View hintView = null;
    private TextView statusText = null;
    private ImageView errorImage = null;
    private ProgressBar progressBar = null;

    /**
     * Uses the views found in initViews, so it must not run before them.
     */
    final void loadBlessings() {
        BxrControler.getRecommendBlessingsList(blessingsType);
        showLoading();
    }

    /**
     * Hides the list while a request is pending; it stays hidden until a state-1 event arrives.
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        statusText.setText(R.string.loading);
        listView.setVisibility(View.GONE);
    }

    /**
     * Hides the whole hint area, spinner and status text included.
     */
    private void showList() {
        hintView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the list hidden, so only the error image and reload text show; tapping the image
     * calls loadBlessings again.
     */
    private void showError() {
        progressBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        statusText.setText(R.string.reload);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_blessings);
        applyLightStyle();
        title = getIntent().getStringExtra("title");
        // Falls back to type 0 when the intent has no "type" extra.
        blessingsType = getIntent().getIntExtra("type", 0);
        setTitle("推荐祝福语");
    }

    @Override
    protected void initViews() {
        listView = (XListView) findViewById(R.id.lstRecommendedSave);
        // With both pull gestures off, the error image is the only way to reload.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setHeaderViewBg(0);
        listView.setFooterViewBg(0);

        hintView = findViewById(R.id.layout_hint);
        statusText = (TextView) findViewById(R.id.txt_status);
        errorImage = (ImageView) findViewById(R.id.img_error);
        progressBar = (ProgressBar) findViewById(R.id.progess_bar);
    }

    @Override
    protected void initListeners() {
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBlessings();
            }
        });
    }

    @Override
    protected void initAdapter() {
        adapter = new BlessingsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The adapter is attached before loading starts, since the event handler writes into it.
        loadBlessings();
    }

    @Override
    public void onReady() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RecommBlessingsEvent event) {

        // Only states 1 (loaded) and 3 (failed) change the screen; any other state leaves the
        // current view as it is.
        switch (event.state) {
            case 3:
                showError();
                break;
            case 1:
                showList();
                BlessingsBean data = event.data;
                adapter.setBlessings(data.getBlessings());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row, so positions are shifted by one
        String item = adapter.getItem(position - 1);
        Intent intent = new Intent();
        intent.putExtra("content", item);
        // With the header offset, tapping position 1 returns adapter item 0.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
