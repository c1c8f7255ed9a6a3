/*
 * Shows the standard status page, built from a progress indicator, an icon, a hint text and a
 * refresh button inflated from one layout. Each render first hides every widget and then shows
 * only those that fit the requested state. Every state except STATE_CONTENT marks the overlay as
 * displayed, and the base class passes that flag on to its display listener. Clicking refresh
 * moves the controller to STATE_LOADING through setState, which notifies the state listener.
 */
package com.alveza.sixapp.loadControll;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.LoadingView;

public class DefaultLoadController extends BaseLoadController implements View.OnClickListener {


    private RelativeLayout contentLayout;

    private ProgressBar progressBar;

    private LoadingView loadingView;
    private ImageView iconView;
    private TextView textView;
    private View refreshButton;

    /**
     * Chooses the ProgressBar over the LoadingView in showLoading. It stays false with the
     * single-argument constructor.
     */
    private boolean useProgressBar;

    public DefaultLoadController(Context context, boolean useProgressBar) {
        super(context);
        this.useProgressBar = useProgressBar;
        if(useProgressBar){
            // loadingView is already non-null here because the superclass constructor ran
            // createView first.
            loadingView.setVisibility(View.GONE);
        }else{
            loadingView.setVisibility(View.GONE);
        }
    }

    public DefaultLoadController(Context context) {
        super(context);
    }

    private void hideAll() {
        // Clears widgets left visible by the previous state so that only the current state's
        // widgets show.
        hideLoading();
        iconView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

    private void hideLoading(){
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading(){
        if(useProgressBar){
            progressBar.setVisibility(View.VISIBLE);
        }else{
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    //更新视图
    @Override
    Object renderState(int state, Object data) {
        // contentLayout comes from createView. If the layout has no content_layout, nothing is
        // rendered and null goes to the state listener.
        if(contentLayout == null){
            return null;
        }
        hideAll();
        // Only STATE_CONTENT clears this flag. An unknown state leaves every widget hidden, yet
        // the overlay is still displayed.
        boolean displayed = true;
        switch (state){
            case BaseLoadController.STATE_CONTENT:
                displayed = false;
                break;
            case BaseLoadController.STATE_EMPTY:
                textView.setVisibility(View.VISIBLE);
                // A String payload replaces the default hint. For example, data "No orders" shows
                // that text, while null or a non-String shows statuspage_data_empty.
                String hintText = data instanceof String ? (String) data :getContext().getString(R.string.statuspage_data_empty);
                textView.setText(hintText);
                break;
            case BaseLoadController.STATE_LOADING:
                showLoading();
                break;
            case BaseLoadController.STATE_LOST_PAGE:
                iconView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.pic_statuspage_lostpage);
                textView.setText(data instanceof String ? (String) data : getContext().getString(R.string.statuspage_lostpage));
                break;
            case BaseLoadController.STATE_NETWORK_ERROR:
                // Both error states ignore data, always use their resource text and offer the
                // refresh button.
                iconView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);

                iconView.setImageResource(R.drawable.pic_statuspage_network);
                textView.setText(getContext().getString(R.string.statuspage_network));
                break;
            case BaseLoadController.STATE_SERVER_ERROR:
                iconView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);

                iconView.setImageResource(R.drawable.pic_statuspage_server);
                textView.setText(getContext().getString(R.string.statuspage_server));
                break;
            default:
                break;
        }
        // Through the binder's listener this swaps visibility between the overlay and the wrapped
        // target view.
        setDisplayed(displayed);
        // Returns the payload unchanged; the base class forwards it to the state listener.
        return data;
    }

    //用于在控根Netstatuspage根部有padding值时，让状态也保持Padding
    @Override
    public void setTopPadding(int padding) {
        // Overwrites all padding, leaving left, right and bottom at 0 and only the top at the
        // given value.
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setPadding(0, padding, 0, 0);
    }

    @Override
    public View createView(){
        // Inflating with a null parent means the root's XML layout params are not applied; the
        // binder sets params itself only when wrapping in a recycler.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_net_control,null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_statuspage);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        iconView = (ImageView) view.findViewById(R.id.iv_statuspage_icon);
        textView = (TextView) view.findViewById(R.id.tv_statuspage_text);
        refreshButton = view.findViewById(R.id.btn_statuspage_refresh);
        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        refreshButton.setOnClickListener(this);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(v.getId() == R.id.btn_statuspage_refresh){
            // Goes through the state-change check, so a click while already loading does nothing.
            // Otherwise the state listener receives STATE_LOADING with null data.
            setState(STATE_LOADING);
        }
        // Sends the click to the Sensors Data auto-track helper after the app's own handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
