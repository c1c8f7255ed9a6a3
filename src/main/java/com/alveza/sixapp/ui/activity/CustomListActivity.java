/*
 * Shows the signed-in account's customers in a ListView and lets the user open, add or delete
 * them. loadData asks BxrControler for the account's customers, mirrors a successful result into
 * CustomStore, then reads the store back, sorts it and builds the adapter. A failed request falls
 * back to whatever the store already holds. The customs field, the adapter's data and the empty
 * view are kept in step by every reload path: initial load, deletion and CustomChangeEvent. A
 * bottom menu with a dimmed background slides in and out, and the back key closes it before
 * leaving the screen.
 */
package com.alveza.sixapp.ui.activity;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.CustomChangeEvent;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.store.CustomStore;
import com.alveza.sixapp.ui.a.CustomAdapter;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;
import com.alveza.sixapp.ui.dialog.ConfirmDialog.ButtonStyle;
import com.alveza.sixapp.ui.dialog.ConfirmDialog.DialogCallback;
import com.alveza.sixapp.ui.extend.CustomActionBarActivity;
import com.alveza.sixapp.util.AnalyticsTracker;
import com.alveza.sixapp.util.CustomUtil;
import com.alveza.sixapp.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CustomListActivity extends CustomActionBarActivity implements View.OnClickListener {

    /**
     * Item click and long-click positions index straight into customs, so it must always be the
     * same list the adapter was given; each reload assigns both together.
     */
    ListView listView = null;
    CustomAdapter adapter = null;
    List<Custom> customs = null;
    private LinearLayout menuLayout = null;
    private TextView emptyView = null;
    /**
     * Built on the first showLoading call and reused after that; the info text is applied only
     * when it is built.
     */
    private AlertDialog loadingDialog = null;
    View overlayView = null;
    View backgroundView = null;
    View menuPanel = null;

    View guideButton = null;
    View addButton = null;
    View tipView = null;
    /**
     * These animations are created lazily on the first showMenu or hideMenu call and then reused
     * for every later toggle.
     */
    TranslateAnimation slideInAnim = null;
    TranslateAnimation slideOutAnim = null;
    AlphaAnimation fadeInAnim = null;
    AlphaAnimation fadeOutAnim = null;


    @Override
    protected void initLayout() {
        // The content view must be set before initViews can find any of the views below.
        setContentView(R.layout.activity_contact_list);
        applyLightStyle();
        setTitle("我的客户");
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.contact_list);

        menuLayout = (LinearLayout) findViewById(R.id.menu_container);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the panel's current visibility; the analytics event is recorded only
                // when the menu is opened.
                if (menuPanel.getVisibility() == View.VISIBLE) {
                    hideMenu(true);
                } else {
                    showMenu();
                    AnalyticsTracker.onEvent(CustomListActivity.this, "page04-ghkh-04-01");
                }
            }
        });

        emptyView = (TextView) findViewById(R.id.contact_detail_nocontact);
        overlayView = findViewById(R.id.overlay);
        backgroundView = findViewById(R.id.overlay_background);
        menuPanel = findViewById(R.id.menu);

        addButton = findViewById(R.id.btn_new);
        guideButton = findViewById(R.id.btn_new_guide);
        tipView = findViewById(R.id.new_guide_tip);
        tipView.setVisibility(View.GONE);

        // The menu and its background are hidden unless the caller passed addCustom=true; when it
        // is true they keep the visibility the layout gives them, so the screen can open with the
        // add menu up.
        if(!getIntent().getBooleanExtra("addCustom",false)){
            backgroundView.setVisibility(View.GONE);
            menuPanel.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The index is the ListView position and is used directly on customs, which
                // matches only while the list has no header views.
                CustomActivity.start(CustomListActivity.this, customs.get(index).getId(), false);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int index, long id) {
                confirmDelete(customs.get(index));
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }

        });

        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMenu(true);
            }
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomActivity.start(CustomListActivity.this); // 创建新客户
                // The menu is closed after the launch so it is not still open when the user comes
                // back to this screen.
                hideMenu(true);
            }
        });

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputCustomGuideActivity.start(CustomListActivity.this);
                hideMenu(true);
            }
        });

    }

    @Override
    protected void loadData() {
        // Both callbacks call hideProgress, so the progress indicator clears whether or not the
        // request succeeds.
        showProgress();
        LogUtil2.d("custom", AccountManager.getInstance().getAccount().id);
        BxrControler.getCustoms(AccountManager.getInstance().getAccount().id, new BxrControler.CustomListener<List<Custom>>() {
            @Override
            public void onSuccess(List<Custom> list) {
                // The account's cached entries are cleared first, so customers removed on the
                // server also vanish locally. Entries with id -1 are not saved; if the server
                // returns ids 5, -1 and 9, the store ends up holding only 5 and 9.
                CustomStore.getInstance(CustomListActivity.this).clear(AccountManager.getInstance().getAccount().id);
                for (Custom c : list) {
                    if (c.getId() != -1) //更新store
                        CustomStore.getInstance(CustomListActivity.this).save(c);
                }
                // The list is read back from the store rather than taken from the response, so the
                // screen shows exactly what was cached.
                customs = CustomUtil.sort(CustomStore.getInstance(CustomListActivity.this).getCustoms(AccountManager.getInstance().getAccount().id));
                adapter = new CustomAdapter(CustomListActivity.this, customs);
                listView.setAdapter(adapter);
                updateEmptyState();
                hideProgress();
            }

            @Override
            public void onFail(HttpError error) {
                // On failure no message is shown; the user sees the cached customers from the last
                // successful load, or the empty view if there are none.
                customs = CustomUtil.sort(CustomStore.getInstance(CustomListActivity.this).getCustoms(AccountManager.getInstance().getAccount().id));
                adapter = new CustomAdapter(CustomListActivity.this, customs);
                listView.setAdapter(adapter);
                updateEmptyState();
                hideProgress();


            }
        });
    }

    @Override
    public void refresh() {
    }


    /**
     * Needs customs to be non-null; it is only called after one of the reload paths has assigned
     * it.
     */
    public void updateEmptyState() {
        if (customs.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    public void showLoading(String info) {
        // The dialog cannot be cancelled by back or an outside touch, so it stays up until
        // dismissLoading is called.
        if (loadingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = View.inflate(this, R.layout.product_loading, null);
            TextView infoView = (TextView) v.findViewById(R.id.product_loading_info);
            infoView.setText(info);
            ImageView imageView = (ImageView) v.findViewById(R.id.product_loading_img);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();
            builder.setView(v);
            loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else {
            // A dialog that is already showing is dismissed and shown again.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(CustomChangeEvent event) {
        if (event.changeEvent == 1
                || event.changeEvent == 3) {
            LogUtil2.d("Custom", "onEventMainThread:" + AccountManager.getInstance().getAccount().id);
            customs = CustomUtil.sort(CustomStore.getInstance(this).getCustoms(AccountManager.getInstance().getAccount().id));
            if (adapter != null) {
                adapter.setData(customs);
                adapter.notifyDataSetChanged();

                updateEmptyState();
            }
        }
    }

    /**
     * First of two confirmations; its single button opens the second dialog from showDeleteDialog.
     */
    private void confirmDelete(final Custom c) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, R.style.dialog_default_style);
        confirmDialog.setMessage(getString(R.string.confirm_delete_custom)).setConfirmButton(getString(R.string.confirm_cancel), new DialogCallback() {
            @Override
            public void onClick(ConfirmDialog dialog, String data) {
                showDeleteDialog(c);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void showDeleteDialog(final Custom custom) {
        // Second confirmation, shown with two buttons; only its confirm button starts the delete,
        // and the account id is read at the moment of that click.
        getTipDialog().setMessage(getString(R.string.removecustomtxt)).setConfirmButton(getString(R.string.confirm_submit), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String accountId = AccountManager.getInstance().getAccount().id;
                deleteCustom(custom, accountId);
                getTipDialog().dismiss();
            }
        });
        getTipDialog().show(ButtonStyle.TWO_BUTTON);
    }

    /**
     * The local store and the list change only after the server confirms the delete; on failure
     * both are left as they were and a message is shown.
     */
    public void deleteCustom(final Custom custom, final String accountId) {
        showLoading(getString(R.string.removing_custom));
        BxrControler.deleteCustom(accountId, custom.getId(), new BxrControler.CustomListener<String>() {
            @Override
            public void onSuccess(String param) {
                CustomStore.getInstance(CustomListActivity.this).delete(custom.getId(), accountId);
                List<Custom> list = CustomStore.getInstance(CustomListActivity.this).getCustoms(accountId);
                customs = CustomUtil.sort(list);
                // The adapter is non-null here because deletion can only start from a list item,
                // and that item exists only after loadData has set the adapter.
                adapter.setData(customs);
                adapter.notifyDataSetChanged();
                dismissLoading();
                updateEmptyState();
                ToastUtil.show(CustomListActivity.this, getString(R.string.custom_remove_success));

                //同步通知
                EventBus.getDefault().post(new CustomChangeEvent(2));
            }

            @Override
            public void onFail(HttpError error) {
                dismissLoading();
                ToastUtil.show(CustomListActivity.this, getString(R.string.remove_custom_fail));
            }
        });
    }

    private void hideMenu(boolean animated) {
        if (fadeOutAnim == null) {
            // Moves the panel from its place down by its full height (Y delta 0 to 1.0 of its own
            // size) over 300 ms; both fade-out and slide-out are built under the single
            // fadeOutAnim check.
            slideOutAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
            );
            slideOutAnim.setDuration(300);
            fadeOutAnim = new AlphaAnimation(1.0F, 0.0F);
            fadeOutAnim.setDuration(300);
        }

        // Clearing first stops any slide-in still running, so a quick open-close does not leave
        // two animations on the panels.
        menuPanel.clearAnimation();
        backgroundView.clearAnimation();
        if (animated) {
            backgroundView.startAnimation(fadeOutAnim);
            menuPanel.startAnimation(slideOutAnim);
        }
        // Visibility goes to GONE right after the animations start, not in an animation listener.
        menuPanel.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
    }

    final void showMenu() {
        if (slideInAnim == null) {
            // Starts the panel one full height below its resting place and brings it up to offset
            // 0 over 300 ms.
            slideInAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            slideInAnim.setDuration(300);
            fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
            fadeInAnim.setDuration(300);
        }
        // The background is made visible before its fade-in starts.
        backgroundView.setVisibility(View.VISIBLE);
        backgroundView.startAnimation(fadeInAnim);
        menuPanel.startAnimation(slideInAnim);
        menuPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isShown is true only when the background and all its ancestors are visible, so back
            // closes an open menu and consumes the key; otherwise normal back handling runs.
            if (backgroundView.isShown()) {
                hideMenu(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
