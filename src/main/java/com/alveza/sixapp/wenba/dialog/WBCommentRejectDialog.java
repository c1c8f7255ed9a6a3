/*
 * Full-screen dialog shown when commenting is refused. It closes from the close icon or a tap
 * outside the content, and its action button closes it and opens the "zdb/main" route.
 */
package com.alveza.sixapp.wenba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

public class WBCommentRejectDialog extends Dialog {

  private ImageView closeButton;
  private Button goButton;

  public WBCommentRejectDialog(Context context) {
    super(context, R.style.TransparentDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_wb_reject);
    getWindow().setWindowAnimations(R.style.pop_bottom_in_out_anim_style);
    // Filling the whole screen makes taps outside the content land on rl_root, whose listener
    // below closes the dialog.
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    setCanceledOnTouchOutside(true);
    closeButton = findViewById(R.id.iv_close);
    goButton = findViewById(R.id.btn_go);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WBCommentRejectDialog.this.dismiss();
      }
    });
    goButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is dismissed before navigating, so it is not left over the screen that opens.
        WBCommentRejectDialog.this.dismiss();
        Router.forUrl(getContext(), RouterConstants.buildUri("zdb/main")).navigate();
      }
    });
    findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 消费内容区域的点击，避免关闭对话框
      }
    });
    findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WBCommentRejectDialog.this.dismiss();
      }
    });
  }
}
