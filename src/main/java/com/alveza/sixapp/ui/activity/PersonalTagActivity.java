/*
 * Edits the user's profile tags, at most three, chosen from a fixed grid of nine strings or typed
 * in. selectedTags starts as the saved account tags split on ';' and is the one list that the
 * three slot views, the grid highlighting and the save call all follow. Adds fill the first empty
 * slot, and removals rebuild all slots from the list. Save sends the list through UserController,
 * and a successful UploadProfileEvent stores it joined with ';', returns 200 and closes. Back with
 * unsaved changes, compared to the saved tags ignoring order, asks before discarding.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.base.util.CollectionUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.UploadProfileEvent;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalTagActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener {
    private MyGridView tagGrid;
    private EditText tagInput;
    private KnoTagsAdapter tagsAdapter;
    private View addTagButton;
    private LinearLayout editLayout;
    private InputMethodManager inputMethodManager;
    private TextView tagView0;
    private TextView tagView1;
    private TextView tagView2;
    /**
     * The three slot views in order; after refreshTagViews slot i shows selectedTags entry i, so
     * the list must stay at three entries or fewer.
     */
    private TextView[] tagViews;
    /**
     * Fixed grid choices, filled once in initViews; grid positions index straight into this list.
     */
    private List<String> allTags;
    /**
     * Current choice in insertion order; save and the unsaved-change check use this list, not the
     * slot texts.
     */
    private List<String> selectedTags;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_personal_tag);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initial() {
        initViews();
        bindListeners();
    }

    @Override
    public void onBackPressed() {
        // If the current tags match the saved ones, ignoring order, back closes at once; otherwise
        // the give-up dialog asks first.
        if (isSameAsSaved()) {
            super.onBackPressed();
        } else {
            showGiveUpDialog();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewID = v.getId();
        switch (viewID) {
            case R.id.tv_tag_0:
                removeTag(tagView0);
                break;
            case R.id.tv_tag_1:
                removeTag(tagView1);
                break;
            case R.id.tv_tag_2:
                removeTag(tagView2);
                break;
            case R.id.tv_tag_add:
                addTag();
                break;
            case R.id.kno_tag_edit_ll:
                // Tapping the surrounding layout hides the keyboard and moves focus off the input.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                editLayout.requestFocus();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Three tags is the cap, so a fourth pick only shows a toast.
        if (selectedTags.size() == 3) {
            ToastUtils.toastMessage(this, getString(R.string.tag_up_limit));
        } else {
            // Picking a tag that is already chosen shows a toast instead of adding a duplicate.
            if (!selectedTags.contains(allTags.get(position))) {
                for (TextView tag : tagViews) {
                    if (TextUtils.isEmpty(tag.getText())) {
                        tag.setText(allTags.get(position));
                        setTagSelected(tag, true);

                        selectedTags.add(allTags.get(position));
                        // Redraws the grid so the picked cell switches to the selected style.
                        tagsAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                ToastUtils.toastMessage(this, getString(R.string.tag_not_same));
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProfileEvent(UploadProfileEvent event) {
        if(isFinishing()){
            return;
        }
        // state 1: success, state 3: failure
        switch (event.state) {
            case 3:
                ToastUtils.toastMessage(this, getString(R.string.modify_fail));
                break;
            case 1:
                ToastUtils.toastMessage(this, getString(R.string.modify_success));
                // Stores the list as one ';'-joined string, the same form loadSavedTags splits,
                // e.g. [A, B] is saved as A;B.
                AccountManager.getInstance().saveField(AccountManager.NameKey.TAGS, joinTags());
                // Code 200 tells the caller the tags changed; initViews set RESULT_OK as the
                // default.
                setResult(200);
                finish();
                break;
        }
        hideLoading();
    }

    public void showGiveUpDialog() {
        getAlertDialog().setTitleText(getString(R.string.giveup_edit)).setMessage(getString(R.string.giveup_edit_msg))
                .setOkButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This OK button is the dialog's way to discard and close; touching
                        // outside is turned off below.
                        getAlertDialog().dismissIfShowing();
                        PersonalTagActivity.this.finish();
                    }
                });
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        saveTags();
    }

    protected void bindListeners() {
        tagGrid.setOnItemClickListener(this);
        addTagButton.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        tagView0.setOnClickListener(this);
        tagView1.setOnClickListener(this);
        tagView2.setOnClickListener(this);
    }

    protected void initViews() {
        setTitle(getString(R.string.info_tag));
        setRightButtonText(R.string.save);
        allTags = new ArrayList<String>();
        selectedTags = new ArrayList<String>();
        // Replaces the empty list just created with the saved tags.
        selectedTags = loadSavedTags();

        allTags.add(getString(R.string.tag_ensure));
        allTags.add(getString(R.string.tag_financial));
        allTags.add(getString(R.string.tag_baby));
        allTags.add(getString(R.string.tag_child));
        allTags.add(getString(R.string.tag_reserve));
        allTags.add(getString(R.string.tag_medical));
        allTags.add(getString(R.string.tag_complex));
        allTags.add(getString(R.string.tag_couple));
        allTags.add(getString(R.string.tag_personal));
        tagView0 = (TextView) findViewById(R.id.tv_tag_0);
        tagView1 = (TextView) findViewById(R.id.tv_tag_1);
        tagView2 = (TextView) findViewById(R.id.tv_tag_2);
        tagViews = new TextView[] { tagView0, tagView1, tagView2 };

        tagGrid = (MyGridView) findViewById(R.id.gv);

        tagInput = (EditText) findViewById(R.id.et_add_tag);

        editLayout = (LinearLayout) findViewById(R.id.kno_tag_edit_ll);

        addTagButton = findViewById(R.id.tv_tag_add);

        tagsAdapter = new KnoTagsAdapter();
        tagGrid.setAdapter(tagsAdapter);
        refreshTagViews();
        // Default result, so leaving without a successful save reports RESULT_OK.
        setResult(RESULT_OK);
    }

    /**
     * Grid adapter over allTags; getItem returns the position, and onItemClick reads allTags
     * directly.
     */
    class KnoTagsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allTags.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(PersonalTagActivity.this, R.layout.gridview_item_tags, null);
            }
            TextView tagText = (TextView) convertView.findViewById(R.id.gv_item_tv);
            String tag = allTags.get(position);
            tagText.setText(tag);
            // A cell is styled selected whenever its text is in selectedTags, so a typed tag equal
            // to a grid choice also lights that cell.
            if (selectedTags.contains(tag)) {
                setTagSelected(tagText, true);
            } else {
                tagText.setTag("");
                setTagSelected(tagText, false);
            }
            return convertView;
        }
    }

    private void refreshTagViews() {
        for (TextView tagView : tagViews) {
            // Clears every slot first so a removal leaves no gap: removing the first of A, B, C
            // shows B, C and an empty third slot.
            tagView.setText("");
            setTagSelected(tagView, false);
        }
        for (int i = 0; i < selectedTags.size(); i++) {
            tagViews[i].setText(selectedTags.get(i));
            setTagSelected(tagViews[i], true);
        }
    }

    private void addTag() {
        // Semicolons are stripped because the saved form separates tags with ';', e.g. input " a;b
        // " becomes "ab".
        String tag = tagInput.getText().toString().replace(";", "").trim();
        if (selectedTags.size() == 3) {
            inputMethodManager.hideSoftInputFromWindow(tagInput.getWindowToken(), 0);
            ToastUtils.toastMessage(this, getString(R.string.tag_up_limit));
            return;
        }
        if (!StringUtils.isEmpty(tag)) {
            if (selectedTags.contains(tag)) {
                inputMethodManager.hideSoftInputFromWindow(tagInput.getWindowToken(), 0);
                ToastUtils.toastMessage(this, getString(R.string.tag_not_same));
                tagInput.setText("");
                return;
            }
            // With fewer than three selected, the empty slots sit after the filled ones, so one is
            // always found here.
            for (TextView tagView : tagViews) {
                if (TextUtils.isEmpty(tagView.getText())) {
                    tagView.setText(tag);
                    tagInput.setText("");
                    setTagSelected(tagView, true);

                    selectedTags.add(tag);
                    tagsAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            ToastUtils.toastMessage(this, getString(R.string.tag_not_empty));
        }
        // Reached after an add or after the empty-text toast; the early returns above hide the
        // keyboard themselves.
        inputMethodManager.hideSoftInputFromWindow(tagInput.getWindowToken(), 0);
    }

    private void removeTag(TextView tagView) {
        if (StringUtils.isNotEmpty(tagView.getText().toString())) {
            // Removes the first equal entry; duplicates are never added, so it is the only one.
            selectedTags.remove(tagView.getText().toString());
            tagView.setText("");
            setTagSelected(tagView, false);

            refreshTagViews();
            tagsAdapter.notifyDataSetChanged();
        }
    }

    private List<String> loadSavedTags() {
        List<String> savedtags = new ArrayList<String>();
        // Saved tags are one ';'-separated string, e.g. "A;B" gives [A, B]; an empty string gives
        // an empty list.
        String savedTagString = AccountManager.getInstance().getAccount().tags.toString().trim();
        if (!StringUtils.isEmpty(savedTagString)) {
            String[] tags = savedTagString.split(";");
            for (String tag : tags) {
                savedtags.add(tag);
            }
        }
        return savedtags;
    }

    private void setTagSelected(TextView tag, boolean selected) {
        if (selected) {
            tag.setBackgroundResource(R.drawable.tag_txt_shape_selected);
            tag.setTextColor(Color.WHITE);
        } else {
            tag.setBackgroundResource(R.drawable.tag_txt_shape);
            tag.setTextColor(Color.BLACK);
        }
    }

    private String joinTags() {
        String res = "";
        for (String tag : selectedTags) {
            // Builds "A;B;" and then drops the last character, giving "A;B"; an empty list returns
            // "".
            res += tag + ";";
        }
        if (!CollectionUtils.isEmpty(selectedTags)) {
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }

    private boolean isSameAsSaved() {
        // Compares size plus containment: [A, B] against saved [B, A] counts as the same, [A]
        // against [A, B] does not.
        return selectedTags.size() == loadSavedTags().size() && containsAllSaved();
    }

    private boolean containsAllSaved() {
        for (int i = 0; i < loadSavedTags().size(); i++) {
            if (!selectedTags.contains(loadSavedTags().get(i))) {
                return false;
            }
        }
        return true;
    }

    private void saveTags() {
        showLoading();
        // onUploadProfileEvent hides this loading indicator when its event arrives.
        UserController.setTags(selectedTags);
    }
}
