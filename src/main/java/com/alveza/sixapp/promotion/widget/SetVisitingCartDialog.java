/*
 * A full-screen dialog for editing a visiting card's visibility, its type (default or custom) and
 * its custom text. bindCard loads a separate working VisitingCard and sets every view from it. The
 * checkbox and radio-group handlers then update that working card's status and cardType and show
 * or hide the matching layouts, while a TextWatcher keeps the character counter current. Save
 * validates the custom text and passes status, type and content to the VisitingClickListener.
 * Closing reports onDismiss. The login layouts are swapped by refreshLoginState, which can be
 * called again after the user signs in.
 */
package com.alveza.sixapp.promotion.widget;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.VisitingCard;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class SetVisitingCartDialog extends Dialog implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,
  RadioGroup.OnCheckedChangeListener ,TextWatcher {

  /**
   * Working copy edited by the handlers. It stays null until bindCard runs, and the check/radio
   * listeners are attached only there, so those handlers can dereference it without a null check.
   */
  private VisitingCard card;
  private RelativeLayout showStatusLayout;
  private RadioGroup typeRadioGroup;
  private RadioButton defaultRadioButton;
  private RadioButton specialRadioButton;
  private RelativeLayout defaultContentLayout;
  private RelativeLayout specialContentLayout;
  private RelativeLayout loginLayout;
  private RelativeLayout logoutLayout;
  private CheckBox statusCheckBox;
  private TextView defaultCardText;
  private EditText specialInput;
  private TextView countText;
  private final int minLength = 0;
  private final int maxLength = 100;
  private VisitingClickListener listener;
  Context context;

  public SetVisitingCartDialog(@NonNull Context context) {
    this(context, R.style.Transparent40Dialog);
  }

  private SetVisitingCartDialog(@NonNull Context context, @StyleRes int themeResId) {
    super(context, themeResId);
    this.context = context;
    setContentView(R.layout.dialog_set_visiting_card);
    if(getWindow() != null) {
      // Stretches the window to the full screen, so the dialog's own layout controls how much of
      // it is dimmed or used.
      getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    logoutLayout = (RelativeLayout) findViewById(R.id.rl_logout_layout);
    loginLayout = (RelativeLayout) findViewById(R.id.rl_login_layout);

    statusCheckBox = (CheckBox) findViewById(R.id.cb_set_status);
    showStatusLayout = (RelativeLayout) findViewById(R.id.rl_show_status);

    typeRadioGroup = (RadioGroup) findViewById(R.id.rg_type_select);
    defaultRadioButton = (RadioButton) findViewById(R.id.rb_default);
    specialRadioButton = (RadioButton) findViewById(R.id.rb_special);

    defaultContentLayout = (RelativeLayout) findViewById(R.id.rl_default_content);
    defaultCardText = (TextView) findViewById(R.id.tv_card_default);

    specialContentLayout = (RelativeLayout) findViewById(R.id.rl_special_content);
    specialInput = (EditText) findViewById(R.id.et_special_input);
    countText = (TextView) findViewById(R.id.tv_special_count);

    findViewById(R.id.tv_login).setOnClickListener(this);
    findViewById(R.id.iv_close).setOnClickListener(this);
    findViewById(R.id.tv_save).setOnClickListener(this);
    specialInput.addTextChangedListener(this);
    // Opens the soft keyboard when the custom-text field gains focus and closes it when focus
    // leaves.
    specialInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
          AndroidUtils.showSoftKeyBoard(specialInput);
        } else {
          AndroidUtils.hideSoftKeyBoard(context, specialInput);
        }
      }
    });
    // Sets up the login/logout layouts before the dialog is first shown.
    refreshLoginState();
  }

  /**
   * INVISIBLE rather than GONE keeps both layouts' space reserved, so toggling login state does
   * not shift the rest of the dialog.
   */
  public void refreshLoginState() {
    boolean isLogin = AccountManager.getInstance().isLogin();
    logoutLayout.setVisibility(isLogin?View.INVISIBLE:View.VISIBLE);
    loginLayout.setVisibility(isLogin?View.VISIBLE:View.INVISIBLE);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_close:
        dismiss();
        break;
      case R.id.tv_save:
        // Save does nothing until a card has been bound.
        if (card == null) return;
        // Only an open card with the custom type needs text. For example, 101 characters trigger
        // the limit toast and 0 characters trigger the empty toast. In both cases nothing is
        // saved.
        if(card.status==1&&card.cardType==1) {
          String name = specialInput.getText().toString();
          int length = StringUtils.isEmpty(name) ? 0 : name.length();
          if(length == 0){
            ToastUtils.toastMessageMiddle(getContext(), R.string.promotion_visiting_none_tips);
            return;
          }
          if(length > 100){
            ToastUtils.toastMessageMiddle(getContext(), R.string.promotion_visiting_limit_tips);
            return;
          }
        }
        // The input text is copied into content even for the default type or a hidden card, so
        // whatever is left in the field is sent too.
        card.content = specialInput.getText().toString();
        if(listener != null && card != null){
          // Saving does not close the dialog; the listener decides whether to dismiss.
          listener.onSave(card.status, card.cardType, card.content);
        }
        break;
      case R.id.tv_login:
        Router.openDefault(getContext());
        analyButtonClick("添加名片", "立即登录");
        break;
      default:
        break;
    }
  }

  /**
   * Empty body; the event name and parameter keys are declared by the annotations, and the call
   * passes the values.
   */
  @SensorsTrace("icon_click")
  private void analyIconClick (@SensorsTraceParam("title") String title,
                               @SensorsTraceParam("later_status") int status,
                               @SensorsTraceParam("object_name") String objectType) {
  }

  @SensorsTrace("button_click")
  private void analyButtonClick (@SensorsTraceParam("title") String title,
                               @SensorsTraceParam("object_name") String objectType) {
  }


  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Checked maps to status 1 and unchecked to 0. Only the content layout for the currently
    // selected radio button is shown, and only while the card is open.
    this.card.status = isChecked?1:0;
    showStatusLayout.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
    typeRadioGroup.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    defaultContentLayout.setVisibility(isChecked && defaultRadioButton.isChecked() ? View.VISIBLE : View.INVISIBLE);
    specialContentLayout.setVisibility(isChecked && specialRadioButton.isChecked() ? View.VISIBLE : View.INVISIBLE);
    analyIconClick("添加名片", isChecked ? 1 : 0, "显示名片");
    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId){
      case R.id.rb_default:
        this.card.cardType = 0;
        showStatusLayout.setVisibility(View.INVISIBLE);
        defaultContentLayout.setVisibility(View.VISIBLE);
        specialContentLayout.setVisibility(View.INVISIBLE);
        defaultRadioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        specialRadioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_black));
        break;
      case R.id.rb_special:
        this.card.cardType = 1;
        showStatusLayout.setVisibility(View.INVISIBLE);
        defaultContentLayout.setVisibility(View.INVISIBLE);
        specialContentLayout.setVisibility(View.VISIBLE);
        specialRadioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        defaultRadioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_black));
        break;
      default:
        break;
    }
    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * Updates the counter on every edit. The count turns red once it passes maxLength, for example
   * 101 shown in red, and stays black from 0 to 100.
   */
  @Override
  public void afterTextChanged(Editable s) {
    boolean capacity = s != null;
    String text = capacity ? "" + s.length() : "0";
    countText.setText(text);
    boolean result = capacity && s.length() <= maxLength;
    if(result) {
      countText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
    } else {
      countText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));
    }
  }

  public void setListener(VisitingClickListener listener) {
    this.listener = listener;
  }

  /**
   * Listeners are removed first so that the setChecked calls below do not fire the handlers, which
   * would rewrite the working card and send click analytics. They are reattached at the end.
   */
  public void bindCard (VisitingCard card) {
    statusCheckBox.setOnCheckedChangeListener(null);
    typeRadioGroup.setOnCheckedChangeListener(null);
    // The dialog edits a new VisitingCard instance instead of the caller's object. A null argument
    // yields a card built with 1, which is shown as open with the default type.
    this.card = card == null ?
            new VisitingCard(1) :
            new VisitingCard(card.status, card.cardType, card.defaultContent, card.content);
    boolean isOpen = card == null || card.status == 1;
    showStatusLayout.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
    statusCheckBox.setChecked(isOpen);
    typeRadioGroup.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
    // Evaluated as null OR (open AND type 0), because && binds tighter than ||.
    boolean isDefault = card == null || card.status == 1 && card.cardType == 0;
    defaultRadioButton.setChecked(card == null || card.cardType == 0);
    defaultContentLayout.setVisibility(isDefault ? View.VISIBLE : View.INVISIBLE);
    // When there is no default content, sample placeholder text is shown instead.
    defaultCardText.setText(card == null || !StringUtils.isNotEmpty(card.defaultContent) ? String.format("\uD83C\uDF39\uD83C\uDF39 %s  %s \uD83C\uDF39\uD83C\uDF39", "张三", "13888888888") : card.defaultContent);
    boolean isSpecial = card != null && card.status == 1 && card.cardType == 1;
    specialRadioButton.setChecked(card != null && card.cardType == 1 ? true : false);
    specialContentLayout.setVisibility(isSpecial ? View.VISIBLE : View.INVISIBLE);
    // Stored custom text is trimmed before display. Empty or missing content clears the field, and
    // the TextWatcher resets the counter to match.
    specialInput.setText(card == null || !StringUtils.isNotEmpty(card.content) ? null : card.content.trim());
    statusCheckBox.setOnCheckedChangeListener(this);
    typeRadioGroup.setOnCheckedChangeListener(this);
  }

  /**
   * The dialog-show analytics event is sent after the dialog is shown.
   */
  public void show() {
    super.show();
    SensorAnalyUtils.trackDialogShow(false,null, null,
            null, null,
            null,
            "添加名片", "弹窗");
  }

  @Override
  public void dismiss() {
    // The listener is told before the dialog closes. This runs for the close button and for any
    // other dismiss call.
    if(this.listener != null) {listener.onDismiss();}
    super.dismiss();
  }

  /**
   * Callbacks for the host: onSave receives the edited status, type and text; onDismiss runs on
   * every close.
   */
  public interface VisitingClickListener {
    void onSave(int status,int cardType,String content);
    void onDismiss();
  }
}
