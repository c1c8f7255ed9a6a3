/*
 * Shows one customer's profile read-only. The Custom passed as an intent extra is drawn into the
 * name, contact, area, birthday and certificate views, then the customer's photos are fetched in
 * the background and shown in a grid. initial binds views before listeners and only then loads the
 * intent, because bindListeners and renderCustom both use the view fields. A new intent reuses the
 * screen and repeats the whole load. The toolbar's right button toggles masking of certificate
 * data, the edit row opens CustomEditOrAddActivity with the photos already loaded, and tapping the
 * tile after the last photo opens a picker for the remaining slots.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.Lunar;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.ui.adapter.CustomCertInfoAdapter;
import com.alveza.sixapp.custom.ui.adapter.CustomInfoPhotoPreViewAdapter;
import com.alveza.sixapp.custom.ui.view.CustomInfoPhoneView;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.entity.PhotoList;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class CustomInfoActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener {

    /**
     * Customer currently shown. It is replaced on every loadCustomFromIntent and is null when the
     * intent carries no "custom" extra, in which case renderCustom draws nothing.
     */
    private Custom custom = null;
    private ImageView avatarView;
    private TextView nameView;
    private TextView nickNameView;
    private TextView wxCopyView;
    private TextView genderView;
    private TextView birthdayView;
    private LinearLayout phoneContainer = null;
    private RecyclerView certRecyclerView = null;
    private LinearLayout editInfoLayout = null;
    private TextView emailView;
    private TextView areaView;
    private TextView addressView;
    private TextView zipCodeView;
    private TextView remarkView;
    private GridView photoGridView;
    private CustomInfoPhotoPreViewAdapter photoAdapter;
    private CustomCertInfoAdapter certInfoAdapter;
    /**
     * Starts false, matching the invisible icon set in setupViews. Its negation is passed to the
     * certificate adapter as the mask flag.
     */
    private boolean navbarVisible = false;
    private boolean pendingFlag;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_custom_info);
        setTitle(getString(R.string.custom_info));
        setRightButtonImage(R.drawable.ico_navbar_invisible_black);
    }

    @Override
    protected void initial() {
        // Order matters: bindListeners and loadCustomFromIntent use fields that bindViews assigns.
        bindViews();
        bindListeners();
        loadCustomFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity instance is reused, so the new extra is rendered and its photos are fetched
        // again.
        loadCustomFromIntent(intent);
    }

    protected void bindListeners() {
        photoGridView.setOnItemClickListener(this);
        wxCopyView.setOnClickListener(this);
        editInfoLayout.setOnClickListener(this);
        // Reports taps on the toolbar's right button to analytics with these two labels.
        analyAppClick(this, getRightButtonView(), "按钮点击", "编辑");
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        toggleNavbarVisibility();
    }

    /**
     * Flips the flag, masks certificate entries when the flag is false and swaps the icon. Because
     * the flag starts false, the first tap unmasks. It relies on certInfoAdapter, which only
     * renderCustom creates.
     */
    private void toggleNavbarVisibility() {
        navbarVisible = !navbarVisible;
        certInfoAdapter.setMasked(!navbarVisible);
        setRightButtonImage(navbarVisible ? R.drawable.ico_navbar_visible_black : R.drawable.ico_navbar_invisible_black);
    }

    protected void bindViews() {
        avatarView = (ImageView) findViewById(R.id.img_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        wxCopyView = (TextView) findViewById(R.id.tv_get_wx);
        genderView = (TextView) findViewById(R.id.tv_gender);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        phoneContainer = (LinearLayout) findViewById(R.id.ll_phone);
        certRecyclerView = (RecyclerView) findViewById(R.id.ll_cert);
        editInfoLayout = (LinearLayout) findViewById(R.id.ll_edit_info);
        emailView = (TextView) findViewById(R.id.tv_email);
        areaView = (TextView) findViewById(R.id.tv_custom_area);
        addressView = (TextView) findViewById(R.id.tv_custom_addr);
        zipCodeView = (TextView) findViewById(R.id.tv_custom_zip_code);
        remarkView = (TextView) findViewById(R.id.tv_custom_remark);
        photoGridView = (GridView) findViewById(R.id.photo_gridview);
        // The photo adapter exists before any data arrives; showPhotos fills it later.
        photoAdapter = new CustomInfoPhotoPreViewAdapter(this);
        photoGridView.setAdapter(photoAdapter);
    }

    public void renderCustom() {
        if (custom == null) return;
        nameView.setText(custom.name);
        nickNameView.setText(custom.nickName);
        // The copy action is hidden when there is no nick name, since onClick would have nothing
        // to copy.
        wxCopyView.setVisibility(StringUtils.isNotEmpty(custom.nickName) ? View.VISIBLE : View.GONE);

        if (StringUtils.isNotEmpty(custom.avatar))
            avatarView.setImageURI(Uri.parse(custom.avatar));

        // Gender 1 and 2 each pick their own string; every other value falls to the "none" string.
        switch (custom.gender) {
            case 1:
                genderView.setText(getString(R.string.custom_gender_man));
                break;
            case 2:
                genderView.setText(getString(R.string.custom_gender_woman));
                break;
            default: {
                genderView.setText(getString(R.string.custom_gender_none));
            }
            break;
        }
        emailView.setText(custom.email);

        // Cleared first so each present part is appended to the text already there, separated by
        // two spaces. For example, province "A", city "B" and district "C" give "A  B  C", and an
        // absent part is simply skipped.
        areaView.setText("");
        if (StringUtils.isNotEmpty(custom.province)) {
            areaView.setText(custom.province);
        }
        if (StringUtils.isNotEmpty(custom.city)) {
            areaView.setText(String.format("%s  %s", areaView.getText(), custom.city));
        }
        if (StringUtils.isNotEmpty(custom.district)) {
            areaView.setText(String.format("%s  %s", areaView.getText(), custom.district));
        }

        addressView.setText(custom.address);
        zipCodeView.setText(custom.zipCode != null ? custom.zipCode.toString() : "");
        remarkView.setText(custom.remark);

        // Old rows are dropped so that a re-render after a new intent does not stack phone rows.
        phoneContainer.removeAllViews();

        // With no contact list a single blank row is shown. Otherwise there is one row per
        // non-null entry, and each row's call icon is reported to analytics.
        if (custom.getContactInfos() == null || custom.getContactInfos().isEmpty()) {
            CustomInfoPhoneView customInfoPhoneView = new CustomInfoPhoneView(this);
            customInfoPhoneView.resetPhoneView();
            phoneContainer.addView(customInfoPhoneView);
        } else {
            for (ContactInfo contactInfo : custom.getContactInfos()) {
                if (contactInfo == null) continue;
                CustomInfoPhoneView customInfoPhoneView = new CustomInfoPhoneView(this);
                customInfoPhoneView.setPhone(contactInfo);
                phoneContainer.addView(customInfoPhoneView);
                analyAppClick(this, customInfoPhoneView.getPhoneImageView(), "图标点击", "拨打电话");
            }
        }


        // A new adapter is built on every render. The right button and tv_space show only when
        // there is at least one certificate, so masking can only be toggled then.
        certInfoAdapter = new CustomCertInfoAdapter(this, custom.getCertInfos());
        certRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        certRecyclerView.setAdapter(certInfoAdapter);
        if (custom.getCertInfos() == null || custom.getCertInfos().isEmpty()) {
            findViewById(R.id.tv_space).setVisibility(View.GONE);
            setRightButtonVisible(false);
        } else {
            findViewById(R.id.tv_space).setVisibility(View.VISIBLE);
            setRightButtonVisible(true);
        }

        int birthdayType = custom.birthdayType;
        // birthday is parsed as epoch milliseconds, so a non-numeric string throws
        // NumberFormatException here.
        if (StringUtils.isNotEmpty(custom.birthday)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(custom.birthday));
            // Types 0 and 1 show the Gregorian date, with the month shifted by one because
            // Calendar months start at 0 (a March 5 date gives 3 and 5); only type 1 includes the
            // year. Any other type is converted to a lunar date, type 2 through Lunar.toString and
            // the rest through getLunarString.
            switch (birthdayType) {
                case 0:
                case 1:
                    String birthdayStr;
                    if (birthdayType == 1) {
                        birthdayStr = String.format(getString(R.string.custom_birthday_has_year),
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.DAY_OF_MONTH));
                    } else {
                        birthdayStr = String.format(getString(R.string.custom_birthday_no_year),
                                calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.DAY_OF_MONTH));
                    }
                    birthdayView.setText(String.format(getString(R.string.custom_birthday), birthdayStr));
                    break;
                default:
                    Lunar lunar = new Lunar(calendar);
                    if (birthdayType == 2) {
                        birthdayView.setText(String.format(getString(R.string.custom_birthday_lunar), lunar.toString()));
                    } else {
                        birthdayView.setText(String.format(getString(R.string.custom_birthday_lunar), lunar.getLunarString()));
                    }
                    break;
            }
        } else {
            birthdayView.setText(getString(R.string.custom_birthday_none));
        }
    }

    protected void loadCustomFromIntent(Intent intent) {
        custom = (Custom) intent.getSerializableExtra("custom");
        renderCustom();
        // The loading indicator is hidden only in the continuation inside loadPhotos.
        ToastUtil.showLoading(this, getString(R.string.loading_data));
        if (custom != null) {
            loadPhotos(custom.customerId);
        }

    }

    /**
     * The key "custom" must match the one loadCustomFromIntent reads back with
     * getSerializableExtra.
     */
    public static void launch(Context context, Custom custom) {
        Intent intent = new Intent(context, CustomInfoActivity.class);
        intent.putExtra("custom", custom);
        context.startActivity(intent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_get_wx:
                // Copies the nick name to the clipboard and confirms with a toast; an empty name
                // does nothing.
                if (StringUtils.isNotEmpty(custom.nickName)) {
                    ClipBoardUtils.copy(custom.nickName);
                    ToastUtils.toastMessage(view.getContext(), view.getContext().getString(R.string.custom_nick_name_copy));
                }
                break;
            case R.id.ll_edit_info: {
                if (custom != null) {
                    // Passes the photos already loaded into the grid, so the editor starts from
                    // them.
                    CustomEditOrAddActivity.startWithPhotos(this, custom, photoAdapter.getItems());
                }
            }
            break;
            default:
                break;
        }

        // Click tracking runs after the handling, for every view id including ones not matched
        // above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The body is empty. Each annotated parameter is recorded under the property name it is given,
     * and the five-argument overload below also records status.
     */
    @SensorsTrace(type = 5)
    protected void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam(value = "event_type") String eventType, @SensorsTraceParam(value = "$element_content") String elementContent) {
        // 埋点由 SensorsTrace 切面处理
    }

    @SensorsTrace(type = 5)
    protected void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam(value = "event_type") String eventType, @SensorsTraceParam(value = "$element_content") String elementContent, @SensorsTraceParam(value = "status") String status) {
        // 埋点由 SensorsTrace 切面处理
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Worked case: with 4 photos the add tile sits at position 4 and the picker allows 9 - 4 =
        // 5 more. Taps on the photos themselves are only tracked.
        if (position == photoAdapter.getItems().size()) {//点击位置等于照片总数 则为添加图标
            PhotoUtils.showSelectDialog(this, 9 - photoAdapter.getItems().size());
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Fetches the photo list on a background thread, then handles the result through
     * UI_THREAD_EXECUTOR, where views may be touched.
     */
    public void loadPhotos(final long customerId) {
        Task.callInBackground(new Callable<PhotoList>() {
            @Override
            public PhotoList call() throws Exception {
                return ServiceManager.fetchService(CustomerStore.class).getCustomerPhotosList(String.valueOf(customerId));
            }
        }).continueWith(new Continuation<PhotoList, PhotoList>() {
            @Override
            public PhotoList then(Task<PhotoList> task) throws Exception {
                // If the activity is finishing, the continuation returns without touching any
                // view.
                if (isFinishing()) return null;
                ToastUtil.hideLoading();
                PhotoList photoList = task.getResult();
                // A faulted task yields no result, so both a failure and a null list end in the
                // error toast and leave the grid as it was.
                if (task.isFaulted() || photoList == null) {
                    ToastUtils.toastMessage(CustomInfoActivity.this, "获取照片失败,请稍后重试");
                } else {
                    showPhotos(photoList.getAttachements());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * A non-empty list fills the grid. A null or empty list clears the adapter and shows
     * tv_photo_none instead.
     */
    private void showPhotos(List<PhotoInfo> infoList) {
        if (infoList != null && infoList.size() > 0) {
            photoAdapter.setItems(infoList);
            photoGridView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_photo_none).setVisibility(View.GONE);
        } else {
            photoAdapter.clear();
            photoGridView.setVisibility(View.GONE);
            findViewById(R.id.tv_photo_none).setVisibility(View.VISIBLE);
        }
    }
}
