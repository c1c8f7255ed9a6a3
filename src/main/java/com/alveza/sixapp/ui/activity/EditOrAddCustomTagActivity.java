/*
 * Lets the user edit a set of chosen tags. Chosen tags sit in tagCloudView, which also holds a
 * free-text EditText added after its initial tags. tagView shows the selectable tags as checkboxes
 * and keeps them in step with the chosen list. Tags join the list when the user types and presses
 * Enter or taps the background, picks a substring suggestion, or checks a box; they leave when a
 * box is unchecked or Delete is pressed on an empty input. On finish or dialog confirm,
 * postTagEvent sends the edited list or customTagList over EventBus and the screen closes.
 */
package com.alveza.sixapp.ui.activity;

import de.greenrobot.event.EventBus;

import android.annotation.TargetApi;
import android.os.Build;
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

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.AddCustomTagEvent;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.custom.entity.CustomTagData;
import com.alveza.sixapp.ui.adapter.TagSuggestAdapter;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.widget.TagDeleteEvent;
import com.alveza.sixapp.ui.widget.TagView;
import com.alveza.sixapp.util.DeviceInfoUtils;
import com.alveza.sixapp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EditOrAddCustomTagActivity extends CustomToolBarActivity implements TextWatcher, AdapterView.OnItemClickListener,TagView.OnTagCheckListener {
	private TagView tagView;
	private TagView tagCloudView;
	private EditText inputEdit;
	private ListView existTagList;
	private TagSuggestAdapter mAdapater;
	/**
	 * Selectable tags, one per tagView checkbox in the same order, so checkbox j stands for
	 * existTags.get(j).
	 */
	private List<CustomTagData> existTags;
	/**
	 * Current suggestions; onItemClick reads entries by list position, so this must stay the list
	 * behind the shown adapter.
	 */
	private List<CustomTagData> searchTags;
	private List<CustomTagData> lableTags=new ArrayList<CustomTagData>();
	/**
	 * Baseline for hasChanges when customTagList is null.
	 */
	private List<CustomTagData> originalTags=new ArrayList<CustomTagData>();
	/**
	 * Baseline for hasChanges when present, and the list posted back when the user discards edits.
	 */
	private List<CustomTagData> customTagList=new ArrayList<CustomTagData>();
	/**
	 * Non-zero only while a TagDeleteEvent is being applied; it tells onTagChecked which id to
	 * remove.
	 */
	int id=0;
	@Override
	protected void initContent() {
		setContentView(R.layout.activity_edit_or_add_personal_tag);
		setTitle(getString(R.string.info_tag));
		// All four lists come from the caller and these casts replace the field initializers, so
		// an absent extra leaves its field null.
		lableTags=(List<CustomTagData>) getIntent().getSerializableExtra("lableList");
		existTags=(List<CustomTagData>) getIntent().getSerializableExtra("selectList");
		originalTags=(List<CustomTagData>) getIntent().getSerializableExtra("originalList");
		customTagList=(List<CustomTagData>) getIntent().getSerializableExtra("customTagList");
		setActionText(R.string.finish);
		setActionIcon(false);
	}

	@Override
	protected void initWidgets() {
		tagCloudView = (TagView) findViewById(R.id.tag_cloud_view);
		tagView = (TagView) findViewById(R.id.tag_view);
		// The chosen tags go in first and the input box is appended after them, so with no tags
		// the cloud holds one child, the case dispatchKeyEvent tests for.
		tagCloudView.setTags(lableTags, false);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, getResources()
						.getDimensionPixelOffset(R.dimen.dp_25));
		createInputEdit(layoutParams);
		tagCloudView.addView(inputEdit);
		existTagList = (ListView) findViewById(R.id.list_exist_tag1);
	}


	/**
	 * setBackground exists only from API 16 on, which this annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void createInputEdit(ViewGroup.LayoutParams params) {
		inputEdit = new EditText(EditOrAddCustomTagActivity.this);
		inputEdit.setMaxLines(1);
		inputEdit.setTextColor(getResources().getColor(R.color.orange));
		// Input is capped at 20 characters; onTextChanged also warns when one change brings 20 or
		// more.
		inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		inputEdit.setLayoutParams(params);
		inputEdit.setHint(getString(R.string.input_tag_content));
		inputEdit.setHintTextColor(getResources().getColor(R.color.hint_color));
		inputEdit.setBackground(getResources().getDrawable(R.drawable.selector_edit_name_text_bg));
	}

	@Override
	protected void bindListeners() {
		// Check changes on tagView arrive in onTagChecked.
		tagView.setOnTagClickListener(this);
		inputEdit.addTextChangedListener(this);
		// Taps on the background layout reach onClick.
		findViewById(R.id.layout).setOnClickListener(this);
		existTagList.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		tagView.setTags(existTags, true);
		// Pre-checks every selectable tag whose name equals a chosen tag; e.g. chosen [A] and
		// selectable [B, A] checks box 1. existTags must not be null here.
		if (lableTags != null && lableTags.size() > 0) {
			for (int i = 0; i < lableTags.size(); i++) {
				for (int j = 0; j < existTags.size(); j++) {
					if (lableTags.get(i).getName().equals(existTags.get(j).getName())) {
						((CheckBox) tagView.getChildAt(j)).setChecked(true);
					}
				}
			}
		}
	}

	@Override
	public void onEmpty() {
	}

	@Override
	public void onBackPressed() {
		// Unsaved edits bring up a discard dialog whose confirm posts customTagList and closes;
		// with no edits the screen just closes.
		if(hasChanges()){
			showConfirmDialog(getString(R.string.giveup_edit),getString(R.string.giveup_edit_msg),false);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout:
				// A background tap first closes an open suggestion list; only when none is open
				// does it commit the typed text as a tag.
				if (existTagList.isShown()) {
					existTagList.setVisibility(View.GONE);
				} else {
					if (StringUtil.isNotEmpty(inputEdit.getText().toString())) {
						addInputTag();
					}
				}
				DeviceInfoUtils.hideSoftKeyboard(getWindow());
				break;
		}
	}

	public void onEventMainThread(AddCustomTagEvent event){
		if(event.changeEvent==3&&!hasChanges()){
		}
	}

	/**
	 * 判断是否有修改标签
	 */
	public boolean hasChanges(){
		// The baseline is customTagList when given, else originalTags. An empty baseline counts as
		// changed only if some tag is chosen. Otherwise differing sizes mean changed. Equal sizes
		// are matched by exact name, once per baseline entry with that name.
		if(customTagList!=null){
			if(customTagList.size()==0){
				if(lableTags.size()>customTagList.size()){
					return true;
				}
			}else{
				if(lableTags.size()!=customTagList.size()){
					return true;
				}else{
					// E.g. baseline [A, B] and chosen [A, C]: the sizes match, only A is found,
					// and 1 ≠ 2, so the result is true.
					List<CustomTagData> changeList=new ArrayList<CustomTagData>();
					for(CustomTagData item:lableTags){
						for(CustomTagData otemp:customTagList){
							if(otemp.getName().equals(item.getName())){
								changeList.add(item);
							}
						}
					}
					if(changeList.size()!=lableTags.size()){
						return true;
					}
				}
			}
		}else {
			if(originalTags.size()==0){
				if(lableTags.size()>originalTags.size()){
					return true;
				}
			}else{
				if(lableTags.size()!=originalTags.size()){
					return true;
				}else{
					List<CustomTagData> changeList=new ArrayList<CustomTagData>();
					for(CustomTagData item:lableTags){
						for(CustomTagData otemp:originalTags){
							if(otemp.getName().equals(item.getName())){
								changeList.add(item);
							}
						}
					}
					if(changeList.size()!=originalTags.size()){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * id is set while boxes are unchecked, so onTagChecked, if it runs for that box, removes the
	 * tag by this id; resetting it to 0 afterwards makes later unchecks match by position again.
	 */
	public void onEventMainThread(TagDeleteEvent event) {
		id=event.tagId;
		for (int j = 0; j < existTags.size(); j++) {
			if(existTags.get(j).getId()== id){
				((CheckBox) tagView.getChildAt(j)).setChecked(false);

			}

		}
		id=0;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Suggestions are selectable tags whose name contains the typed text, case-sensitively:
		// typing "ab" offers "abc" and "cab". A new adapter is built on each change.
		if (StringUtil.isNotEmpty(inputEdit.getText().toString())) {
			searchTags = new ArrayList<>();
			for (int i = 0; i < existTags.size(); i++) {
				if (existTags.get(i).getName().contains(inputEdit.getText().toString())) {
					searchTags.add(existTags.get(i));
				}
			}
			if (searchTags.size() > 0) {
				existTagList.setVisibility(View.VISIBLE);
				mAdapater = new TagSuggestAdapter(searchTags, this);
				existTagList.setAdapter(mAdapater);
			} else {
				existTagList.setVisibility(View.GONE);
			}
		} else {
			if(hasChanges()){

			}
			existTagList.setVisibility(View.GONE);
		}
		// count is the number of characters this change inserted, so the warning fires when, for
		// example, a paste brings 20 or more at once.
		if(count>19){
			ToastUtil.show(this, "请不要输入超过20个字");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A suggestion whose name is already chosen only produces a toast.
		boolean isExist = false;
		for (CustomTagData item : lableTags) {
			if (item.getName().equals(searchTags.get(position).getName())) {
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			// Unlike typed text, a picked suggestion keeps its id, which onTagChecked and
			// dispatchKeyEvent match on.
			tagCloudView.addTagWithId(searchTags.get(position).getName(), lableTags, searchTags.get(position).getId());
			for(int i=0; i< existTags.size(); i++){
				if (existTags.get(i).getName().equals(this.searchTags.get(position).getName())) {
					((CheckBox) tagView.getChildAt(i)).setChecked(true);
				}
			}
			// Clearing the text also re-runs onTextChanged with empty input.
			inputEdit.setText(null);
			existTagList.setVisibility(View.GONE);
		}else{
			ToastUtil.show(this, getString(R.string.already_input_tag));
		}
	}


	@Override
	protected void onActionClick() {
		super.onActionClick();
		// With empty input and no chosen tags the user is asked before leaving, and confirming
		// posts the empty list. Typed text is committed first; if it repeats a chosen name, only a
		// toast appears and saving still goes ahead.
		if(StringUtil.isEmpty(inputEdit.getText().toString())){
			if(lableTags.size()==0){
				showConfirmDialog(getString(R.string.You_are_not_adding_any_tags_for_the_time_being),getString(R.string.Whether_to_leave_the_current_page),true);
			}else{
				saveAndFinish();
			}

		}else{
			addInputTag();
			saveAndFinish();
		}

	}

	private void saveAndFinish(){
		// Posts lableTags as the result before closing.
		postTagEvent(true);
		ToastUtil.show(this, getString(R.string.already_input_tag_save));
		EditOrAddCustomTagActivity.this.finish();
	}

	private void addInputTag(){
		boolean isInput = false;
		// Duplicates are judged by exact name against the chosen list.
		for (CustomTagData data : lableTags) {
			if (data.getName().equals(inputEdit.getText().toString())) {
				isInput=true;
				ToastUtil.show(EditOrAddCustomTagActivity.this, getString(R.string.already_input_tag));
				break;
			}
		}
		if (!isInput) {
			// Typed tags are added by name only, without an id.
			tagCloudView.addTag(inputEdit.getText().toString(), lableTags);
			DeviceInfoUtils.hideSoftKeyboard(getWindow());
			// This match compares against the current text, so it must run before the input is
			// cleared below.
			for(int i=0; i< existTags.size(); i++){
				if (existTags.get(i).getName().equals(this.inputEdit.getText().toString())) {
					((CheckBox) tagView.getChildAt(i)).setChecked(true);
				}
			}
			inputEdit.setText(null);
		}
	}

	@Override
	public void onTagChecked(int position, CheckBox isChecked) {
		// Checking adds the box's tag unless a chosen tag already has the same id or name, so
		// repeated check calls never add it twice.
		boolean isInput=false;

			if(isChecked.isChecked()){
				if (lableTags!= null) {
					for (CustomTagData item : lableTags) {
						if (existTags.get(position).getId() == item.getId()||existTags.get(position).getName().equals(item.getName())) {
							isInput=true;
							break;
						}
					}
				}
				if (!isInput) {
					if (lableTags!= null) {
						tagCloudView.addTagWithId(existTags.get(position).getName(), lableTags, existTags.get(position).getId());
					}
				}
			}else{
				if (lableTags != null ) {
					// With no pending TagDeleteEvent id, a chosen tag must match both id and name
					// before the tag is removed by that id; otherwise the pending id is removed
					// and cleared.
					if(id==0){
						for (int k=0;k<lableTags.size();k++){
							if(existTags.get(position).getId()==lableTags.get(k).getId()&&existTags.get(position).getName().equals(lableTags.get(k).getName())){
								tagCloudView.removeTag(null, existTags.get(position).getId(),true);
							}
						}
					}else{
						tagCloudView.removeTag(null, id,true);
						id=0;
					}
				}
			}

	}

	/**
	 * isSave picks what confirm posts: true sends lableTags and false sends customTagList. Either
	 * way the dialog is dismissed and the screen closes.
	 */
	public void showConfirmDialog(String title,String msg,final boolean isSave){
		getConfirmDialog().setTitleText(title).setMessage(msg).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isSave){
					postTagEvent(true);
				}else{
					postTagEvent(false);
				}
				getConfirmDialog().dismissDialog();
				finish();
			}
		});
		getConfirmDialog().setCanceledOnTouchOutside(false);
		getConfirmDialog().setButtonStyle(ConfirmDialog.ButtonStyle.TWO_BUTTON);
	}

	private void postTagEvent(boolean isSave){
		AddCustomTagEvent eventbus=new AddCustomTagEvent();
		if(isSave){
			// Receivers get this same list object, not a copy.
			eventbus.tagList=lableTags;
		}else{
			eventbus.tagList=customTagList;
		}
		EventBus.getDefault().post(eventbus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			if(event.getKeyCode()==KeyEvent.KEYCODE_DEL){
				// Delete on an empty input undoes the last chosen tag. If that tag matches a
				// selectable tag by id, its box is unchecked and the key is consumed, which leaves
				// removal to the uncheck path.
				if(lableTags.size()>0&& StringUtil.isEmpty(inputEdit.getText().toString())){
					// One child means only the input box is left, so the key goes to default
					// handling.
					if(tagCloudView.getChildCount()==1){
						return super.dispatchKeyEvent(event);
					}else{
						for(int i=0; i< existTags.size(); i++){
							if(lableTags.size() > 0 && existTags.get(i).getId() == lableTags.get(lableTags.size()-1).getId()){
								((CheckBox) tagView.getChildAt(i)).setChecked(false);
								return true;
							}
						}
						// A last tag with no matching box, such as typed text, loses its view at
						// the same index and its list entry directly, and an AddCustomTagEvent
						// built with 3 is posted.
						if(lableTags.size()>0){
							View child = tagCloudView.getChildAt(lableTags.size() - 1);
							tagCloudView.removeView(child);
							lableTags.remove(lableTags.size() - 1);
							AddCustomTagEvent changeEvent=new AddCustomTagEvent(3);
							EventBus.getDefault().post(changeEvent);
						}
						return true;
					}
				}else{
					return super.dispatchKeyEvent(event);
				}
			}else if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
				if (StringUtil.isNotEmpty(inputEdit.getText().toString())) {
					addInputTag();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
