/*
 * Displays a full-screen tip dialog with two messages, whose given keywords are highlighted
 * through SearchHelper, and an OK button. Views are built in the constructor, so
 * setBackgroundImage, showPlaceholder and setCloseVisibility work right after creation. The close
 * icon only dismisses, while OK dismisses and then runs the optional listener.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.utils.SearchHelper;

public class PromotionTipsDialog extends Dialog implements View.OnClickListener {
    private ImageView backgroundImage;
    private ImageView closeButton;
    private TextView tips1View;
    private TextView tips2View;
    private TextView okView;
    private View placeholderView;

    private String highlightColor = "#FF6430";
    private String tips1Text;
    private String tips2Text;
    private String okText;
    private View.OnClickListener okClickListener;
    private String[] tips1Keywords;
    private String[] tips2Keywords;

    public PromotionTipsDialog(Context context) {
        // Default one-key-share tips: each message highlights one fixed keyword, the button shows
        // the i_know string, and there is no OK listener.
        this(context, context.getString(R.string.one_key_share_tip1), new String[]{"自动复制"}, context.getString(R.string.one_key_share_tip2), new String[]{"点击产品链接"}, context.getString(R.string.i_know), null);
    }

    public PromotionTipsDialog(Context context, String tips1, String[] tips1Keywords,
                               String tips2, String[] tips2Keywords, String okText,
                               View.OnClickListener okClickListener) {
        super(context, R.style.TransparentDialog);
        this.tips1Text = tips1;
        this.tips2Text = tips2;
        this.okText = okText;
        this.tips1Keywords = tips1Keywords;
        this.tips2Keywords = tips2Keywords;
        this.okClickListener = okClickListener;
        // Called from the constructor rather than onCreate, so the view fields are ready as soon
        // as the object exists.
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.dialog_promotion_tips);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        backgroundImage = (ImageView) findViewById(R.id.iv_background);
        placeholderView = findViewById(R.id.v_placeholder);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        tips1View = (TextView) findViewById(R.id.tv_tips1);
        tips2View = (TextView) findViewById(R.id.tv_tips2);
        okView = (TextView) findViewById(R.id.btn_ok);
        okView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Null keywords show the text unchanged; otherwise SearchHelper's highlighted result in
        // highlightColor is shown.
        tips1View.setText(tips1Keywords == null ? tips1Text : SearchHelper.highlightKeywords(tips1Text, tips1Keywords, highlightColor));
        tips2View.setText(tips2Keywords == null ? tips2Text : SearchHelper.highlightKeywords(tips2Text, tips2Keywords, highlightColor));
        okView.setText(okText);
    }

    public void setBackgroundImage(int resId) {
        backgroundImage.setImageResource(resId);
    }

    public void showPlaceholder() {
        // GONE removes the background from the layout so the placeholder takes its place; no
        // method here reverses this.
        backgroundImage.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    public void setCloseVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                //取消
                dismiss();
                break;
            case R.id.btn_ok:
                //确定
                dismiss();
                // Runs after dismiss and receives the OK view itself; with a null listener, OK
                // just closes the dialog.
                if (okClickListener != null) {
                    okClickListener.onClick(view);
                }
                break;
            default:
                break;
        }
    }
}
