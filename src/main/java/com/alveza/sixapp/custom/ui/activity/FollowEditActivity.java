/*
 * Lets the user view, add or edit one text follow-up record for a customer. Intent extras supply
 * the customer, the record id, the initial text and the mode. The right button either switches
 * view mode to edit mode or sends the text to CustomsManager's add or update call with the current
 * time. A live counter tracks the text length against the 500-character limit, and the page closes
 * when a FollowChangeSuccessEvent is delivered.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.event.FollowChangeSuccessEvent;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowEditActivity extends ToolBarCommonActivity {

    /**
     * Values of the "type" extra: view is read-only, add creates a record, and edit updates the
     * record at recordId.
     */
    public static final int MODE_VIEW = 1;
    public static final int MODE_ADD = 2;
    public static final int MODE_EDIT = 3;
    private long customerId;
    private String customerName;
    private long recordId;
    private int mode;

    private EditText contentEdit;
    private TextView countView;

    private void updateTitleAndEditable() {

        // Any mode other than view shows the save text and leaves the field editable.
        setRightButtonText(mode == MODE_VIEW ? "编辑" : "保存");
        contentEdit.setEnabled(mode != MODE_VIEW);
    }

    private void loadIntentData() {
        // Missing numeric extras default to 0. A mode of 0 matches none of the three constants, so
        // the field is editable but rightAction's branches ignore it.
        customerId = getIntent().getLongExtra("customer_id", 0);
        customerName = getIntent().getStringExtra("customer_name");
        recordId = getIntent().getLongExtra("id", 0);
        String content = getIntent().getStringExtra("content");
        mode = getIntent().getIntExtra("type", 0);
        // Enabled at first only when content was passed; afterTextChanged keeps it in step with
        // the text afterwards.
        setRightButtonEnabled(StringUtils.isNotEmpty(content));
        updateTitleAndEditable();

        if (StringUtils.isNotEmpty(content)) {
            contentEdit.setText(content);
            // Places the cursor after the existing text.
            contentEdit.setSelection(content.length());
        }

        analyAppClick(this, this.getLeftButtonView(), "客户档案", "查看跟进记录弹窗", customerName);
        analyAppClick(this, this.getRightButtonView(), "客户档案", "查看跟进记录弹窗", customerName);
    }

    private void bindViews() {
        countView = (TextView) findViewById(R.id.tv_current_count);
        TextView maxText = (TextView) findViewById(R.id.tv_max_count);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length counts characters. Beyond 500 the counter turns red, but typing is not
                // stopped; rightAction enforces the limit.
                int length = s.length();
                countView.setText(String.valueOf(length));
                if (length > 500) {
                    countView.setTextColor(getResources().getColor(R.color.red));
                } else {
                    countView.setTextColor(getResources().getColor(R.color.text_grey));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean enabled = s != null && !"".equals(s.toString());
                setRightButtonEnabled(enabled);
            }
        });
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_custom_follow_edit);
        setTitle("");
        setLeftButtonText("取消");
    }

    @Override
    protected void initial() {
        bindViews();
        loadIntentData();
    }

    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    protected void analyAppClick(@SensorsTraceContext Context context,
                                 @SensorsTraceView View view,
                                 @SensorsTraceParam(value = "$title") String title,
                                 @SensorsTraceParam(value = "type") String type,
                                 @SensorsTraceParam(value = "information") String information) {
        // 埋点由 SensorsTrace 切面处理
    }

    @Override
    protected void rightAction() {
        super.rightAction();

        // Checked before any mode branch, so over-length text blocks even the view-to-edit switch;
        // exactly 500 characters passes.
        if (contentEdit.getText().toString().length() > 500) {
            ToastUtils.toastMessage(this, "不可超过500字！");
            return;
        }

        if (mode == MODE_VIEW) {
            mode = MODE_EDIT;
            updateTitleAndEditable();
        } else if (mode == MODE_ADD) {
            // Both save paths stamp the current time and leave the page open; closing happens in
            // onEvent.
            CustomsManager.getInstance().addFollow2(customerId, contentEdit.getText().toString(),System.currentTimeMillis());
        } else if (mode == MODE_EDIT) {
            CustomsManager.getInstance().updateFollow2(customerId, recordId,
                    contentEdit.getText().toString(),
                    System.currentTimeMillis());
        }
    }

    @Override
    public void finish() {

        // Hides the keyboard through the focused view's window token before the window goes away.
        // With no focused view there is nothing to hide.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);
            }
        }


        super.finish();
    }

    /**
     * 跟进记录变更成功后关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowChangeSuccessEvent event) {
        // Delivered on the main thread, where finish runs.
        finish();
    }

}
