/*
 * Shows a loading, empty, failure or hidden state for a home section by toggling a progress bar, a
 * message layout, an error image and a retry button. Each visible state sets the view's height to
 * 400 dp, and the hidden state collapses it to zero. The retry button calls the listener given at
 * construction.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;

public class HomeStatusView extends RelativeLayout {
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_HIDE = 3;
    private ProgressBar progressBar;
    private LinearLayout statusLayout;
    private ImageButton errorImage;
    private Button refreshButton;
    private TextView statusText;
    /**
     * May be null, in which case a retry tap is only tracked.
     */
    private onActionClickListener listener;

    public HomeStatusView(Context context, onActionClickListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_load_state, this);
        findViews();
        setListeners();
    }


    private void findViews() {
        progressBar = findViewById(R.id.loading_state_progressBar);
        statusLayout = findViewById(R.id.ll_status);
        errorImage = findViewById(R.id.img_error);
        statusText = findViewById(R.id.tv_status);
        refreshButton = findViewById(R.id.btn_refresh);
    }

    /**
     * Any value other than the four constants changes nothing. Each case sets only the children it
     * needs, so a child not touched in a case keeps the visibility it had from an earlier call.
     */
    public void setStatus(int status){
        switch (status) {
            case STATUS_LOADING:
                // Loading hides the message layout, so the error image inside it needs no change.
                ViewUtils.setHeight(this, getContext().getResources().getDimensionPixelOffset(R.dimen.dp_400));
                statusLayout.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                refreshButton.setVisibility(GONE);
                break;
            case STATUS_EMPTY:
                ViewUtils.setHeight(this, getContext().getResources().getDimensionPixelOffset(R.dimen.dp_400));
                statusLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                errorImage.setVisibility(GONE);
                refreshButton.setVisibility(GONE);
                statusText.setText(getContext().getString(R.string.home_no_plan));
                break;
            case STATUS_FAIL:
                ViewUtils.setHeight(this, getContext().getResources().getDimensionPixelOffset(R.dimen.dp_400));
                statusLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                errorImage.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                statusText.setText(getContext().getString(R.string.loading_fail_for_show));
                break;
            case STATUS_HIDE:
                // A height of zero collapses the panel so it takes no space in the page.
                ViewUtils.setHeight(this, 0);
                statusLayout.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                break;
            default:
        }
    }

    private void setListeners() {
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStatusRetry();
                }
                // Click tracking runs after the listener, whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    public interface onActionClickListener{
        void onStatusRetry();
    }

}
