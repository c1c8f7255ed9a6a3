/*
 * Bottom-sheet dialog for writing a comment on one answer; a subclass supplies onSubmit, and the
 * owner reports the server result through onCommentResult. While the input holds text, closing
 * only hides the dialog, so the same instance can be shown again with its draft. The sending flag
 * and the text flag together decide whether the send button is enabled. After a successful result
 * for its own id, the dialog clears its id and text flag, and then really dismisses.
 */
package com.alveza.sixapp.wenba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.wenba.IWBCommentView;
import com.alveza.sixapp.wenba.MyEditText;

/**
 * 问吧普通评论的对话框
 * 评论之后自动关闭，否则显示对话框
 */
public abstract class WBCommentDialog extends Dialog {

  private MyEditText inputView;
  private TextView sendButton;
  private boolean hasText;
  private boolean sending;
  /**
   * Id of the answer this dialog comments on; a successful result sets it to 0, so an owner
   * comparing ids will no longer match it.
   */
  private long commentId;

  public WBCommentDialog(Context context, long commentId) {
    super(context, R.style.TransparentDialog);
    this.commentId = commentId;
  }

  /**
   * With a draft, hide() keeps the window and its text. A later show() on the same instance
   * restores them. Without a draft, the dialog is fully dismissed.
   */
  @Override
  public void dismiss() {
    if (hasText) {
      hide();
    } else {
      super.dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the keyboard open and resizes the window above it, so the bottom-anchored input stays
    // visible.
    getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    setContentView(R.layout.dialog_wb_comment);
    getWindow().setWindowAnimations(R.style.pop_bottom_in_out_anim_style);
    getWindow().setGravity(Gravity.BOTTOM);
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
    setCanceledOnTouchOutside(true);
    inputView = findViewById(R.id.et_input);
    inputView.setIkeyEvent(new MyEditText.IkeyEvent() {
      @Override
      public void onPreImeKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
          dismiss();
        }
      }
    });
    sendButton = findViewById(R.id.tv_send);
    inputView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The send button needs text and no request in flight; otherwise a second tap during a
        // pending send could post twice.
        hasText = s.length() > 0;
        sendButton.setEnabled(hasText && !sending);
      }
    });
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Set before the button is disabled and the content is submitted; it is cleared only by
        // onCommentResult for the matching id.
        sending = true;
        sendButton.setEnabled(false);
        onSubmit(inputView.getText().toString().trim());
      }
    });
    // The text watcher does not fire for the initial empty text, so the button starts disabled
    // here.
    sendButton.setEnabled(false);
    findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WBCommentDialog.this.dismiss();
      }
    });
  }

  /**
   * 提交评论，子类必须实现此方法
   */
  public abstract void onSubmit(String content);

  /**
   * 当接收到数据之后调用
   */
  public void onCommentResult(IWBCommentView.Status status, long commentId) {
    // Results for other answers are ignored. For example, with commentId 42, a result for id 7
    // changes nothing.
    if (this.commentId != commentId) {
      return;
    }
    sending = false;

    if (status.equals(IWBCommentView.Status.SUCCESS)) {
      // Clearing hasText first makes the following dismiss() take the real dismiss path instead of
      // hide().
      this.commentId = 0;
      hasText = false;
      dismiss();
    } else {
      sendButton.setEnabled(hasText);
    }
  }

  public long getCommentId() {
    return commentId;
  }
}
