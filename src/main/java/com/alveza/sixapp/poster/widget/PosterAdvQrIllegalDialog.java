/*
 * Full-screen dialog that shows a poster image with a close button and an action button that can
 * launch a WeChat mini program. The caller sets objectId and outerChannel, loads the image and
 * action through showContent, then calls showWithTrack. showWithTrack shows the dialog, records an
 * exposure and binds click tracking for both buttons using those values. Showing and dismissing
 * are wrapped in try/catch, so exceptions there are discarded.
 */
package com.alveza.sixapp.poster.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.MiniProgramParam;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

/*
 *广告违规弹窗
 */
public class PosterAdvQrIllegalDialog extends Dialog {
    private FrescoImageView posterImage;
    private View actionButton;
    private View closeButton;
    /**
     * Both values must be set before showWithTrack and before a click: they tag the tracking
     * events, and outerChannel is also appended to the mini-program path.
     */
    private int objectId;
    private String outerChannel;

    public PosterAdvQrIllegalDialog(Context context) {
        // Uses the Transparent70Dialog theme when no theme is given.
        this(context, R.style.Transparent70Dialog);
    }

    public PosterAdvQrIllegalDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_poster_adv_qr_illegal);
        // The window is stretched to match its parent in both directions after the content is set.
        if(getWindow()!=null){
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        initViews();
    }

    private void initViews() {
        posterImage = findViewById(R.id.fiv_content);
        actionButton = findViewById(R.id.v_btn);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PosterAdvQrIllegalDialog.this.dismissDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shows the dialog only if it is hidden, but records the exposure on every call. Any exception
     * is ignored, so a failed show gives no signal to the caller.
     */
    public void showWithTrack() {
        try{
            if (!isShowing()) {
                this.show();
            }
            SensorAnalyUtils.analySensorExposureShort(
                    false, String.valueOf(objectId),
                    "海报",
                    "链接风险控制弹窗",
                    outerChannel
            );
            anlayAppClick(getContext(), actionButton, "按钮点击", "海报", "链接风险控制弹窗", objectId,
                    "联系客服", outerChannel);
            anlayAppClick(getContext(), closeButton, "按钮点击", "海报", "链接风险控制弹窗", objectId,
                    "关闭", outerChannel);
        }catch (Exception e){

        }
    }

    public void showContent(String poster, final MiniProgramParam miniProgramParam) {
        posterImage.loadUrl(poster, R.color.transparent);
        // A null param leaves the action button with no listener, so it does nothing.
        actionButton.setOnClickListener(miniProgramParam == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches only with a non-empty userName and a type from 0 to 2; otherwise the
                // click just dismisses.
                if (StringUtils.isNotEmpty(miniProgramParam.userName)
                        && (miniProgramParam.type >= 0 && miniProgramParam.type <= 2)) {
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = miniProgramParam.userName;
                    String path;
                    // Appends outer_channel with & when the path already has a query, else with ?.
                    // For channel c: "pages/a?x=1" gives "pages/a?x=1&outer_channel=c", "pages/a"
                    // gives "pages/a?outer_channel=c", and a null path gives "?outer_channel=c". A
                    // null channel is formatted as "null".
                    if (StringUtils.isNotEmpty(miniProgramParam.path) && miniProgramParam.path.contains("?")) {
                        path = String.format("%s&%s=%s", miniProgramParam.path,
                                "outer_channel",
                                outerChannel);
                    } else {
                        path = String.format("%s?%s=%s", miniProgramParam.path == null ? "" : miniProgramParam.path,
                                "outer_channel",
                                outerChannel);
                    }
                    req.path = path;
                    req.miniprogramType = miniProgramParam.type;
                    api.sendReq(req);
                }

                PosterAdvQrIllegalDialog.this.dismissDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The body is empty, so the method adds no code of its own. Each parameter annotation names
     * the tracking property that the matching argument fills.
     */
    @SensorsTrace(type = 5)
    private void anlayAppClick(
            @SensorsTraceContext Context view_context, @SensorsTraceView View v,
            @SensorsTraceParam("event_type") String event_type,
            @SensorsTraceParam("$title") String $title,
            @SensorsTraceParam("type") String type,
            @SensorsTraceParam("object_id") int object_id,
            @SensorsTraceParam("$element_content") String $element_content,
            @SensorsTraceParam("outer_channel") String outer_channel) {
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    /**
     * Dismisses only while showing and swallows exceptions, so repeated calls have no further
     * effect.
     */
    public void dismissDialog(){
        try{
            if(isShowing()){
                this.dismiss();
            }
        }catch (Exception e){

        }
    }
}
