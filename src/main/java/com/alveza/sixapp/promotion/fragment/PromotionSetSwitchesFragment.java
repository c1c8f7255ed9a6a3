/*
 * Lets the user set three card-display switches and then saves them: a card line appended to
 * promotion text, a card overlay on photos, and a card overlay on videos. A presenter loads a
 * PromotionSwitches model and passes it to showSwitches, which fills every checkbox and only then
 * attaches the listeners. From that point each checkbox change writes a 1 or 0 into the shared
 * switches object and redraws the matching watermark preview. saveSwitches checks the text and
 * hands the model back to the presenter, whose result arrives in setSwitchEnabled. The account
 * fields and the visiting-card texts feed the preview views.
 */
package com.alveza.sixapp.promotion.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.VisitingCard;
import com.alveza.sixapp.promotion.bean.PromotionSwitches;
import com.alveza.sixapp.promotion.event.PromotionSettingChangeEvent;
import com.alveza.sixapp.promotion.interfaces.IPromotionSetSwitchesView;
import com.alveza.sixapp.promotion.presenter.PromotionSetSwitchesPresenter;
import com.alveza.sixapp.promotion.widget.PromotionDaysWaterMarkView;
import com.alveza.sixapp.promotion.widget.PromotionPersonalWaterMarkView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.ChangePhoneTipsDialog;
import com.alveza.sixapp.ui.dialog.EmploymentDatePickerDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for clicks, checkbox changes and text edits, and as the view the
 * presenter reports back to.
 */
public class PromotionSetSwitchesFragment extends NetControlFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        IPromotionSetSwitchesView, TextWatcher {
    /**
     * Master switch for the text card line; the fifteen checkboxes below are the master and item
     * switches for the three card kinds.
     */
    private CheckBox cbContentVisiting;
    private CheckBox cbPhotoVisiting;
    private CheckBox cbPhotoAvatar;
    private CheckBox cbPhotoCompany;
    private CheckBox cbPhotoName;
    private CheckBox cbPhotoPhone;
    private CheckBox cbPhotoKeepShare;
    private CheckBox cbPhotoEmployment;
    private CheckBox cbVideoVisiting;
    private CheckBox cbVideoAvatar;
    private CheckBox cbVideoCompany;
    private CheckBox cbVideoName;
    private CheckBox cbVideoPhone;
    private CheckBox cbVideoKeepShare;
    private CheckBox cbVideoEmployment;

    /**
     * Each pair of layouts is shown or hidden together: the close-tips layout when its master
     * switch is off, the visiting layout when it is on.
     */
    private RelativeLayout rlContentCloseTips;
    private RelativeLayout rlContentVisiting;
    private RelativeLayout rlPhotoCloseTips;
    private RelativeLayout rlPhotoVisiting;
    private RelativeLayout rlVideoCloseTips;
    private RelativeLayout rlVideoVisiting;

    private EditText etContentVisiting;
    private TextView tvCountCurrent;

    private PromotionDaysWaterMarkView daysWaterMarkPhoto;
    private PromotionPersonalWaterMarkView personalWaterMarkPhoto;
    private PromotionDaysWaterMarkView daysWaterMarkVideo;
    private PromotionPersonalWaterMarkView personalWaterMarkVideo;

    /**
     * Account values copied by loadAccountInfo and passed to the personal watermark previews; they
     * stay null when no user is logged in.
     */
    private String mePic;
    private String companyName;
    private String realName;
    private String phone;
    /**
     * Texts from the last non-null VisitingCard, shown by the days watermark previews.
     */
    private String keepShare;
    private String employment;

    /**
     * Model received from the presenter; it stays null until showSwitches runs, and every change
     * handler checks it before writing.
     */
    private PromotionSwitches switches;
    private PromotionSetSwitchesPresenter presenter;
    /**
     * Set on the first onCheckedChanged call after the listeners are attached, including changes
     * made by the cascade helpers, and read through isUserChecked.
     */
    private boolean checkedByUser;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_promotion_visiting_setting;
    }

    @Override
    protected void loadData() {
        // Views must be found before any presenter callback touches them, and loadAccountInfo only
        // fills fields that are read later in updatePhotoWaterMarks.
        bindViews();
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        // Leaves the account fields null when the host activity has no intent or no user is logged
        // in.
        if (getActivity().getIntent() == null) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        Account account = AccountManager.getInstance().getAccount();
        mePic = account.mePic;
        companyName = account.companyName;
        realName = account.realName;
        phone = account.phone;
    }

    @Override
    protected void onLoadStart() {
        // Creates the presenter that saveSwitches later relies on; loadPromotionData ends in
        // showSwitches and showVisitingCard.
        presenter = new PromotionSetSwitchesPresenter(this);
        presenter.loadPromotionData();
    }

    /**
     * Only looks up views; listeners are attached later in bindCheckListeners, after showSwitches
     * has set the initial states.
     */
    private void bindViews() {
        cbContentVisiting = getRootView().findViewById(R.id.cb_content_visiting);
        rlContentCloseTips = getRootView().findViewById(R.id.rl_content_close_tips);
        rlContentVisiting = getRootView().findViewById(R.id.rl_content_visiting);
        etContentVisiting = getRootView().findViewById(R.id.et_content_visiting);
        tvCountCurrent = getRootView().findViewById(R.id.tv_count_current);

        cbPhotoVisiting = getRootView().findViewById(R.id.cb_photo_visiting);
        cbPhotoAvatar = getRootView().findViewById(R.id.cb_photo_avatar);
        cbPhotoCompany = getRootView().findViewById(R.id.cb_photo_company);
        cbPhotoName = getRootView().findViewById(R.id.cb_photo_name);
        cbPhotoPhone = getRootView().findViewById(R.id.cb_photo_phone);
        cbPhotoKeepShare = getRootView().findViewById(R.id.cb_photo_keep_share);
        cbPhotoEmployment = getRootView().findViewById(R.id.cb_photo_employment);
        rlPhotoCloseTips = getRootView().findViewById(R.id.rl_photo_close_tips);
        rlPhotoVisiting = getRootView().findViewById(R.id.rl_photo_visiting);
        daysWaterMarkPhoto = getRootView().findViewById(R.id.v_photo_days_water_mark);
        personalWaterMarkPhoto = getRootView().findViewById(R.id.v_photo_personal_water_mark);

        cbVideoVisiting = getRootView().findViewById(R.id.cb_video_visiting);
        cbVideoAvatar = getRootView().findViewById(R.id.cb_video_avatar);
        cbVideoCompany = getRootView().findViewById(R.id.cb_video_company);
        cbVideoName = getRootView().findViewById(R.id.cb_video_name);
        cbVideoPhone = getRootView().findViewById(R.id.cb_video_phone);
        cbVideoKeepShare = getRootView().findViewById(R.id.cb_video_keep_share);
        cbVideoEmployment = getRootView().findViewById(R.id.cb_video_employment);
        rlVideoCloseTips = getRootView().findViewById(R.id.rl_video_close_tips);
        rlVideoVisiting = getRootView().findViewById(R.id.rl_video_visiting);
        daysWaterMarkVideo = getRootView().findViewById(R.id.v_video_days_water_mark);
        personalWaterMarkVideo = getRootView().findViewById(R.id.v_video_personal_water_mark);
    }

    /**
     * Called at the end of showSwitches, so the setChecked calls made there while filling the
     * screen do not reach onCheckedChanged or set checkedByUser.
     */
    private void bindCheckListeners() {
        cbContentVisiting.setOnCheckedChangeListener(this);
        cbPhotoVisiting.setOnCheckedChangeListener(this);
        cbPhotoAvatar.setOnCheckedChangeListener(this);
        cbPhotoCompany.setOnCheckedChangeListener(this);
        cbPhotoName.setOnCheckedChangeListener(this);
        cbPhotoPhone.setOnCheckedChangeListener(this);
        cbPhotoKeepShare.setOnCheckedChangeListener(this);
        cbPhotoEmployment.setOnCheckedChangeListener(this);
        cbVideoVisiting.setOnCheckedChangeListener(this);
        cbVideoAvatar.setOnCheckedChangeListener(this);
        cbVideoCompany.setOnCheckedChangeListener(this);
        cbVideoName.setOnCheckedChangeListener(this);
        cbVideoPhone.setOnCheckedChangeListener(this);
        cbVideoKeepShare.setOnCheckedChangeListener(this);
        cbVideoEmployment.setOnCheckedChangeListener(this);

        getRootView().findViewById(R.id.tv_modify_personal_info).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_modify_phone).setOnClickListener(this);

        // The text watcher only updates the character counter; the 100-character limit is checked
        // in saveSwitches.
        etContentVisiting.addTextChangedListener(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any change counts, even one made by the cascade helpers calling setChecked on another
        // checkbox.
        checkedByUser = true;
        switch (buttonView.getId()) {
            case R.id.cb_content_visiting:
                if (switches != null) {
                    // Flags are stored as 1 for on and 0 for off, which matches the == 1 tests in
                    // showSwitches.
                    switches.status = isChecked ? 1 : 0;
                }

                onContentVisitingToggled(buttonView, isChecked);
                break;
            case R.id.cb_photo_visiting:
                if (switches != null) {
                    switches.imageCardStatus = isChecked ? 1 : 0;
                }

                // The auto-select runs before the panels are toggled, so turning the master on
                // with no items checked first checks the default items. Each of those setChecked
                // calls re-enters this method and updates its own flag.
                autoSelectPhotoItems();
                onPhotoVisitingToggled(buttonView, isChecked);
                break;
            case R.id.cb_photo_avatar:
                if (switches != null) {
                    // Path through an item switch: write the flag, redraw the photo preview, then
                    // turn the master off if this was the last checked item. For example,
                    // unchecking avatar while it is the only checked item sets avatar=0, calls
                    // cbPhotoVisiting.setChecked(false), and the re-entered master case writes
                    // imageCardStatus=0 and hides the panel.
                    switches.imageCard.userCard.avatar = isChecked ? 1 : 0;
                }

                refreshPhotoDisplay();
                unselectPhotoVisitingIfNoneChecked();
                break;
            case R.id.cb_photo_company:
                if (switches != null) {
                    switches.imageCard.userCard.company = isChecked ? 1 : 0;
                }

                refreshPhotoDisplay();
                unselectPhotoVisitingIfNoneChecked();
                break;
            case R.id.cb_photo_name:
                if (switches != null) {
                    switches.imageCard.userCard.nickname = isChecked ? 1 : 0;
                }

                refreshPhotoDisplay();
                unselectPhotoVisitingIfNoneChecked();
                break;
            case R.id.cb_photo_phone:
                if (switches != null) {
                    switches.imageCard.userCard.phone = isChecked ? 1 : 0;
                }

                refreshPhotoDisplay();
                unselectPhotoVisitingIfNoneChecked();
                break;
            case R.id.cb_photo_keep_share:
                if (switches != null) {
                    switches.imageCard.work.clock = isChecked ? 1 : 0;
                }

                refreshPhotoDisplay();
                unselectPhotoVisitingIfNoneChecked();
                break;
            case R.id.cb_photo_employment:
                // Read from the account without a login check, so a logged-in account is assumed
                // here.
                long employmentDate = AccountManager.getInstance().getAccount().employmentDate;
                // Turning employment on without a stored employment date first asks for the date.
                // The checkbox stays checked while the dialog is open, but the model is not
                // changed yet.
                if (isChecked && employmentDate <= 0) {
                    Dialog dialog = new EmploymentDatePickerDialog(getContext());
                    dialog.show();
                    dialog.setOnDismissListener(
                            di -> {
                                // The date is read again once the dialog closes. If it is still
                                // unset, unchecking the box re-enters this method with isChecked
                                // false, which writes employee=0 and runs the last-item check. If
                                // it is set, the flag is written directly and the last-item check
                                // is skipped.
                                if (AccountManager.getInstance().getAccount().employmentDate <= 0) {
                                    cbPhotoEmployment.setChecked(false);
                                } else if (switches != null) {
                                    switches.imageCard.work.employee = 1;
                                    refreshPhotoDisplay();
                                }
                            });
                } else {
                    if (switches != null) {
                        switches.imageCard.work.employee = isChecked ? 1 : 0;
                    }

                    refreshPhotoDisplay();
                    unselectPhotoVisitingIfNoneChecked();
                }
                break;
            case R.id.cb_video_visiting:
                if (switches != null) {
                    // The video switches mirror the photo ones, writing into videoCard instead of
                    // imageCard.
                    switches.videoCardStatus = isChecked ? 1 : 0;
                }

                autoSelectVideoItems();
                onVideoVisitingToggled(buttonView, isChecked);
                break;
            case R.id.cb_video_avatar:
                if (switches != null) {
                    switches.videoCard.userCard.avatar = isChecked ? 1 : 0;
                }

                refreshVideoDisplay();
                unselectVideoVisitingIfNoneChecked();
                break;
            case R.id.cb_video_company:
                if (switches != null) {
                    switches.videoCard.userCard.company = isChecked ? 1 : 0;
                }
                refreshVideoDisplay();
                unselectVideoVisitingIfNoneChecked();
                break;
            case R.id.cb_video_name:
                if (switches != null) {
                    switches.videoCard.userCard.nickname = isChecked ? 1 : 0;
                }

                refreshVideoDisplay();
                unselectVideoVisitingIfNoneChecked();
                break;
            case R.id.cb_video_phone:
                if (switches != null) {
                    switches.videoCard.userCard.phone = isChecked ? 1 : 0;
                }

                refreshVideoDisplay();
                unselectVideoVisitingIfNoneChecked();
                break;
            case R.id.cb_video_keep_share:
                if (switches != null) {
                    switches.videoCard.work.clock = isChecked ? 1 : 0;
                }

                refreshVideoDisplay();
                unselectVideoVisitingIfNoneChecked();
                break;
            case R.id.cb_video_employment:
                long vEmploymentDate = AccountManager.getInstance().getAccount().employmentDate;
                if (isChecked && vEmploymentDate <= 0) {
                    Dialog dialog = new EmploymentDatePickerDialog(getContext());
                    dialog.show();
                    dialog.setOnDismissListener(
                            di -> {
                                // Unlike the photo branch, a date set here does not write the
                                // employee flag. It asks the presenter to reload, and the switch
                                // states then come from the server data.
                                if (AccountManager.getInstance().getAccount().employmentDate <= 0) {
                                    cbVideoEmployment.setChecked(false);
                                } else {
                                    presenter.loadPromotionData();
                                }
                            });
                } else {
                    if (switches != null) {
                        switches.videoCard.work.employee = isChecked ? 1 : 0;
                    }

                    refreshVideoDisplay();
                    unselectVideoVisitingIfNoneChecked();
                }
                break;
            default:
                break;
        }

        // Reports every checkbox change to the analytics helper, whichever case ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Does nothing when the master is off or at least one item is already on. Otherwise it checks
     * five items, plus employment only when the account already has an employment date, so this
     * step never opens the date dialog.
     */
    public void autoSelectPhotoItems() {
        if (!cbPhotoVisiting.isChecked()) {
            return;
        }

        if (cbPhotoAvatar.isChecked()
                || cbPhotoCompany.isChecked()
                || cbPhotoName.isChecked()
                || cbPhotoPhone.isChecked()
                || cbPhotoKeepShare.isChecked()
                || cbPhotoEmployment.isChecked()) {
            return;
        }

        cbPhotoAvatar.setChecked(true);
        cbPhotoCompany.setChecked(true);
        cbPhotoName.setChecked(true);
        cbPhotoPhone.setChecked(true);
        cbPhotoKeepShare.setChecked(true);
        if (AccountManager.getInstance().getAccount().employmentDate > 0) {
            cbPhotoEmployment.setChecked(true);
        }
    }

    /**
     * Keeps the master switch from staying on with zero items. Unchecking the master runs through
     * onCheckedChanged again, where autoSelectPhotoItems returns early because the master is now
     * off.
     */
    public void unselectPhotoVisitingIfNoneChecked() {
        if (cbPhotoAvatar.isChecked()
                || cbPhotoCompany.isChecked()
                || cbPhotoName.isChecked()
                || cbPhotoPhone.isChecked()
                || cbPhotoKeepShare.isChecked()
                || cbPhotoEmployment.isChecked()) {
            return;
        }

        cbPhotoVisiting.setChecked(false);
    }

    /**
     * Video version of autoSelectPhotoItems, with the same default items and the same
     * employment-date condition.
     */
    public void autoSelectVideoItems() {
        if (!cbVideoVisiting.isChecked()) {
            return;
        }

        if (cbVideoAvatar.isChecked()
                || cbVideoCompany.isChecked()
                || cbVideoName.isChecked()
                || cbVideoPhone.isChecked()
                || cbVideoKeepShare.isChecked()
                || cbVideoEmployment.isChecked()) {
            return;
        }

        cbVideoAvatar.setChecked(true);
        cbVideoCompany.setChecked(true);
        cbVideoName.setChecked(true);
        cbVideoPhone.setChecked(true);
        cbVideoKeepShare.setChecked(true);
        if (AccountManager.getInstance().getAccount().employmentDate > 0) {
            cbVideoEmployment.setChecked(true);
        }
    }

    /**
     * Video version of unselectPhotoVisitingIfNoneChecked.
     */
    public void unselectVideoVisitingIfNoneChecked() {
        if (cbVideoAvatar.isChecked()
                || cbVideoCompany.isChecked()
                || cbVideoName.isChecked()
                || cbVideoPhone.isChecked()
                || cbVideoKeepShare.isChecked()
                || cbVideoEmployment.isChecked()) {
            return;
        }

        cbVideoVisiting.setChecked(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base class handles the click first, then this fragment handles its two links.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_modify_personal_info:
                Router.forUrl(getContext(), RouterConstants.buildUri("me/profile")).navigate();
                break;
            case R.id.tv_modify_phone:
                // Opens the tips dialog with a fixed label rather than going straight to a
                // phone-change screen.
                new ChangePhoneTipsDialog(getContext()).setPhoneMessage("展业").show();
                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Besides showing or hiding the panels, each toggle sends an analytics event with status "1"
     * or "0". showSwitches calls these directly, so loading the settings also sends these events.
     */
    public void onContentVisitingToggled(View view, boolean checked) {
        rlContentCloseTips.setVisibility(checked ? View.GONE : View.VISIBLE);
        rlContentVisiting.setVisibility(checked ? View.VISIBLE : View.GONE);
        analyAppClick(
                getContext(),
                view,
                "开关点击",
                "设置名片",
                checked ? "1" : "0",
                "文案末尾名片开关");
    }

    public void onPhotoVisitingToggled(View view, boolean checked) {
        rlPhotoCloseTips.setVisibility(checked ? View.GONE : View.VISIBLE);
        rlPhotoVisiting.setVisibility(checked ? View.VISIBLE : View.GONE);
        analyAppClick(
                getContext(), view, "开关点击", "设置名片", checked ? "1" : "0", "图片叠加名片开关");
    }

    public void onVideoVisitingToggled(View view, boolean checked) {
        rlVideoCloseTips.setVisibility(checked ? View.GONE : View.VISIBLE);
        rlVideoVisiting.setVisibility(checked ? View.VISIBLE : View.GONE);
        analyAppClick(
                getContext(), view, "开关点击", "设置名片", checked ? "1" : "0", "视频叠加名片开关");
    }

    // Body left empty: the SensorsTrace aspect reports the annotated parameters.
    @SensorsTrace(type = 5)
    private void analyAppClick(
            @SensorsTraceContext Context context,
            @SensorsTraceView View view,
            @SensorsTraceParam("event_type") String eventType,
            @SensorsTraceParam("$title") String title,
            @SensorsTraceParam("status") String status,
            @SensorsTraceParam("$element_content") String elementContent) {}

    public void saveSwitches() {
        // content stays null only when the field has no Editable; an empty field gives "".
        String content = null;
        if (etContentVisiting.getText() != null) {
            content = etContentVisiting.getText().toString();
        }
        // These two checks apply only while the text switch is on. With it off, any text, empty or
        // longer than 100 characters, is saved as typed.
        if (cbContentVisiting.isChecked() && StringUtils.isEmpty(content)) {
            ToastUtils.toastMessage(getContext(), "请输入名片内容");
            return;
        }
        // The limit is inclusive: 100 characters pass, 101 show the toast and stop the save.
        if (cbContentVisiting.isChecked()
                && StringUtils.isNotEmpty(content)
                && content.length() > 100) {
            ToastUtils.toastMessage(getContext(), "字数不能超过100！");
            return;
        }

        // Clearing defaultContent means showSwitches will show the saved content next time rather
        // than the default. If the model never arrived, the method returns without any message.
        if (switches != null) {
            switches.content = content;
            switches.defaultContent = null;

            presenter.saveSwitches(switches);
        }
    }

    public boolean isUserChecked() {
        return checkedByUser;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the raw length even above 100, since this watcher does not trim or block input.
        int count = s != null ? s.length() : 0;
        tvCountCurrent.setText(String.valueOf(count));
    }

    /**
     * Result of a save. A finishing activity is skipped so no toast or event follows a closed
     * screen.
     */
    @Override
    public void setSwitchEnabled(boolean enabled) {
        if (getActivity().isFinishing()) {
            return;
        }

        if (enabled) {
            ToastUtil.show(getContext(), getString(R.string.save_success), Toast.LENGTH_LONG);
            // The event is posted before finish() so other screens can reload the settings.
            EventBus.getDefault().post(new PromotionSettingChangeEvent());
            getActivity().finish();
        } else {
            ToastUtil.show(getContext(), getString(R.string.save_fail), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showSwitches(PromotionSwitches switches) {
        // A null model leaves the screen as it was and the listeners unattached.
        if (switches == null) {
            return;
        }

        this.switches = switches;

        // A non-empty saved content wins, and defaultContent is only the fallback. For example,
        // content "" with a defaultContent of "Hi" shows "Hi".
        String content =
                StringUtils.isNotEmpty(switches.content)
                        ? switches.content
                        : switches.defaultContent;
        cbContentVisiting.setChecked(switches.status == 1);
        etContentVisiting.setText(content);

        // Reads the nested imageCard and videoCard objects and their userCard and work parts
        // without null checks, so all of them must be present.
        cbPhotoVisiting.setChecked(switches.imageCardStatus == 1);
        cbPhotoAvatar.setChecked(switches.imageCard.userCard.avatar == 1);
        cbPhotoCompany.setChecked(switches.imageCard.userCard.company == 1);
        cbPhotoName.setChecked(switches.imageCard.userCard.nickname == 1);
        cbPhotoPhone.setChecked(switches.imageCard.userCard.phone == 1);
        cbPhotoKeepShare.setChecked(switches.imageCard.work.clock == 1);
        cbPhotoEmployment.setChecked(switches.imageCard.work.employee == 1);

        cbVideoVisiting.setChecked(switches.videoCardStatus == 1);
        cbVideoAvatar.setChecked(switches.videoCard.userCard.avatar == 1);
        cbVideoCompany.setChecked(switches.videoCard.userCard.company == 1);
        cbVideoName.setChecked(switches.videoCard.userCard.nickname == 1);
        cbVideoPhone.setChecked(switches.videoCard.userCard.phone == 1);
        cbVideoKeepShare.setChecked(switches.videoCard.work.clock == 1);
        cbVideoEmployment.setChecked(switches.videoCard.work.employee == 1);

        // The toggles and refreshes are called by hand because the listeners are not attached yet,
        // so setChecked above did not trigger them.
        onContentVisitingToggled(cbContentVisiting, switches.status == 1);
        onPhotoVisitingToggled(cbPhotoVisiting, switches.imageCardStatus == 1);
        onVideoVisitingToggled(cbVideoVisiting, switches.videoCardStatus == 1);
        refreshPhotoDisplay();
        refreshVideoDisplay();

        // Attaching the listeners last also means checkedByUser stays false after loading, until a
        // real change arrives.
        bindCheckListeners();
    }

    @Override
    public void showVisitingCard(VisitingCard visitingCard) {
        // A null card keeps the previous keepShare and employment values, but the previews are
        // still redrawn.
        if (visitingCard != null) {
            keepShare = visitingCard.keepShare;
            employment = visitingCard.employment;
        }
        updatePhotoWaterMarks();
    }

    /**
     * Updates both the photo and video previews with the same texts, sizes and account details.
     */
    public void updatePhotoWaterMarks() {
        // The avatar size is given as 20 dp and converted to pixels for the device density; the
        // text size of 7 is passed unchanged.
        int avatarSize = ViewUtils.dip2px(getContext(), 20);
        daysWaterMarkPhoto.setContentTextSize(7f);
        daysWaterMarkPhoto.setTexts(keepShare, employment);
        personalWaterMarkPhoto.setContentTextSize(7f);
        personalWaterMarkPhoto.setAvatarSize(avatarSize);
        personalWaterMarkPhoto.setUserInfo(mePic, companyName, realName, phone);

        daysWaterMarkVideo.setContentTextSize(7f);
        daysWaterMarkVideo.setTexts(keepShare, employment);
        personalWaterMarkVideo.setContentTextSize(7f);
        personalWaterMarkVideo.setAvatarSize(avatarSize);
        personalWaterMarkVideo.setUserInfo(mePic, companyName, realName, phone);
    }

    /**
     * The whole days watermark and the whole personal watermark are shown or hidden by the
     * aggregate tests on the model. The per-item setters then pick which parts inside each one are
     * drawn.
     */
    public void refreshPhotoDisplay() {
        if (switches == null) {
            return;
        }

        daysWaterMarkPhoto.setVisibility(switches.hasImageWork() ? View.VISIBLE : View.GONE);
        daysWaterMarkPhoto.setKeepShareDisplay(switches.isImageWorkClock());
        daysWaterMarkPhoto.setEmploymentDisplay(switches.isImageWorkEmployee());
        personalWaterMarkPhoto.setVisibility(
                switches.hasImageUserCard() ? View.VISIBLE : View.GONE);
        personalWaterMarkPhoto.setAvatarDisplay(switches.isImageAvatarShown());
        personalWaterMarkPhoto.setPersonalToDisplay(switches.isImageCompanyOrNickname());
        personalWaterMarkPhoto.setCompanyDisplay(switches.isImageCompanyShown());
        personalWaterMarkPhoto.setNicknameDisplay(switches.isImageNicknameShown());
        personalWaterMarkPhoto.setPhoneDisplay(switches.isImagePhoneShown());
    }

    /**
     * Same as refreshPhotoDisplay, but reads the video flags from the model.
     */
    public void refreshVideoDisplay() {
        if (switches == null) {
            return;
        }

        daysWaterMarkVideo.setVisibility(switches.hasVideoWork() ? View.VISIBLE : View.GONE);
        daysWaterMarkVideo.setKeepShareDisplay(switches.isVideoWorkClock());
        daysWaterMarkVideo.setEmploymentDisplay(switches.isVideoWorkEmployee());
        personalWaterMarkVideo.setVisibility(
                switches.hasVideoUserCard() ? View.VISIBLE : View.GONE);
        personalWaterMarkVideo.setAvatarDisplay(switches.isVideoAvatarShown());
        personalWaterMarkVideo.setPersonalToDisplay(switches.isVideoCompanyOrNickname());
        personalWaterMarkVideo.setCompanyDisplay(switches.isVideoCompanyShown());
        personalWaterMarkVideo.setNicknameDisplay(switches.isVideoNicknameShown());
        personalWaterMarkVideo.setPhoneDisplay(switches.isVideoPhoneShown());
    }

    /**
     * The TextWatcher interface requires this method and onTextChanged; only afterTextChanged does
     * any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
