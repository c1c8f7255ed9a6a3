/*
 * Lets the user edit the tag set of one customer record passed in the launching intent. Two
 * TagViews share the tag state: the top one holds the selected tags followed by an input EditText,
 * and the bottom one shows every known tag as a checkbox whose toggles arrive in onTagChecked and
 * are mirrored into the top view. Typing filters the known tags into a suggestion list, and Enter,
 * a tap on the outer layout or the Done button turns the typed text into a tag. Done splits the
 * selected tags into server ids and new names and saves the customer through CustomsManager. The
 * screen finishes once an EventBus CustomInfoEvent reports success.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.controller.event.TagChangeEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.CustomTagData;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.event.CustomInfoEvent;
import com.alveza.sixapp.custom.event.CustomTagGetEvent;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.dto.CustomTagDTO;
import com.alveza.sixapp.ui.adapter.ExistTagAdapter;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.TagView;
import com.alveza.sixapp.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomEditOrAddTagActivity extends ToolBarCommonActivity
        implements TextWatcher, AdapterView.OnItemClickListener, TagView.OnTagCheckListener {
    /**
     * Caps typed tag text at 20 characters through the LengthFilter, and sets the threshold for
     * the over-length toast in onTextChanged.
     */
    private static final int MAX_LENGTH = 20;
    /**
     * State value that EventBus result events carry on success; both event handlers switch on it.
     */
    private static final int STATE_SUCCESS = 1;
    private TagView selectedTagView;
    private TagView allTagView;
    private EditText inputEdit;
    private ListView tagListView;
    private ExistTagAdapter tagAdapter;

    /**
     * Customer being edited, read from the "custom" extra in loadData; updateCustom overwrites its
     * label fields before saving.
     */
    private Custom custom;

    /**
     * Snapshot of the tags the customer had on opening; hasChanged compares the top TagView
     * against it, so edits must go to the views and not to this list.
     */
    private List<CustomTagData> selectedTags = new ArrayList<>();
    /**
     * Every known tag, parsed from the "custom_tags" preference; stays null while that cache is
     * empty, which is why onTextChanged checks for null.
     */
    private List<CustomTagData> allTags;

    /**
     * Does nothing when either argument is null, so no screen opens without a customer.
     */
    public static void start(Context context, Custom custom) {
        if (context != null && custom != null) {
            Intent intent = new Intent(context, CustomEditOrAddTagActivity.class);
            intent.putExtra("custom", custom);
            context.startActivity(intent);
        }
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_edit_or_add_personal_tag);
        setTitle(getString(R.string.info_tag));
        setRightButtonText(R.string.done);
        setToolbarVisible(false);
    }

    @Override
    protected void initial() {
        // Order matters: views must exist before listeners attach to them, and loadData fills
        // those views.
        initViews();
        initListeners();
        loadData();
    }

    protected void initViews() {
        selectedTagView = (TagView) findViewById(R.id.tag_select);
        allTagView = (TagView) findViewById(R.id.tag_all);
        tagListView = (ListView) findViewById(R.id.listview);
        tagAdapter = new ExistTagAdapter(this);
        tagListView.setAdapter(tagAdapter);
    }

    protected void initListeners() {
        allTagView.setOnTagCheckListener(this);
        // The activity itself handles clicks on the outer layout; onClick picks them out by id.
        findViewById(R.id.layout).setOnClickListener(this);
        tagListView.setOnItemClickListener(this);
    }

    protected void loadData() {
        CustomTagDTO customTagData = null;
        String customTags = PreferenceManager.getStringData("custom_tags");
        customTagData = GsonUtils.fromJson(customTags, CustomTagDTO.class);

        if (customTagData != null) {
            allTags = customTagData.getData();
        } else {
            // No cached tags yet: fetch them, loadData() runs again once they arrive
            ToastUtil.showLoading(this);
            CustomerController.getCustomTag();
        }

        // The customer is read after the cache check, so this runs on the cache-miss path too,
        // with allTags still null.
        custom = (Custom) getIntent().getSerializableExtra("custom");
        selectedTags = custom.getTags(allTags);

        // The input field is added after the selected tags so it is the last child of the top
        // view; dispatchKeyEvent relies on it being there when it counts children.
        selectedTagView.setTagsInTopShow(selectedTags);
        initInputView();
        selectedTagView.addView(inputEdit);
        allTagView.setTagsAll(allTags);

        // Checks each initially selected tag in the full list so both views start out in
        // agreement.
        allTagView.setTagsChecked(true, selectedTags.toArray(new CustomTagData[selectedTags.size()]));
    }

    /**
     * Marked for API 16 because setBackground(Drawable) needs that level.
     */
    @TargetApi(16)
    private void initInputView() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelOffset(R.dimen.dp_25));
        inputEdit = new EditText(this);
        inputEdit.setMaxLines(1);
        inputEdit.setTextColor(ContextCompat.getColor(this, R.color.orange));
        inputEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_LENGTH)});
        inputEdit.setLayoutParams(lp);
        inputEdit.setHint(getString(R.string.input_tag_content));
        inputEdit.setHintTextColor(ContextCompat.getColor(this, R.color.hint_color));
        inputEdit.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_edit_name_text_bg));

        // Routes each edit to onTextChanged, which refreshes the suggestion list.
        inputEdit.addTextChangedListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // With one child or fewer there is no tag to delete, only the input field, so
                // Delete behaves normally.
                if (selectedTagView.getChildCount() <= 1) {
                    return super.dispatchKeyEvent(event);
                }

                if (StringUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    // Index of the last tag checkbox, e.g. 2 when three tags are selected.
                    int index = selectedTagView.getTagChildView().size() - 1;
                    // Input is empty: delete removes the last selected tag
                    CustomTagData data = (CustomTagData) selectedTagView.getTagChildView().get(index).getTag();
                    // Unchecks the tag in the full list and removes it from the top view so the
                    // two views stay in step; returning true consumes the key.
                    allTagView.setTagsChecked(false, data);
                    selectedTagView.removeTag(data);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (StringUtils.isNotEmpty(inputEdit.getText().toString().trim())) {
                    addInputTag();
                    // The tag is added, but false reports the Enter event as not consumed.
                    return false;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns false when the trimmed name is already selected (with a toast) or when addTag
     * refuses it. A name that equals a known tag's label only checks that tag in the full list and
     * returns true, leaving the input text as it is. Matching is exact after trimming, so "VIP "
     * matches a tag named "VIP".
     */
    private boolean addInputTag() {
        for (CheckBox box : selectedTagView.getTagChildView()) {
            if (box.getText().equals(inputEdit.getText().toString().trim())) {
                ToastUtils.toastMessage(this, getString(R.string.already_input_tag));
                return false;
            }
        }
        for (CheckBox box : allTagView.getTagChildView()) {
            if (box.getText().equals(inputEdit.getText().toString().trim())) {
                CustomTagData customTagData = (CustomTagData) box.getTag();
                if (customTagData != null) {
                    allTagView.setTagsChecked(true, customTagData);
                    return true;
                }
            }
        }

        // Built from the name alone; submitTags sends tags whose id is 0 as new names rather than
        // ids.
        CustomTagData data = new CustomTagData(inputEdit.getText().toString().trim());
        if (selectedTagView.addTag(data)) {
            AndroidUtils.hideSoftKeyBoard(getWindow());
            allTagView.setTagsChecked(true, data);
            inputEdit.setText("");
            return true;
        }
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A tap on the outer layout first closes an open suggestion list; only when none is
        // showing does it commit typed text as a tag. The keyboard is hidden in both cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout:
                if (tagListView.isShown()) {
                    tagListView.setVisibility(View.GONE);
                } else if (StringUtils.isNotEmpty(inputEdit.getText().toString().trim())) {
                        addInputTag();
                }

                AndroidUtils.hideSoftKeyBoard(getWindow());
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void rightAction() {
        // With empty input, an empty selection asks for confirmation before submitting and any
        // other selection submits at once. With text, it submits only when addInputTag accepts the
        // text, so a duplicate name stops the submit.
        super.rightAction();
        String inputTag = inputEdit.getText().toString().trim();
        if (StringUtils.isEmpty(inputTag)) {
            if (selectedTagView.getTagChildView().size() == 0) {
                showNoTagDialog();
            } else {
                submitTags();
            }
        } else if (addInputTag()) {
            submitTags();
        }
    }

    private void submitTags() {
        // Finishes without saving when nothing changed; otherwise it saves through updateCustom
        // and waits for its result event.
        if (!hasChanged()) {
            finish();
        } else {
            List<CustomTagData> selectedDatas = new ArrayList<CustomTagData>();
            for (CheckBox box : selectedTagView.getTagChildView()) {
                CustomTagData data = (CustomTagData) box.getTag();
                if (data != null) {
                    selectedDatas.add(data);
                }
            }
            // Tags with an id already exist on the server, the others are newly typed
            List<CustomTagData> inputTags = new ArrayList<>();
            List<String> existTags = new ArrayList<>();
            for (CustomTagData data : selectedDatas) {
                if (data.getId() != 0) {
                    existTags.add(String.valueOf(data.getId()).trim());
                } else {
                    inputTags.add(data);
                }
            }
            String[] existTagIds = existTags.toArray(new String[existTags.size()]);
            // Ids are joined with commas, e.g. ids 12 and 7 become "12,7".
            StringBuffer existtag = new StringBuffer();
            if (existTagIds.length > 0) {
                for (String id : existTagIds) {
                    existtag.append(id + ",");
                }
            }

            // Drops the trailing comma; with no existing ids the builder stays empty and "" is
            // sent.
            if (existtag.length() > 0) {
                existtag.deleteCharAt(existtag.length() - 1);
            }
            updateCustom(existtag.toString(), inputTags);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header count so the list position indexes the adapter data.
        CustomTagData data = tagAdapter.getItem(position - tagListView.getHeaderViewsCount());

        // A suggestion already selected, matched by name, only shows a toast; it is still tracked
        // before returning so every click is recorded.
        for (CheckBox box : selectedTagView.getTagChildView()) {
            if (box.getText().equals(data.getName())) {
                ToastUtils.toastMessage(this, getString(R.string.already_input_tag));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
        }
        selectedTagView.addTag(data);
        allTagView.setTagsChecked(true, data);

        // Clearing the input also runs onTextChanged, which hides the list again.
        inputEdit.setText("");
        tagListView.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagChangeEvent(TagChangeEvent event) {
        // Unchecks every full-list box whose label equals the event tag's name.
        for (CheckBox box : allTagView.getTagChildView()) {
            if (box.getText().equals(event.data.getName())) {
                box.setChecked(false);
            }
        }
    }

    @Override
    public void onTagChecked(boolean isSelected, CustomTagData data) {
        // Callback from the full-list view. If a top tag has the same name, unchecking removes it
        // and checking leaves it alone, so no duplicate appears. With no name match the tag is
        // added.
        List<CheckBox> all = selectedTagView.getTagChildView();
        for (CheckBox box : all) {
            CustomTagData customTagData = (CustomTagData) box.getTag();
            if (data.getName().equals(customTagData.getName())) {
                if (!isSelected) {
                    selectedTagView.removeTag(data);
                }
                return;
            }
        }
        selectedTagView.addTag(data);
    }

    public boolean hasChanged() {
        // Order-sensitive: unchanged only with the same count and the same name at each index.
        // Snapshot [A, B] against shown [B, A] counts as changed.
        if (selectedTags.size() == selectedTagView.getTagChildView().size()) {
            for (int i = 0; i < selectedTags.size(); i++) {
                if (!selectedTags.get(i).getName().equals(selectedTagView.getTagChildView().get(i).getText())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public void showGiveUpDialog() {
        // The positive button leaves without saving; outside touches are disabled so the user must
        // choose a button.
        getAlertDialog().setTitleText(getString(R.string.giveup_edit))
                .setMessageText(getString(R.string.giveup_edit_msg))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        getAlertDialog().dismissDialog();
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().showDialog(CommAlertDialog.Style.TWO_BUTTON);
    }


    public void showNoTagDialog() {
        // Confirming still calls submitTags, which saves an empty tag set when the customer had
        // tags, or just finishes when it had none and nothing changed.
        getAlertDialog().
                setTitleText(getString(R.string.You_are_not_adding_any_tags_for_the_time_being)).
                setMessageText(getString(R.string.Whether_to_leave_the_current_page)).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        getAlertDialog().dismissDialog();
                        submitTags();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().showDialog(CommAlertDialog.Style.TWO_BUTTON);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation only when the selection differs from the snapshot.
        if (hasChanged()) {
            showGiveUpDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void updateCustom(String existTag, List<CustomTagData> datas) {
        // The dialog cannot be cancelled; onfinal dismisses it when the save result arrives. label
        // receives the comma-joined ids and labels the new-name tags.
        LoadingDialog.showUncancelableLoading(this, getString(R.string.custom_update_ing));
        custom.label = existTag;
        custom.labels = datas;
        // A birthday not in yyyy-MM-dd form is taken as a timestamp and formatted
        if (StringUtils.isNotEmpty(custom.birthday)) {
            if (!DateUtils.isIllgaleDate(custom.birthday, new SimpleDateFormat("yyyy-MM-dd",
                    Locale.CHINA))) {
                custom.birthday = DateUtils.formatyymmdd(Long.valueOf(custom.birthday));
            }
        }
        // No callback is passed; the result comes back as a CustomInfoEvent to onfinal.
        CustomsManager.getInstance().saveCustom(custom, null);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit re-filters the known tags by substring on the trimmed input, e.g. "VI" matches
        // both "VIP" and "VIVID". The list shows only with at least one match; empty input or no
        // cache hides it.
        if (allTags != null && StringUtils.isNotEmpty(inputEdit.getText().toString().trim())) {
            List<CustomTagData> filteredTags = new ArrayList<>();
            for (CustomTagData data : allTags) {
                if (data.getName().contains(inputEdit.getText().toString().trim())) {
                    filteredTags.add(data);
                }
            }

            tagListView.setVisibility(filteredTags.size() > 0 ? View.VISIBLE : View.GONE);
            tagAdapter.setData(filteredTags);
        } else {
            tagListView.setVisibility(View.GONE);
        }

        // count is the number of characters this edit inserted, not the total length, so the
        // warning fires when one change inserts 20 or more, such as a 20-character paste.
        if (count > MAX_LENGTH - 1) {
            ToastUtils.toastMessage(this, "请不要输入超过" + MAX_LENGTH + "个字");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomTagGetEvent(CustomTagGetEvent datas) {
        // The loading dialog is dismissed for any state. On success loadData reads the preference
        // cache again instead of using datas.data, and state 3 shows an error toast; other states
        // are ignored.
        LoadingDialog.dismissLoading();
        switch (datas.state) {
            case STATE_SUCCESS: {
                if (datas.data != null && datas.data.getData() != null) {
                    loadData();
                }
                break;
            }
            case 3:
                ToastUtils.toastMessage(this, "获取标签失败，请稍后重试");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onfinal(CustomInfoEvent datas) {
        // On success with data, the saved customer is broadcast as a CustomChangeEvent, the tag
        // list is requested again and the screen closes. Success without data, or state 3, shows
        // the event message or a default failure text. Other states leave the loading dialog
        // showing.
        switch (datas.state) {
            case STATE_SUCCESS:
                LoadingDialog.dismissLoading();
                if (datas.data != null) {
                    EventBus.getDefault().post(new CustomChangeEvent(datas.data, 3));
                    CustomerController.getCustomTag();
                    finish();
                } else {
                    ToastUtils.toastMessage(this,
                            datas.msg != null ? (String) datas.msg : getString(R.string.custom_update_fail));
                }
                break;
            case 3:
                LoadingDialog.dismissLoading();
                ToastUtils.toastMessage(this,
                        datas.msg != null ? (String) datas.msg : getString(R.string.custom_update_fail));
                break;
        }
    }
}
