/*
 * Lets the user choose which overlays a share poster carries: date, night clock, personal card
 * items, company logo and product QR code. Each choice is previewed as a watermark image. On open
 * the activity fills its own PosterSwitches from the presenter, sets the check boxes from it and
 * only then attaches listeners. Each toggle goes through onCheckedChanged into a sync helper that
 * writes the box state into switches and redraws the matching preview. The changed flag makes back
 * navigation ask whether to save, and saveAllSettings hands switches to SharePosterPresenter and
 * posts a PosterSettingChangeEvent. Each onResume runs background checks of company logo support
 * and authentication, and applies the answers on the UI thread.
 */
package com.alveza.sixapp.poster.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.data.net.dto.PosterCompanyValidDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.poster.bean.PosterSwitches;
import com.alveza.sixapp.poster.event.PosterSettingChangeEvent;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.ChangePhoneTipsDialog;
import com.alveza.sixapp.ui.dialog.EmploymentDatePickerDialog;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All check boxes share one listener. Several cases call setChecked on other boxes, which
 * re-enters onCheckedChanged for each box whose state flips, so one tap can run several cases in a
 * row.
 */
public class PosterSettingActivity extends ToolBarCommonActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private CheckBox dateCheckBox;
    private CheckBox personalCheckBox;
    private CheckBox nightClockCheckBox;
    private CheckBox headImgNameCheckBox;
    private CheckBox phoneCheckBox;
    private CheckBox companyNameCheckBox;
    private CheckBox companyLogoCheckBox;
    private CheckBox employmentDaysCheckBox;
    private CheckBox keepShareDaysCheckBox;
    private CheckBox productCheckBox;
    private CheckBox clockTimeCheckBox;
    private CheckBox clockTimeCompareCheckBox;

    /**
     * Starts at -100 and is replaced from the account in initial and again in every onResume,
     * before checkCompanyValid uses it.
     */
    private int companyId = -100;
    /**
     * Company text from the last company check; empty when the server sent none or the call
     * failed.
     */
    private String companyValidMsg = "";
    /**
     * Stays false until a company check succeeds with isExist true, so the logo box refuses to
     * turn on before the first answer arrives.
     */
    private boolean companyValid;
    /**
     * True only when the last check returned a message and the company is not valid; it gates the
     * explanatory dialog in the logo case.
     */
    private boolean showCompanyLogoTips;

    private RelativeLayout bottomWaterMarkLayout;
    private ImageView dateWaterMarkView;
    private ImageView nightWaterMarkView;
    private ImageView personalWaterMarkView;
    private ImageView companyQrWaterMarkView;

    /**
     * Working settings built from clone() in initial. Helpers write into it on each toggle, and
     * only saveAllSettings hands it to SharePosterPresenter.updateSwitches.
     */
    public PosterSwitches switches;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_poster_setting);
    }

    @Override
    protected void initial() {
        setTitle(R.string.poster_setting);
        setRightButtonText(R.string.save);
        bottomWaterMarkLayout = (RelativeLayout) findViewById(R.id.rl_bottom_water_mark);
        dateWaterMarkView = (ImageView) findViewById(R.id.iv_date_water_mark);
        nightWaterMarkView = (ImageView) findViewById(R.id.iv_night_water_mark);
        personalWaterMarkView = (ImageView) findViewById(R.id.iv_personal_water_mark);
        companyQrWaterMarkView = (ImageView) findViewById(R.id.iv_company_or_qrcode_water_mark);
        dateCheckBox = (CheckBox) findViewById(R.id.cb_date);
        personalCheckBox = (CheckBox) findViewById(R.id.cb_personal);
        headImgNameCheckBox = (CheckBox) findViewById(R.id.cb_card_head_img_and_nice_name);
        phoneCheckBox = (CheckBox) findViewById(R.id.cb_card_phone);
        companyNameCheckBox = (CheckBox) findViewById(R.id.cb_card_company_name);
        companyLogoCheckBox = (CheckBox) findViewById(R.id.cb_card_company_logo);
        employmentDaysCheckBox = (CheckBox) findViewById(R.id.cb_days_of_employment);
        keepShareDaysCheckBox = (CheckBox) findViewById(R.id.cb_days_of_keep_share);
        productCheckBox = (CheckBox) findViewById(R.id.cb_product);

        nightClockCheckBox = (CheckBox) findViewById(R.id.cb_night_clock);
        clockTimeCheckBox = (CheckBox) findViewById(R.id.cb_clock_time);
        clockTimeCompareCheckBox = (CheckBox) findViewById(R.id.cb_clock_time_compare);

        companyId = AccountManager.getInstance().getAccount().companyId;
        switches = SharePosterPresenter.getSwitches().clone();
        dateCheckBox.setChecked(switches.dateSwitch.enabled);
        personalCheckBox.setChecked(switches.personalSwitch.enabled);
        // Personal items are stored as one comma list in fixed order and each box is tested by
        // substring, so "1,2" drives the single head image and nickname box.
        headImgNameCheckBox.setChecked(switches.personalSwitch.userGroups.contains("1,2"));
        companyNameCheckBox.setChecked(switches.personalSwitch.userGroups.contains("3"));
        companyLogoCheckBox.setChecked(switches.companySwitch.enabled);
        phoneCheckBox.setChecked(switches.personalSwitch.userGroups.contains("4"));
        keepShareDaysCheckBox.setChecked(switches.personalSwitch.userGroups.contains("5"));
        employmentDaysCheckBox.setChecked(switches.personalSwitch.userGroups.contains("6"));
        // Shown checked only when the saved switch is on and the common product is off, so a saved
        // true can still display unchecked.
        productCheckBox.setChecked(
                switches.productSwitch.enabled && GlobalVariable.isCommonProductOff()
        );

        nightClockCheckBox.setChecked(switches.nightSwitch.enabled);
        // Night day codes: 1 is clock time only, 2 is comparison only, 3 is both; any other value
        // leaves both boxes unchecked.
        clockTimeCheckBox.setChecked(switches.nightSwitch.day == 1 || switches.nightSwitch.day == 3);
        clockTimeCompareCheckBox.setChecked(switches.nightSwitch.day == 2 || switches.nightSwitch.day == 3);


        // Previews are drawn from switches. The company/QR preview gets false so that opening the
        // screen never shows the conflict toast.
        updateDateWaterMark();
        updateNightWaterMark();
        updatePersonalWaterMark();
        updateCompanyOrQrWaterMark(false);

        // Sub-boxes are greyed out while their master box is off, but they keep their checked
        // state.
        setPersonalItemsEnabled(personalCheckBox.isChecked());
        setClockEnabled(nightClockCheckBox.isChecked());

        findViewById(R.id.tv_modify_personal_info).setOnClickListener(this);
        findViewById(R.id.tv_modify_phone).setOnClickListener(this);
        // Listeners are attached after the initial setChecked calls, so filling in saved values
        // neither marks the screen changed nor sends tracking.
        dateCheckBox.setOnCheckedChangeListener(this);
        employmentDaysCheckBox.setOnCheckedChangeListener(this);
        keepShareDaysCheckBox.setOnCheckedChangeListener(this);
        personalCheckBox.setOnCheckedChangeListener(this);
        productCheckBox.setOnCheckedChangeListener(this);
        headImgNameCheckBox.setOnCheckedChangeListener(this);
        phoneCheckBox.setOnCheckedChangeListener(this);
        companyNameCheckBox.setOnCheckedChangeListener(this);
        companyLogoCheckBox.setOnCheckedChangeListener(this);
        nightClockCheckBox.setOnCheckedChangeListener(this);
        clockTimeCheckBox.setOnCheckedChangeListener(this);
        clockTimeCompareCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Set by toggles handled in onCheckedChanged; once true, toolbar and hardware back ask before
     * leaving. No code here sets it back to false.
     */
    boolean changed = false;

    @Override
    protected void goBack() {
        if (!changed) {
            super.goBack();
        } else {
            showSaveDialog(new TipsDialog.DoubleListener() {
                @Override
                public void onLeftClick() {
                    PosterSettingActivity.super.goBack();
                }

                @Override
                public void onRightClick() {
                    saveAllSettings();
                    PosterSettingActivity.super.goBack();
                }
            });
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatch by view id. A case that calls setChecked on another box runs that box's case to
        // completion before continuing, so the order of the saves and redraws below matters.
        switch (buttonView.getId()) {
            case R.id.cb_date:
                changed = true;
                syncDateState();
                setAnalyProperties(this, buttonView, "开关点击", isChecked ? "1" : "0", "日期");
                break;
            case R.id.cb_personal:
                changed = true;
                // Turning the master on with every sub-item off selects all of them, so the
                // preview is not empty. Employment days is selected only when an employment date
                // exists. Each setChecked runs its own case first, and the logo box reverts itself
                // while the company is not valid.
                if (isChecked) {
                    if (!headImgNameCheckBox.isChecked() && !phoneCheckBox.isChecked() &&
                            !companyNameCheckBox.isChecked() && !companyLogoCheckBox.isChecked() &&
                            !keepShareDaysCheckBox.isChecked() && !employmentDaysCheckBox.isChecked()) {
                        headImgNameCheckBox.setChecked(true);
                        phoneCheckBox.setChecked(true);
                        companyNameCheckBox.setChecked(true);
                        companyLogoCheckBox.setChecked(true);
                        keepShareDaysCheckBox.setChecked(true);
                        employmentDaysCheckBox.setChecked(AccountManager.getInstance().getAccount().employmentDate > 0);
                    }
                }
                // Runs for both on and off. Turning off keeps userGroups but stores enabled false,
                // hides the preview and disables the sub-items.
                savePersonalItems();
                updatePersonalWaterMark();
                setPersonalItemsEnabled(isChecked);
                updateBottomLayoutVisibility();
                // The company mark depends on the personal switch, so the company/QR preview is
                // redrawn here with the conflict toast allowed.
                updateCompanyOrQrWaterMark(true);
                setAnalyProperties(this, buttonView, "开关点击", isChecked ? "1" : "0", "个人信息");
                break;
            case R.id.cb_night_clock:
                changed = true;
                // Same rule as the personal master: turning on with neither clock option selected
                // selects both, which gives day code 3.
                if (isChecked) {
                    if (!clockTimeCheckBox.isChecked() && !clockTimeCompareCheckBox.isChecked()) {
                        clockTimeCheckBox.setChecked(true);
                        clockTimeCompareCheckBox.setChecked(true);
                    }
                }
                saveNightSwitch();
                updateNightWaterMark();
                setClockEnabled(isChecked);
                setAnalyProperties(this, buttonView, "开关点击", isChecked ? "1" : "0", "晚安信息");
                break;
            case R.id.cb_clock_time:
            case R.id.cb_clock_time_compare:
                changed = true;
                // Unchecking the last clock option switches the master off inside syncClockState.
                syncClockState();
                break;
            case R.id.cb_card_phone:
            case R.id.cb_card_head_img_and_nice_name:
            case R.id.cb_card_company_name:
                changed = true;
                syncPersonalState();
                break;
            case R.id.cb_card_company_logo:
                // While companyValid is false the box cannot stay on. A check attempt shows the
                // company tip when there is a message and is then reverted. The revert re-enters
                // with isChecked false and also returns here, so changed is left untouched and the
                // trailing tracking call is skipped.
                if (!companyValid) {
                    if (isChecked) {
                        if (showCompanyLogoTips) {
                            SpannableString spannableString = new SpannableString(
                                    "目前仅支持“" + companyValidMsg + "”公司标志的叠加，后续会开放更多公司标志，敬请期待。"
                            );
                            // The text before the company name is six characters long, so the span
                            // from 6 to 6 plus the message length colours exactly the company
                            // text.
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6340")), 6,
                                    6 + companyValidMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            new TipsDialog.Builder(this)
                                    .setStyle(1)
                                    .setTitle("温馨提示")
                                    .setMessage(spannableString)
                                    .setContentGravity(Gravity.LEFT)
                                    .setContentColor(R.color.black_444444)
                                    .build().show();
                        }
                        companyLogoCheckBox.setChecked(false);
                    }
                    // The logo switch is refused for unsupported companies; no tracking then
                    return;
                } else {
                    // Supported company: the logo flag is saved and may switch the personal master
                    // off when it was the last item on.
                    changed = true;
                    syncCompanyLogoState();
                    updateBottomLayoutVisibility();
                    analyIconClick(getTitle().toString(), "叠加公司标志", isChecked ? 1 : 0);
                    setAnalyProperties(this, buttonView, "开关点击", isChecked ? "1" : "0", "展示公司标志");
                }
                break;
            // Checking employment days without a saved date opens the date picker, and the box is
            // unchecked again on dismiss if still no date was saved. There is no break, so control
            // falls into the keep-share case, which marks the change and resyncs the personal
            // items at once, before the picker closes.
            case R.id.cb_days_of_employment: {
                long employmentDate = AccountManager.getInstance().getAccount().employmentDate;
                if (isChecked && employmentDate <= 0) {
                    EmploymentDatePickerDialog dialog = new EmploymentDatePickerDialog(this);
                    dialog.show();
                    dialog.setOnDismissListener(dialog1 -> {
                        if (AccountManager.getInstance().getAccount().employmentDate <= 0) {
                            employmentDaysCheckBox.setChecked(false);
                        }
                    });
                }
            }
            case R.id.cb_days_of_keep_share:
                changed = true;
                syncPersonalState();
                break;
            case R.id.cb_product:
                if (isChecked) {
                    // When isCommonProductSwitchOn is true the box is reverted and the signing
                    // dialog shown. The revert re-enters this case with isChecked false and takes
                    // the unchecked branch, so changed is set and productSwitch is saved as false.
                    if (GlobalVariable.isCommonProductSwitchOn()) {
                        productCheckBox.setChecked(false);
                        TipsDialog dialog = new TipsDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("您需要完成签约后，才可以在产品海报上展示产品二维码")
                                .setContentGravity(Gravity.CENTER)
                                .setStyle(2)
                                .setLeftText("暂不签约")
                                .setLeftButtonColor(R.color.text_light_black)
                                .setRightText("马上签约")
                                .setRightButtonColor(R.color.text_low_black)
                                .setListener(new TipsDialog.DoubleListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        String url = "https://auth.example/auth-project/hang_up?xrk_limit=1";
                                        // The right button opens the certification page through
                                        // the router, with certified_source added to mark this
                                        // screen as the source.
                                        url = URLUtil.appendParam(url, "certified_source", "poster_setting");
                                        Router.forUrl(PosterSettingActivity.this, url).navigate();
                                    }
                                })
                                .build();
                        dialog.show();

                        // Reports the dialog exposure and attaches click tracking to both dialog
                        // buttons.
                        SensorAnalyUtils.analySensorExposure(false, null, null,
                                null, null, null,
                                "叠加设置", "资质认证弹窗");
                        analyAppClick(this, dialog.getLeftButton(), "按钮点击", "资质认证弹窗");
                        analyAppClick(this, dialog.getRightButton(), "按钮点击", "资质认证弹窗");
                    } else {
                        changed = true;
                        syncProductState();
                        updateBottomLayoutVisibility();
                        setAnalyProperties(this, buttonView, "开关点击", isChecked ? "1" : "0", "产品信息");
                    }
                } else {
                    changed = true;
                    syncProductState();
                    updateBottomLayoutVisibility();
                    setAnalyProperties(this, buttonView, "开关点击", isChecked ? "1" : "0", "产品信息");
                }
                break;
            default:
                break;
        }
        // Runs after every case that breaks out of the switch, including default, with no
        // position. Only the unsupported-logo path, which returns early, skips it.
        setAnalyProperties(this, buttonView, "开关点击", isChecked ? "1" : "0", null);
    }

    /**
     * Saves the product flag first, because the preview reads it from switches.
     */
    private void syncProductState() {
        saveProductSwitch();
        updateCompanyOrQrWaterMark(true);
    }

    private void saveProductSwitch() {
        switches.productSwitch.enabled =
                productCheckBox.isChecked();
    }

    private void syncCompanyLogoState() {
        // Like syncPersonalState: when the logo was the last personal item on, the master is
        // switched off, which re-enters onCheckedChanged for that box before the logo flag is
        // saved.
        if (!headImgNameCheckBox.isChecked() && !phoneCheckBox.isChecked() &&
                !companyLogoCheckBox.isChecked() && !companyNameCheckBox.isChecked() &&
                !keepShareDaysCheckBox.isChecked() && !employmentDaysCheckBox.isChecked()) {
            personalCheckBox.setChecked(false);
        }
        saveCompanyLogoSwitch();
        updateCompanyOrQrWaterMark(true);
    }

    private void saveCompanyLogoSwitch() {
        switches.companySwitch.enabled = companyLogoCheckBox.isChecked();
    }

    private void syncDateState() {
        saveDateSwitch();
        updateDateWaterMark();
    }

    private void saveDateSwitch() {
        switches.dateSwitch.enabled = dateCheckBox.isChecked();
    }

    private void updateDateWaterMark() {
        boolean isOn = switches.dateSwitch.enabled;
        // The image is set only when shown; when off, the view is just hidden.
        if (isOn)
            dateWaterMarkView.setImageResource(R.drawable.poster_setting_wm_date);
        dateWaterMarkView.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    private void syncClockState() {
        // Unchecking both options turns the master off first, and its case saves and disables the
        // options. The switch is then saved again with the final box states.
        if (!clockTimeCheckBox.isChecked() && !clockTimeCompareCheckBox.isChecked()) {
            nightClockCheckBox.setChecked(false);
        }
        saveNightSwitch();
        updateNightWaterMark();
    }

    /**
     * Used only at save time. Unlike saveNightSwitch it writes 0 when neither option is checked.
     * Example: only comparison checked gives 2, and both checked gives 3.
     */
    private void saveClockType() {
        int dayType = 0;
        if (clockTimeCheckBox.isChecked() && clockTimeCompareCheckBox.isChecked()) {
            dayType = 3;
        } else if (clockTimeCompareCheckBox.isChecked()) {
            dayType = 2;
        } else if (clockTimeCheckBox.isChecked()) {
            dayType = 1;
        }
        switches.nightSwitch.day = dayType;
    }

    private void setClockEnabled(boolean enabled) {
        clockTimeCheckBox.setEnabled(enabled);
        clockTimeCompareCheckBox.setEnabled(enabled);
    }

    /**
     * Writes day only for a nonzero selection, so unchecking both options keeps the previous code
     * in switches until saveClockType runs. enabled always follows the master box.
     */
    private void saveNightSwitch() {
        boolean isOn = nightClockCheckBox.isChecked();
        int dayType = 0;
        if (clockTimeCheckBox.isChecked() && !clockTimeCompareCheckBox.isChecked()) {
            dayType = 1;
        } else if (!clockTimeCheckBox.isChecked() && clockTimeCompareCheckBox.isChecked()) {
            dayType = 2;
        } else if (clockTimeCheckBox.isChecked() && clockTimeCompareCheckBox.isChecked()) {
            dayType = 3;
        }
        if (dayType > 0) {
            switches.nightSwitch.day = dayType;
        }
        switches.nightSwitch.enabled = isOn;
    }

    private void updateNightWaterMark() {
        PosterSwitches.NightSwitch nightSwitch = switches.nightSwitch;
        boolean isOn = nightSwitch.enabled;
        // The image depends on day. Day 0 or any unknown code falls back to the combined image.
        nightWaterMarkView.setImageResource(nightWaterMarkResId(nightSwitch.day));
        nightWaterMarkView.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    private int nightWaterMarkResId(int day) {
        switch (day) {
            case 1:
                return R.drawable.poster_night_wm_1;
            case 2:
                return R.drawable.poster_night_wm_2;
            case 3:
            default:
                return R.drawable.poster_night_wm_3;
        }
    }

    private void syncPersonalState() {
        // If every personal sub-item is off, the master is switched off, which re-enters
        // onCheckedChanged for it and saves there. The items are then saved again and the preview
        // redrawn.
        if (!headImgNameCheckBox.isChecked() && !phoneCheckBox.isChecked() && !companyNameCheckBox.isChecked() &&
                !companyLogoCheckBox.isChecked() && !keepShareDaysCheckBox.isChecked() &&
                !employmentDaysCheckBox.isChecked()
                ) {
            personalCheckBox.setChecked(false);
        }
        savePersonalItems();
        updatePersonalWaterMark();
    }

    // Builds the comma-separated list of selected personal info items
    private synchronized void savePersonalItems() {
        // The order of the checks fixes the list order: head image and name give "1,2", then 3, 4,
        // 5 and 6. Example: head image, phone and employment days give "1,2,4,6", and nothing
        // checked gives an empty string. The master flag is stored apart, so the list survives
        // while the master is off.
        boolean isPersonalOn = personalCheckBox.isChecked();
        String personalTypes = "";
        if (headImgNameCheckBox.isChecked()) {
            personalTypes = "1,2";
        }
        if (companyNameCheckBox.isChecked()) {
            personalTypes = StringUtils.isEmpty(personalTypes) ? "3" : personalTypes + ",3";
        }
        if (phoneCheckBox.isChecked()) {
            personalTypes = StringUtils.isEmpty(personalTypes) ? "4" : personalTypes + ",4";
        }
        if (keepShareDaysCheckBox.isChecked()) {
            personalTypes = StringUtils.isEmpty(personalTypes) ? "5" : personalTypes + ",5";
        }
        if (employmentDaysCheckBox.isChecked()) {
            personalTypes = StringUtils.isEmpty(personalTypes) ? "6" : personalTypes + ",6";
        }
        switches.personalSwitch.enabled = isPersonalOn;
        switches.personalSwitch.userGroups = personalTypes;
    }

    private void updateCompanyOrQrWaterMark(boolean showToast) {
        // The company mark counts only while both the personal and company switches are on. The QR
        // code wins the single preview slot. Example: personal, logo and product all on shows the
        // QR image and, when showToast is true, a toast that the two cannot be shown together.
        boolean companySwitch = switches.personalSwitch.enabled && switches.companySwitch.enabled;
        boolean productSwitch = switches.productSwitch.enabled;

        boolean isOn = companySwitch || productSwitch;
        if (companySwitch && !productSwitch) {
            companyQrWaterMarkView.setImageResource(R.drawable.poster_setting_wm_logo);
        } else if (productSwitch) {
            companyQrWaterMarkView.setImageResource(R.drawable.poster_setting_wm_qrcode);
        }
        companyQrWaterMarkView.setVisibility(isOn ? View.VISIBLE : View.GONE);
        if (showToast) {
            if (companySwitch && productSwitch) {
                ToastUtils.toastMessage(this, "产品海报的二维码和公司标志无法同时展示");
            }
        }
    }

    private void updatePersonalWaterMark() {
        String resType = switches.personalSwitch.userGroups;
        boolean isOn = false;
        // Shown only when the personal master box is checked and at least one item is listed.
        if (personalCheckBox.isChecked() && StringUtils.isNotEmpty(resType)) {
            isOn = true;
        }
        personalWaterMarkView.setImageResource(personalWaterMarkResId(switches.personalSwitch.userGroups));
        personalWaterMarkView.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    /**
     * The keys are the exact strings savePersonalItems builds, in its fixed order. Any other
     * string, including the empty one, maps to the full six-item image, and an empty list keeps
     * the view hidden anyway.
     */
    private int personalWaterMarkResId(String resType) {
        int resId;
        switch (resType) {
            case "3":
                resId = R.drawable.poster_personal_wm_3;
                break;
            case "4":
                resId = R.drawable.poster_personal_wm_4;
                break;
            case "5":
                resId = R.drawable.poster_personal_wm_5;
                break;
            case "6":
                resId = R.drawable.poster_personal_wm_6;
                break;
            case "3,4":
                resId = R.drawable.poster_personal_wm_34;
                break;
            case "3,5":
                resId = R.drawable.poster_personal_wm_35;
                break;
            case "3,6":
                resId = R.drawable.poster_personal_wm_36;
                break;
            case "4,5":
                resId = R.drawable.poster_personal_wm_45;
                break;
            case "4,6":
                resId = R.drawable.poster_personal_wm_46;
                break;
            case "5,6":
                resId = R.drawable.poster_personal_wm_56;
                break;
            case "3,4,5":
                resId = R.drawable.poster_personal_wm_345;
                break;
            case "3,4,6":
                resId = R.drawable.poster_personal_wm_346;
                break;
            case "3,5,6":
                resId = R.drawable.poster_personal_wm_356;
                break;
            case "4,5,6":
                resId = R.drawable.poster_personal_wm_456;
                break;
            case "3,4,5,6":
                resId = R.drawable.poster_personal_wm_3456;
                break;
            case "1,2":
                resId = R.drawable.poster_personal_wm_12;
                break;
            case "1,2,3":
                resId = R.drawable.poster_personal_wm_123;
                break;
            case "1,2,4":
                resId = R.drawable.poster_personal_wm_124;
                break;
            case "1,2,5":
                resId = R.drawable.poster_personal_wm_125;
                break;
            case "1,2,6":
                resId = R.drawable.poster_personal_wm_126;
                break;
            case "1,2,3,4":
                resId = R.drawable.poster_personal_wm_1234;
                break;
            case "1,2,3,5":
                resId = R.drawable.poster_personal_wm_1235;
                break;
            case "1,2,3,6":
                resId = R.drawable.poster_personal_wm_1236;
                break;
            case "1,2,4,5":
                resId = R.drawable.poster_personal_wm_1245;
                break;
            case "1,2,4,6":
                resId = R.drawable.poster_personal_wm_1246;
                break;
            case "1,2,5,6":
                resId = R.drawable.poster_personal_wm_1256;
                break;
            case "1,2,3,4,5":
                resId = R.drawable.poster_personal_wm_12345;
                break;
            case "1,2,3,4,6":
                resId = R.drawable.poster_personal_wm_12346;
                break;
            case "1,2,3,5,6":
                resId = R.drawable.poster_personal_wm_12356;
                break;
            case "1,2,4,5,6":
                resId = R.drawable.poster_personal_wm_12456;
                break;
            case "1,2,3,4,5,6":
            default:
                resId = R.drawable.poster_personal_wm_123456;
                break;
        }

        return resId;
    }

    /**
     * Shared by toolbar back and hardware back: left is the no-save choice, right the save choice.
     */
    private void showSaveDialog(TipsDialog.BaseTipListener listener) {
        new TipsDialog.Builder(this)
                .setStyle(2)
                .setMessage("是否保存叠加设置？")
                .setLeftText("不保存")
                .setRightText("保存")
                .setRightButtonColor(R.color.text_orange)
                .setListener(listener)
                .build().show();
    }

    private void updateBottomLayoutVisibility() {
        // Visible while the personal master or the product box is checked. It is recalculated only
        // on toggles of those boxes and of the logo box.
        boolean isOn = personalCheckBox.isChecked() || productCheckBox.isChecked();
        bottomWaterMarkLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches on a background thread and continues on the UI thread. companyValid changes only on
     * a non-faulted, non-null result, so a failed call keeps the last answer. When the company is
     * not valid and the stored company switch is on, the presenter's settings are changed at once:
     * company off, personal off too if no personal mark type is set, saved, and a change event
     * posted.
     */
    private void checkCompanyValid(final int companyId) {
        Task.callInBackground(new Callable<PosterCompanyValidDTO>() {
            @Override
            public PosterCompanyValidDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).fetchPosterCompanyValid(companyId);
            }
        }).continueWith(task -> {
            PosterCompanyValidDTO dto = task.getResult();
            if (!task.isFaulted() && dto != null) {
                companyValid = dto.isExist;
            }
            boolean hasMsg = dto != null && StringUtils.isNotEmpty(dto.msg);
            companyValidMsg = hasMsg ? dto.msg : "";
            showCompanyLogoTips = hasMsg && !companyValid;

            boolean companySwitchOn = SharePosterPresenter.isCompanySwitchEnabled();
            String personalMarkType = SharePosterPresenter.getPersonalMarkType();
            if (!task.isFaulted() && dto != null && !companyValid && companySwitchOn) {
                SharePosterPresenter.setCompanySwitch(false);
                if (StringUtils.isEmpty(personalMarkType)) {
                    SharePosterPresenter.setPersonalSwitch(false);
                }
                SharePosterPresenter.saveSwitches();
                switches.companySwitch.enabled = false;
                EventBus.getDefault().post(new PosterSettingChangeEvent());
            }
            // View updates run only while the activity is not finishing. Unchecking the logo box
            // re-enters onCheckedChanged and returns early, so it does not itself mark the screen
            // changed; syncPersonalState then saves the items and may switch the master off.
            if (!isFinishing()) {
                if (companyLogoCheckBox.isChecked() && !companyValid)
                    companyLogoCheckBox.setChecked(false);
                syncPersonalState();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_modify_personal_info:
                // The profile link goes through the router, and the phone link shows the
                // change-phone dialog with poster wording.
                Router.forUrl(this, RouterConstants.buildUri("me/profile")).navigate();
                break;
            case R.id.tv_modify_phone:
                new ChangePhoneTipsDialog(this)
                        .setPhoneMessage("海报")
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Hardware back with unsaved changes is consumed here. Whichever dialog button is pressed
        // then replays the original key code and event into the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && changed) {
            showSaveDialog(new TipsDialog.DoubleListener() {
                @Override
                public void onLeftClick() {
                    PosterSettingActivity.super.onKeyDown(keyCode, event);
                }

                @Override
                public void onRightClick() {
                    saveAllSettings();
                    PosterSettingActivity.super.onKeyDown(keyCode, event);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the clock type, personal list and logo flag from the boxes, then hands switches to
     * the presenter and posts a change event. Date, product and night enabled values were already
     * written into switches on each toggle.
     */
    private void saveAllSettings() {
        saveClockType();
        savePersonalItems();
        saveCompanyLogoSwitch();
        SharePosterPresenter.updateSwitches(switches);
        EventBus.getDefault().post(new PosterSettingChangeEvent());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Only state 1 closes the screen; a null event or any other state is ignored.
        if (event != null && event.state == 1) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Runs on first show and on every return, such as from the profile or certification page,
        // so both checks use the current account.
        super.onResume();
        companyId = AccountManager.getInstance().getAccount().companyId;
        checkCompanyValid(companyId);
        checkAuthentication();
    }


    private void checkAuthentication() {
        // Skipped when logged out. On a successful result with data, it stores the data in
        // GlobalVariable and re-applies the product box rule. That setChecked fires
        // onCheckedChanged if the state flips, which can mark the screen changed and save the new
        // product value.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        Task.callInBackground(new Callable<AuthenticatedDTO>() {
            @Override
            public AuthenticatedDTO call() throws Exception {
                return ServiceManager.fetchService(UserStore.class)
                        .checkAuthenticated(AccountManager.getInstance().getAccount().ssoid);
            }
        }).continueWith(task -> {
            AuthenticatedDTO dto = task.getResult();
            if (task.isFaulted() || dto == null) {
                return null;
            }
            if (dto.data != null) {
                GlobalVariable.authenticatedData = dto.data;
                productCheckBox.setChecked(
                        switches.productSwitch.enabled &&
                                GlobalVariable.isCommonProductOff()
                );
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }


    @Override
    protected void rightAction() {
        // The save button saves and closes without the save dialog.
        super.rightAction();
        saveAllSettings();
        finish();
    }

    /**
     * Includes the logo box, so all six items follow the personal master.
     */
    private void setPersonalItemsEnabled(boolean enabled) {
        headImgNameCheckBox.setEnabled(enabled);
        phoneCheckBox.setEnabled(enabled);
        companyLogoCheckBox.setEnabled(enabled);
        companyNameCheckBox.setEnabled(enabled);
        keepShareDaysCheckBox.setEnabled(enabled);
        employmentDaysCheckBox.setEnabled(enabled);
    }


    /**
     * Empty body; the values passed in are carried only by the annotated parameters.
     */
    @SensorsTrace("icon_click")
    private void analyIconClick(@SensorsTraceParam("title") String enterTitle,
                                @SensorsTraceParam("type") String labelType,
                                @SensorsTraceParam("later_status") int laterStatus) {
    }

    /**
     * Empty body. onCheckedChanged calls it once with a position inside some cases and again at
     * the end with a null position.
     */
    @SensorsTrace(type = 5)
    private void setAnalyProperties(@SensorsTraceContext Context context,
                                    @SensorsTraceView View view,
                                    @SensorsTraceParam("event_type") String eventType,
                                    @SensorsTraceParam("status") String status,
                                    @SensorsTraceParam("position") String position) {
    }

    /**
     * Empty body; it is called with the signing dialog's buttons as the view.
     */
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam("event_type") String eventType,
                               @SensorsTraceParam("type") String type) {
    }


}
