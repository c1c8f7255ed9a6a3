/*
 * Full-screen dialog shown after a successful check-in. The constructor builds it from a layout,
 * and showRankResult fills in the avatar, name, rank text and a line with the count of days kept
 * up. Ranks 1 to 100 show the rank number plus a one-line text. It says the user surpassed
 * data.rankPercent of the company's agents. Any other rank hides the number and shows a two-line
 * version of that text. Close, detail and the back key each notify the optional
 * OnDialogChangeListener. Both clicks also log analytics and dismiss the dialog.
 */
package com.alveza.sixapp.poster.widget;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.utils.SearchHelper;
import com.alveza.sixapp.poster.bean.PosterClockDetailDTO;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

/**
 * <li>文件描述：打卡成功弹窗
 */
public class PosterRecordSuccessDialog extends Dialog implements View.OnClickListener {
    public PosterRecordSuccessDialog(Context context) {
        // Applies the transparent style and builds the views in the constructor, so they exist
        // before showRankResult fills them.
        super(context, R.style.TransparentDialog);
        initViews();
    }

    /**
     * Optional; every use below checks it for null first.
     */
    private OnDialogChangeListener listener;

    public PosterRecordSuccessDialog setOnDialogChangeListener(OnDialogChangeListener listener) {
        this.listener = listener;
        return this;
    }

    private FrescoImageView avatarView;
    private TextView nameView;
    private TextView rankView;
    private TextView rankDescView;
    private TextView onlyRankDescView;
    private TextView lastingDescView;
    private LinearLayout rankLayout;

    protected void initViews() {
        setContentView(R.layout.dialog_poster_record_success);
        if (getWindow() != null) {
            // Stretches the window to match the parent in both directions so the layout covers the
            // screen.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        avatarView = (FrescoImageView) findViewById(R.id.fiv_user_avatar);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        rankLayout = (LinearLayout) findViewById(R.id.ll_rank);
        rankView = (TextView) findViewById(R.id.tv_rank);
        rankDescView = (TextView) findViewById(R.id.tv_rank_desc);
        onlyRankDescView = (TextView) findViewById(R.id.tv_only_rank_desc);
        lastingDescView = (TextView) findViewById(R.id.tv_lasting_desc);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_detail).setOnClickListener(this);
    }

    public void showRankResult(PosterClockDetailDTO.Data data) {
        // With null data the dialog is never shown, and the listener is told it closed so the
        // caller can continue as if it had been dismissed.
        if (data == null) {
            if (listener != null) {
                listener.onDialogClose();
            }
        } else {
            avatarView.loadImage(data.headImgUrl);
            nameView.setText(data.userName);
            // For example, rank 37 counts as top 100, while rank 0, a negative rank or 150 does
            // not and gets the alternate text.
            boolean isTop100 = data.rank > 0 && data.rank <= 100;
            rankLayout.setVisibility(isTop100 ? View.VISIBLE : View.GONE);
            rankDescView.setVisibility(isTop100 ? View.VISIBLE : View.GONE);
            onlyRankDescView.setVisibility(isTop100 ? View.GONE : View.VISIBLE);
            if (isTop100) {
                rankView.setText(String.valueOf(data.rank));
                // The company name inside the sentence is highlighted in red through SearchHelper.
                String str = "超越了" + data.rankPercent
                        + data.company
                        + "的代理人";
                rankDescView.setText(SearchHelper.highlightKeywordsAsText(str, new String[]{data.company}, "#e81c21"));
            } else {
                // Same sentence as the top-100 case, but with a <br/> between the percentage and
                // the company name.
                String rankDescText = "超越了" + data.rankPercent + "<br/>"
                        + data.company
                        + "的代理人";
                onlyRankDescView.setText(SearchHelper.highlightKeywordsAsText(rankDescText, new String[]{data.company}, "#e81c21"));
            }
            // Plain setText with "\n", so this line break does not depend on any HTML handling.
            String lastingDescText = "我已坚持打卡" + data.lastingDay + "天\n"
                    + "分享海报，做最好的自己";
            lastingDescView.setText(lastingDescText);
            // Shown only after every view is filled; the page view is tracked once it is visible.
            show();
            SensorAnalyUtils.trackPageView(false, null, null, null, null, null, "打卡成功弹窗");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids other than close and detail skip the listener and analytics but still reach dismiss
        // below.
        switch (v.getId()) {
            case R.id.iv_close:
                if (listener != null) {
                    listener.onDialogClose();
                }
                analyPageClose("打卡成功弹窗");
                break;
            case R.id.tv_detail:
                if (listener != null) {
                    listener.onViewDetail();
                }
                analyButtonClick(" 查看排名", "打卡成功弹窗");
                break;
        }
        // Runs after the listener call for every click, so the listener sees the dialog before it
        // goes away.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The listener is notified on the back key, and super is still called so the default back
        // handling proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.onDialogClose();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callbacks for the dialog closing without action and for the user asking to view ranking
     * details.
     */
    public interface OnDialogChangeListener {
        void onDialogClose();
        void onViewDetail();
    }



    /**
     * * 页面关闭
     */
    @SensorsTrace("page_close")
    private void analyPageClose(@SensorsTraceParam("type") String type) {

    }

    /**
     * 按钮点击打点
     */
    @SensorsTrace("button_click")
    private void analyButtonClick(@SensorsTraceParam("object_name") String objName, @SensorsTraceParam("type") String type) {

    }

}
