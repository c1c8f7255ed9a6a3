/*
 * Lets the user pick phone contacts and import them as customers. loadData starts
 * ContactImporter.loadContacts, and onContactsLoaded fills the adapter and letter side bar on the
 * main thread; in multi-select mode it also selects everything. The complete button, or in single
 * mode a tap on an item, passes the selection to importCustoms. onImportFinished stores the result
 * through CustomManager, sets RESULT_OK and closes through super.finish. finish() is overridden to
 * ask before dropping a non-empty selection, and the dialog clears customAdapter so the repeated
 * finish() goes through.
 */
package com.alveza.sixapp.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.listener.ContactImportListener;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.manager.CustomManager;
import com.alveza.sixapp.presenter.ContactImporter;
import com.alveza.sixapp.ui.adapter.ContactListAdapter;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.widget.SideBar;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.StringUtil;
import com.alveza.sixapp.util.Task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class InputCustomActivity extends CustomToolBarActivity implements
        AdapterView.OnItemClickListener, ContactImportListener, SideBar.OnTouchingLetterChangedListener {

    /**
     * UI
     */
    private XListView customListView = null;
    private TextView selectNumText;
    CheckBox selectAllBox;
    private Button completeButton;
    private SideBar sideBar;

    /**
     * data
     */
    ContactListAdapter customAdapter = null;
    /**
     * Holds the same list the adapter shows, so scrollToLetter can index it by adapter position.
     */
    List<Custom> customList = new ArrayList<>();
    /**
     * Comes from the is_single_custom extra, false when absent. In single mode one tap imports a
     * contact and the bottom bar is hidden.
     */
    boolean isSingleCustom;

    /**
     * presenter
     */
    private ContactImporter importPresenter = null;

    /**
     * Letters come from entries flagged first, skipping empty and repeated flags, in list order:
     * flags A(first), A, B(first) give ["A", "B"].
     */
    private void updateIndexBar(List<Custom> customs) {
        List<String> indexFlags = new ArrayList<>();
        for (Custom custom : customs) {
            String indexFlag = custom.getIndexFlag();
            if (custom.isFirst() && StringUtil.isNotEmpty(indexFlag) && !indexFlags.contains(indexFlag))
                indexFlags.add(custom.getIndexFlag());
        }
        String[] indexChars = new String[indexFlags.size()];
        sideBar.setIndexChars(indexFlags.toArray(indexChars));
    }

    /**
     * Recomputes the counter, complete button and select-all box from the adapter after every
     * selection change. The box shows checked once the selected count reaches the selectable
     * count; with nothing selectable, 0 >= 0 checks it while it is disabled.
     */
    final void updateSelectionState() {
        /** 更新选中个数 */
        selectNumText.setText(String.format(getString(R.string.have_pick_num), customAdapter.getSelectedItems().size()));

        /** 更新确定按钮 */
        completeButton.setEnabled(customAdapter.getSelectedItems().size() > 0);

        /** 更新全选框 */
        selectAllBox.setChecked(customAdapter.getSelectedItems().size() >= customAdapter.getSelectableItems().size());
        /** 更新全选框按钮 */
        selectAllBox.setEnabled(customAdapter.getSelectableItems().size() != 0);
    }

    @Override
    public void scrollToLetter(String indexFlag) {
        for (int i = 0; i < customAdapter.getCount(); i++) {
            Custom item = customList.get(i);
            if (item != null && item.getIndexFlag() != null && item.getIndexFlag().equals(indexFlag)) {
                // XListView positions count header rows, so the header count is added to the data
                // index.
                customListView.setSelection(i + customListView.getHeaderViewsCount());
                break;
            }
        }
    }

    @Override
    public void onImportFinished(List<Custom> imported) {
        CustomManager.getInstance().addCustoms(imported);
        if (isSingleCustom) {
            // Single mode opens a follow-record screen for the first imported customer, so
            // imported must not be empty here.
            AddFollowRecordActivity.startRecord(this, imported.get(0),true,true);
        }

        customAdapter = null;
        setResult(RESULT_OK);
        // super.finish skips the overridden finish and its abandon prompt.
        super.finish();
    }

    @Override
    public void onContactsLoaded(final List<Custom> customs) {
        // The loaded callback may come from another thread, so all view updates are posted to the
        // main thread.
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                customAdapter.setData(customs);
                customList = customs;
                updateSelectionState();
                hideLoadingView();
                updateIndexBar(customs);

                // Multi-select starts with every contact selected, and the counter is refreshed
                // again after selectAll.
                if (!isSingleCustom) {
                    selectAllBox.setChecked(true);
                    customAdapter.selectAll(selectAllBox.isChecked());
                    updateSelectionState();
                }
            }
        });
    }

    @Override
    public void finish() {
        // A non-empty selection needs confirmation. The dialog's confirm clears customAdapter and
        // calls finish again, which then closes directly.
        if (customAdapter != null && customAdapter.getSelectedItems().size() > 0) {
            showAbandonDialog();
        } else
            super.finish();
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_inputcustom);
        setTitle(getString(R.string.title_add_custom));

        isSingleCustom = getIntent().getBooleanExtra("is_single_custom", false);
        setActionIcon(false);
    }

    @Override
    protected void initWidgets() {
        sideBar = (SideBar) findViewById(R.id.layout_sideBar);

        customListView = (XListView) findViewById(R.id.listview);
        customListView.setPullRefreshEnable(false);
        customListView.setPullLoadEnable(false);
        customListView.initView();

        selectNumText = (TextView) findViewById(R.id.tv_select_num);
        selectAllBox = (CheckBox) findViewById(R.id.cb_select);
        completeButton = (Button) findViewById(R.id.btn_complete);

        customAdapter = new ContactListAdapter(this);
        customListView.setAdapter(customAdapter);

        // Single mode hides the selection bar; multi mode starts the counter at zero with the
        // complete button disabled.
        if (isSingleCustom) {
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);
            findViewById(R.id.img_shade_bottom).setVisibility(View.GONE);
        } else
            updateSelectionState();
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    protected void bindListeners() {
        completeButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        customListView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onImportStarted() {

    }

    @Override
    protected void loadData() {
        showLoadingView();

        // Results come back through this activity's ContactImportListener callbacks; the presenter
        // is released in onDestroy.
        importPresenter = new ContactImporter(this, this);
        importPresenter.loadContacts();
    }

    @Override
    public void onLoadFailed() {
        LoadingDialog.dismissLoading();
        getConfirmDialog().setTitleAndMessage(getString(R.string.upload_contacts_load_fail_title), getString(R.string.upload_contacts_load_fail_msg))
                .setButtonStyle(ConfirmDialog.ButtonStyle.ONE_BUTTON);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_select:
                // The click has already toggled the box, so its new state decides whether all
                // entries are selected or cleared.
                customAdapter.selectAll(selectAllBox.isChecked());
                updateSelectionState();
                break;
            case R.id.btn_complete:
                Analytics.getInstance().onEvent(this, "page07_choose_add");
                importPresenter.importCustoms(customAdapter.getSelectedItems());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        importPresenter.release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the header count turns the list position into an adapter index.
        customAdapter.toggleItem(position - customListView.getHeaderViewsCount(), view);
        updateSelectionState();

        // In single mode, tapping an item whose isInput() is false imports it at once.
        if (isSingleCustom && !customAdapter.getItem(position - customListView.getHeaderViewsCount()).isInput()) {
            importPresenter.importCustoms(customAdapter.getSelectedItems());
        }
    }

    public void showAbandonDialog() {
        getConfirmDialog().setTitleText("确定要放弃从通讯录导入客户?").setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getConfirmDialog().dismissDialog();
                // Clearing the adapter lets the following finish() pass its check and close.
                customAdapter = null;
                finish();

            }
        });
        getConfirmDialog().setCanceledOnTouchOutside(false);
        getConfirmDialog().setButtonStyle(ConfirmDialog.ButtonStyle.TWO_BUTTON);
    }
}
