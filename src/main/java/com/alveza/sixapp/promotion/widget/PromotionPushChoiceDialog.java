/*
 * Bottom dialog shown after a follow succeeds. It asks whether the user wants a notice when the
 * followed source posts new content and passes the choice to a DoubleListener, where the left and
 * right buttons map to onLeftClick and onRightClick. The back key and outside touches do not close
 * it.
 */
package com.alveza.sixapp.promotion.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;

public class PromotionPushChoiceDialog extends Dialog implements View.OnClickListener {

    private String message;
    private final DoubleListener listener;
    public PromotionPushChoiceDialog(Context context,String message,DoubleListener listener) {
        super(context,R.style.dialogButtom);
        this.message =message;
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                if(listener==null){
                    break;
                }
                listener.onLeftClick();
                dismiss();
                break;
            case R.id.btn_right:
                dismiss();
                if(listener==null){
                    break;
                }
                listener.onRightClick();
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promotion_push);
        TextView tvMessage = (TextView) findViewById(R.id.tv_content);
        TextView btnLeft = (TextView) findViewById(R.id.btn_left);
        TextView btnRight = (TextView) findViewById(R.id.btn_right);


        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // With an empty message the layout's own text for tv_content stays, and the buttons are
        // already wired.
        if(StringUtils.isEmpty(message)){
            return;
        }

        // Puts the message in quotation marks inside a fixed Chinese prompt. The prompt says the
        // follow succeeded, asks whether to notify on new content from it, and notes that
        // notification permission must be enabled in the system settings.
        tvMessage.setText(String.format("关注成功！当“%s”上新内容时，是否需要通知您？\n通知功能需要开启应用权限，请在系统设置页->手动开启允许通知。",message));
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog stays open; other keys get the
        // default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface DoubleListener{
        void onLeftClick();
        void onRightClick();
    }
}
