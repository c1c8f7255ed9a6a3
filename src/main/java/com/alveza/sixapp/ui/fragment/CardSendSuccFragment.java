/*
 * Shown after a card is sent: it displays the recipient and asks whether to add them to the
 * customer list. initViews copies the arguments into fields and finds the views, and fillViews
 * then shows them. Cancel uploads the send record at once and closes the activity with RESULT_OK.
 * Commit saves a new customer and waits for a CustomInfoEvent delivered on the main thread; on
 * success it uploads the record under the new customer's id. finishWithSuccess sets cardSent,
 * which onDestroy checks before uploading again.
 */
package com.alveza.sixapp.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.controller.event.MakeCardExitEvent;
import com.alveza.sixapp.controller.event.SendCardSucc;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.event.CustomInfoEvent;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.BaseFragment;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardSendSuccFragment extends BaseFragment implements View.OnClickListener {
    String blessings = null;
    String name = null;
    String customerId = null;
    String cardId = null;
    String iconUrl = null;
    ImageView headerIcon = null;
    Button cancelButton;
    Button commitButton;
    TextView nameText = null;
    TextView descText = null;
    boolean cardSent = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_card_succ_layout;
    }

    @Override
    protected void initView() {
        // initViews has to run first, because listener binding and text filling both use the views
        // and argument fields it sets.
        initViews();
        bindListeners();
        fillViews();
    }

    protected void fillViews() {
        // With a null or empty icon URL, the header image is left as the layout defines it.
        if (StringUtils.isNotEmpty(iconUrl)) {
            headerIcon.setImageURI(Uri.parse(iconUrl));
        }
        nameText.setText(name);
        descText.setText("是否把" + name + "新增到客户列表?");
    }

    protected void bindListeners() {
        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    protected void initViews() {
        name = getArguments().getString("name");
        customerId = getArguments().getString("id");
        cardId = getArguments().getString("cardId");
        iconUrl = getArguments().getString("iconUrl");
        blessings = getArguments().getString("blessings");

        headerIcon = (ImageView) getRootView().findViewById(R.id.send_card_succ_header_icon_imageView);
        cancelButton = (Button) getRootView().findViewById(R.id.send_card_succ_action_cancel_button);
        commitButton = (Button) getRootView().findViewById(R.id.send_card_succ_action_commit_button);
        descText = (TextView) getRootView().findViewById(R.id.send_card_succ_action_desc_textView);
        nameText = (TextView) getRootView().findViewById(R.id.send_card_succ_name_textView);
    }

    /**
     * 发送成功，终止本界面
     */
    private void finishWithSuccess() {
        cardSent = true;
        // The record uses the current customerId. That is the argument id unless a successful add
        // has replaced it.
        CustomerController.uploadSendCardRecord(blessings, customerId, cardId);
        EventBus.getDefault().post(new SendCardSucc());
        // RESULT_OK is set on every path that reaches here, including cancel and onDestroy.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_card_succ_action_cancel_button:
                finishWithSuccess();
                break;
            case R.id.send_card_succ_action_commit_button:
                addCustomer();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void addCustomer() {
        LoadingDialog.showLoading(getActivity(), "正在添加，请稍后");
        ///请求参数
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The date is today's date in year-month-day form.
        String bTime = df.format(System.currentTimeMillis());
        // Only the name, today's date and the current account's ssoid vary between calls. Every
        // other argument is a fixed value.
        Custom data = new Custom(name, bTime, 0, null, 2, AccountManager.getInstance().getAccount().ssoid, 0, 0, 0, null, 0, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null);
        // No result comes back here. The outcome arrives later as a CustomInfoEvent.
        CustomsManager.getInstance().saveCustom(data, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomInfoEvent(CustomInfoEvent event) {
        // The loading dialog closes for every state. States other than 1 and 3 do nothing more, so
        // the screen stays open.
        LoadingDialog.dismissLoading();
        switch (event.state) {
            case 1:
                Custom data = event.data;
                ToastUtils.toastMessage(getActivity(), "添加成功");
                // customerId is replaced before finishWithSuccess so that the uploaded record
                // names the newly saved customer.
                customerId = String.valueOf(data.customerId);
                finishWithSuccess();
                // The change event carries the saved customer and is posted after the activity has
                // been asked to finish.
                CustomChangeEvent change = new CustomChangeEvent(1);
                change.data = data;
                EventBus.getDefault().post(change);
                break;
            case 3:
                ToastUtils.toastMessage(getActivity(), "添加失败，请稍后重试");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving by any path other than the buttons or a configuration change still uploads the card record.
        if (!cardSent && !getActivity().isChangingConfigurations()) { ///如果没有发送成功，也记录到服务器
            finishWithSuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMakeCardExitEvent(MakeCardExitEvent event) {
        // Finishing here leads to onDestroy, which still uploads the record if no button path
        // already did.
        getActivity().finish();
    }

}
