/*
 * Lets the user pick contacts to import as customers. InputCustomPresent loads the rows,
 * CustomInputAdapter holds the selection, and the complete button hands the selected items back to
 * the presenter to save. The presenter answers through the InputCustomView callbacks: showCustoms
 * fills the list, builds the side-bar letters and preselects every row, and showUploadDone sets
 * RESULT_OK and closes. refreshSelection keeps the count text, the complete button and the
 * select-all box in step with the adapter and runs after each selection change. finish() is
 * intercepted, so leaving with a non-empty selection first asks for confirmation.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.iview.InputCustomView;
import com.alveza.sixapp.custom.presenter.InputCustomPresent;
import com.alveza.sixapp.custom.ui.adapter.CustomInputAdapter;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.SideBar;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class CustomInputActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener,
        InputCustomView, SideBar.OnTouchingLetterChangedListener {

    private TextView selectNumText;
    private CheckBox selectAllCheckBox;
    private Button completeButton;//完成按钮
    private SideBar sideBar;
    private XListView listView = null;//列表
    private CustomInputAdapter adapter = null;
    /**
     * The same list object handed to the adapter in showCustoms; onTouchingLetterChanged indexes
     * it with adapter positions, so the two must stay in step.
     */
    private List<Custom> customList = new ArrayList<>();
    private InputCustomPresent presenter = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomInputActivity.class);
        context.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Permissions.request(this, 101);
    }

    @Override protected void setupViews() {
        setContentView(R.layout.activity_inputcustom);
        setTitle(getString(R.string.title_add_custom));
        setRightButtonVisible(false);
    }

    @Override protected void initial() {
        initViews();
        initListeners();
        initData();
    }

    protected void initViews() {
        sideBar = (SideBar) findViewById(R.id.layout_sideBar);
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.hideFooter();
        selectNumText = (TextView) findViewById(R.id.tv_select_num);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_select);
        completeButton = (Button) findViewById(R.id.btn_complete);
        adapter = new CustomInputAdapter(this);
        listView.setAdapter(adapter);
        // Runs before any data arrives, so with an empty adapter the count reads zero, complete is
        // disabled, and select-all is checked but disabled because 0 >= 0.
        refreshSelection();
    }

    protected void initListeners() {
        completeButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    protected void initData() {
        // The progress indicator stays up until showCustoms hides it once rows arrive.
        showProgress();
        presenter = new InputCustomPresent(this, this);
        presenter.loadCustoms();
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_select:
                // The box has already toggled its own state when the click arrives, so isChecked()
                // gives the new value to apply to every row.
                adapter.selectAll(selectAllCheckBox.isChecked());
                refreshSelection();
                break;
            case R.id.btn_complete:
                clickComplete();
                break;
        }
    }

    @EventTrace("app-customer-index_menu-addcustomer-choose_add")
    private void clickComplete(){
        presenter.saveCustoms(adapter.getSelectedItems());
    }

    @Override public void finish() {
        // adapter is null after the discard dialog's OK or after showUploadDone, so those paths
        // close at once instead of prompting again.
        if (adapter != null && adapter.getSelectedItems().size() > 0) {
            showDiscardDialog();
        } else {
            super.finish();
        }
    }

    public void showDiscardDialog() {
        getAlertDialog().setMessage("确定要放弃从通讯录导入客户?").setPositiveButton(getString(R.string.ok),new View.OnClickListener() {
            @Override public void onClick(View v) {
                getAlertDialog().dismissDialog();
                // Clearing the adapter makes the finish() call below skip the prompt and reach
                // super.finish().
                adapter = null;
                finish();
            }
        });
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List-view positions count header rows; subtracting them gives the adapter index.
        adapter.toggleItem(position - listView.getHeaderViewsCount(), view);
        refreshSelection();
    }

    @Override public void showUploadDone() {
        // Nulling the adapter keeps any later finish() from showing the discard prompt.
        adapter = null;
        setResult(RESULT_OK);//通知外面刷新数据
        super.finish();
    }

    @Override public void showLoading() {
    }

    @Override public void hideLoading() {
    }

    @Override public void showLoadError() {
        LoadingDialog.dismissLoading();

        getAlertDialog().setTitleAndMessage(getString(R.string.upload_contacts_load_fail_title), getString(R.string.upload_contacts_load_fail_msg)).showWithStyle(CommAlertDialog.Style.ONE_BUTTON);
    }

    @Override public void showToast(int msg) {
        // msg is a string resource id, resolved to text before the toast is shown.
        ToastUtils.toastMessage(this, getResources().getString(msg));
    }

    @Override public void showCustoms(final List<Custom> customs) {
        // The work is posted to the UI thread because it touches views and the adapter.
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override public void run() {
                adapter.setItems(customs);
                customList = customs;


                refreshSelection();//输入控件的更新
                hideProgress();
                updateSideBarIndex(customs);//sideBar更新

                // Every loaded row starts selected: the box is checked, that state is applied to
                // the adapter, and then the controls are refreshed again.
                selectAllCheckBox.setChecked(true);
                adapter.selectAll(selectAllCheckBox.isChecked());
                refreshSelection();//adapter的更新
            }
        });
    }

    /**
     * 更新sideBar的索引字母
     */
    private void updateSideBarIndex(List<Custom> customs) {
        if (customs == null || customs.isEmpty()) {
            sideBar.setVisibility(View.GONE);
        } else {
            // Letters come only from rows flagged as first of their group, skipping empty and
            // repeated flags and keeping list order; rows A(first), A, B(first), B(first) give [A,
            // B].
            List<String> indexChar = new ArrayList<>();
            for (Custom custom : customs) {
                String c = custom.getIndexFlag();
                if (custom.isFirst() && StringUtils.isNotEmpty(c) && !indexChar.contains(c)) {
                    indexChar.add(custom.getIndexFlag());
                }
            }
            sideBar.setIndexChars(indexChar.toArray(new String[indexChar.size()]));
            sideBar.setVisibility(View.VISIBLE);
        }
    }

    private void refreshSelection() {
        selectNumText.setText(String.format(getString(R.string.have_pick_num), adapter.getSelectedItems().size()));
        completeButton.setEnabled(adapter.getSelectedItems().size() > 0);
        // Example: with 3 of 5 selectable rows selected, the count shows 3, complete is enabled
        // and select-all stays unchecked; selecting all 5 checks it.
        selectAllCheckBox.setChecked(adapter.getSelectedItems().size() >= adapter.getSelectableItems().size());
        selectAllCheckBox.setEnabled(adapter.getSelectableItems().size() != 0);
    }

    @Override public void onTouchingLetterChanged(String letter) {
        // The first row whose flag equals letter calls setSelection, so the list ends on the first
        // matching row.
        for (int i = 0; i < adapter.getCount(); i++) {
            Custom item = customList.get(i);
            if (item != null && item.getIndexFlag() != null) {
                if (item.getIndexFlag().equals(letter)) {
                    // setSelection takes a list-view position, so the header count is added back
                    // to the row index.
                    listView.setSelection(i + listView.getHeaderViewsCount());
                    break;
                }
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
