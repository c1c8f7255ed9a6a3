/*
 * Shows the user's honor list and lets the user view, add and delete entries. A pull refresh asks
 * UserController for the list, and HonorListEvent fills the adapter. Adding picks a photo with
 * PhotoUtils and hands its path to PersonalHonorPostActivity, whose HonorAddEvent puts the new
 * honor first. A long press leads through an action dialog and a confirm dialog to delHonor, and
 * HonorDelEvent removes the matching row. After each successful load, add or delete, the count is
 * saved to AccountManager and the footer add button is toggled; back returns 200 if an add or
 * delete took effect.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.HonorAddEvent;
import com.alveza.sixapp.controller.event.HonorDelEvent;
import com.alveza.sixapp.controller.event.HonorListEvent;
import com.alveza.sixapp.entity.HonorBean;
import com.alveza.sixapp.ui.adapter.HonorListAdapter;
import com.alveza.sixapp.ui.dialog.ActionListDialog;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, item-click, long-click and XListView listener; onLoadMore does nothing
 * because initViews turns load-more off.
 */
public class PersonalHonorActivity extends ToolBarCommonActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, XListView.IXListViewListener {
    private XListView listView;
    private HonorListAdapter adapter;
    private Button addButton;
    /**
     * Set only by a successful add or delete event, and read only on back press to choose the
     * result code.
     */
    private boolean honorChanged;
    /**
     * Adapter index of the long-pressed row, already corrected for header views. It is read when
     * the confirm dialog opens.
     */
    int selectedPosition;
    /**
     * Id last passed to delHonor, kept until the next delete overwrites it.
     */
    private String deletingHonorId;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_honor_list_layout);
        setRightButtonText(R.string.add);
        setTitle(getString(R.string.info_honor));
    }

    @Override
    protected void initial() {
        initViews();
        bindListeners();
        initAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null path from PhotoUtils opens the post screen with that image.
        String imagePath = PhotoUtils.handlePickResult(this, data, requestCode, resultCode);
        if (imagePath != null) {
            Intent intent = new Intent(this, PersonalHonorPostActivity.class);
            intent.putExtra(PersonalHonorPostActivity.EXTRA_IMAGE_PATH, imagePath);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // 200 tells the caller that the honor list was changed
        setResult(honorChanged ? 200 : RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_add) {
            // Uses the same 0.75 aspect as the toolbar button; this button sits in the list footer
            // and is visible only while the list is empty.
            PhotoUtils.showSelectDialogWithAspect(this, true, 0.75F);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHonorAddEvent(HonorAddEvent event) {
        if (event.state == 1) {
            // The post screen builds this event from the upload response, so the new honor appears
            // at the top without a refetch.
            adapter.addFirst(event.data.getUser_honor());
            refreshHonorCount();
            honorChanged = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHonorDelEvent(HonorDelEvent event) {
        if (event.state == 1) {
            // Removes the honor whose id was sent by deleteHonor, wherever it now sits in the list.
            for (int i = 0; i < adapter.getCount(); i++) {
                HonorBean honor = adapter.getItem(i);
                if (honor != null && deletingHonorId != null && deletingHonorId.equals(honor.getId())) {
                    adapter.removeItem(honor);
                    break;
                }
            }
            refreshHonorCount();
            honorChanged = true;
        }
        // Dismissed for every state, so a failed delete still clears the progress that deleteHonor
        // showed.
        ToastUtil.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHonorListEvent(HonorListEvent event) {
        if (event.state == 1) {
            List<HonorBean> honors = event.data.getUser_honors();
            adapter.setItems(honors);
            refreshHonorCount();
        }
        // Stopped whatever the state, so a failed fetch still ends the pull animation.
        listView.stopRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so with one header, position 3 maps to adapter index
        // 2; only a non-null item opens the browser.
        HonorBean honor = adapter.getItem(position - listView.getHeaderViewsCount());
        if (honor != null) {
            Intent intent = new Intent(this, PhotoBrowserSingleActivity.class);
            intent.putExtra(PhotoBrowserSingleActivity.EXTRA_URL, honor.getImage_url());
            intent.putExtra(PhotoBrowserSingleActivity.EXTRA_TITLE, honor.getName());
            startActivity(intent);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position - listView.getHeaderViewsCount();
        ActionListDialog actionDialog = new ActionListDialog(this, R.style.TransparentDialog);
        actionDialog.setTitleText(getString(R.string.menu))
                .addAction(getString(R.string.honor_del), new ActionListDialog.OnClickListener() {

                    @Override
                    public void onItemClick(ActionListDialog dialog, String actionTitle) {
                        // The confirm dialog reads selectedPosition only now, after this menu is
                        // dismissed.
                        actionDialog.dismissSafely();
                        showDeleteConfirm();
                    }
                });
        actionDialog.showSafely();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onRefresh() {
        listView.setRefreshTime(System.currentTimeMillis());
        UserController.getHonorList();
    }

    @Override
    public void onLoadMore() {

    }

    protected void initAdapter() {
        adapter = new HonorListAdapter(this);
        listView.setAdapter(adapter);
        // Loads the list as soon as the screen opens, without waiting for a pull.
        onRefresh();
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        // Caps the list at five honors: with 5 rows the limit toast shows instead of the picker.
        if (adapter.getCount() < 5) {
            PhotoUtils.showSelectDialogWithAspect(this, true, 0.75F);
        } else {
            ToastUtils.toastMessage(this, getString(R.string.honor_limit));
        }
    }

    protected void bindListeners() {
        addButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    protected void initViews() {
        listView = findViewById(R.id.listview);
        // Pull-to-refresh only; load-more stays off, which is why onLoadMore is empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.initHeader();

        View bottomView = View.inflate(this, R.layout.honor_list_bottom_view, null);
        listView.addFooterView(bottomView);
        // The add button lives in a footer view, so it scrolls with the list; refreshHonorCount
        // shows it only for an empty list.
        addButton = (Button) bottomView.findViewById(R.id.btn_add);
    }

    private void refreshHonorCount() {
        // Keeps the stored honor count equal to the adapter size after every successful load, add
        // and delete.
        AccountManager.getInstance().saveField(AccountManager.NameKey.HONOR, adapter.getCount());
        if (adapter.getCount() > 0) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    private void deleteHonor(String honorID) {
        // Remembered before the request so that the delete event can find the row by id.
        deletingHonorId = honorID;
        ToastUtil.showProgress(this, getString(R.string.deleting_wait));
        UserController.delHonor(honorID);
    }

    private void showDeleteConfirm() {
        // The honor is captured when the dialog opens, and the delete event later removes the row
        // holding that honor's id.
        final HonorBean honor = adapter.getItem(selectedPosition);
        final CommAlertDialog dialog = getAlertDialog();
        dialog.setTitleText(getString(R.string.honor_sure_del))
                .setOkButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A row without an id is never sent for deletion, but the dialog still
                        // closes.
                        if (honor != null && StringUtils.isNotEmpty(honor.getId())) {
                            deleteHonor(honor.getId());
                        }
                        dialog.dismissIfShowing();
                    }
                });
        dialog.showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }
}
