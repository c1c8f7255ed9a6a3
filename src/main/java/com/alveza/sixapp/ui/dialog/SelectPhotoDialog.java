/*
 * Shows a dialog pinned to the bottom of the screen at full width, with three buttons for choosing
 * a photo source. Each button reports its choice to an optional onActionListener and then
 * dismisses the dialog. The two public constructors inflate the layout and wire up the clicks
 * through initView. The listener is read only at click time, so it can be set before or after the
 * dialog is built.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.alveza.sixapp.R;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
    private Button              cameraButton;
    private Button              albumButton;
    protected   Button          cancelButton;
    private onActionListener    actionListener;

    //自定义接口回调
    public interface onActionListener {
        public void onCameraClick();

        public void onAlbumClick();

        public void onCancelClick();
    }
    /*
     * 设置监听器
     */
    public void setActionListener(onActionListener actionListener) {
        // May be null; onClick checks for null, so a click with no listener only dismisses the
        // dialog.
        this.actionListener = actionListener;
    }

    public SelectPhotoDialog(Context context) {
        super(context);
        initView(context);
    }

    public SelectPhotoDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    protected SelectPhotoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The content view must be set before findViews, and findViews must run before bindListeners,
     * or the button fields would still be null when the listeners are attached. Gravity and size
     * go on the window afterwards, so the dialog sits along the bottom edge and spans the full
     * width.
     */
    private void initView(Context context) {
        this.setContentView(R.layout.dialog_select_photo);
        findViews();
        bindListeners();
        getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );

    }

    private void findViews() {
        cameraButton = (Button) this.findViewById(R.id.btn_carmera);
        albumButton = (Button) this.findViewById(R.id.btn_album);
        cancelButton = (Button) this.findViewById(R.id.btn_cancel);
    }

    private void bindListeners() {
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case calls the listener first and dismisses second, so the callback runs while the
        // dialog is still showing; any other id falls to default and does nothing.
        switch (v.getId()) {

            case R.id.btn_cancel: {
                if (actionListener != null) {
                    actionListener.onCancelClick();
                }
                dismiss();
                break;
            }
            case R.id.btn_carmera: {
                if (actionListener != null) {
                    actionListener.onCameraClick();
                }
                dismiss();
                break;
            }
            case R.id.btn_album: {
                if (actionListener != null) {
                    actionListener.onAlbumClick();
                }
                dismiss();
                break;
            }

            default:
                break;
        }
    }
}
