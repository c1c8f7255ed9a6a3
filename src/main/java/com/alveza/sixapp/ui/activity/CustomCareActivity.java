package com.alveza.sixapp.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.entity.CustomPhone;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.util.AddressUtils;
import com.alveza.sixapp.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Customer care: adds customers from the phone's address book. LionAlertView opens it (with
 * "addCustom") when the daily reminder asks to add customers; the picked contacts go to the
 * server in one upload through BxrControler.uploadContasts.
 */
public class CustomCareActivity extends CustomToolBarActivity implements AdapterView.OnItemClickListener {

    /** Source of a customer taken from the address book. */
    private static final int SOURCE_ADDRESS_BOOK = 1;

    private ListView contactListView;
    private TextView selectNumText;
    private CheckBox selectAllBox;
    private Button completeButton;

    private final List<Custom> contacts = new ArrayList<>();
    private ArrayAdapter<String> contactAdapter;

    /**
     * One customer of an upload: the fields BxrControler.uploadContasts sends for it.
     */
    public static class UploadCustom {
        public String realName;
        public String birthday;
        /** birthday_type */
        public String type;
        public List<CustomPhone> contactInfos;
        /** source */
        public int uploadFlag;
        /** agent_id */
        public String userId;
        /** avatar, sent only when the file exists */
        public File photoFile;
        public String fileName;
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_inputcustom);
        setTitle(getString(R.string.title_add_custom));
    }

    @Override
    protected void initWidgets() {
        findViewById(R.id.layout_sideBar).setVisibility(View.GONE);
        contactListView = (ListView) findViewById(R.id.listview);
        selectNumText = (TextView) findViewById(R.id.tv_select_num);
        selectAllBox = (CheckBox) findViewById(R.id.cb_select);
        completeButton = (Button) findViewById(R.id.btn_complete);
        completeButton.setText(android.R.string.ok);

        contactAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        contactListView.setAdapter(contactAdapter);
    }

    @Override
    protected void bindListeners() {
        contactListView.setOnItemClickListener(this);
        selectAllBox.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Custom> loaded;
                try {
                    loaded = AddressUtils.getContacts(CustomCareActivity.this);
                } catch (SecurityException e) {
                    loaded = null;
                }
                final List<Custom> result = loaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContacts(result);
                    }
                });
            }
        }).start();
    }

    private void showContacts(List<Custom> loaded) {
        if (isFinishing()) {
            return;
        }
        if (loaded == null) {
            ToastUtils.showToast(this, getString(R.string.upload_contacts_load_fail_msg));
            return;
        }
        contacts.clear();
        contacts.addAll(loaded);
        contactAdapter.clear();
        for (Custom custom : contacts) {
            contactAdapter.add(custom.latestPhone == null ? custom.name : custom.name + "  " + custom.latestPhone);
        }
        contactAdapter.notifyDataSetChanged();
        updateSelectionState();
    }

    /**
     * List positions count the list's header rows first, so each contact sits at its index plus
     * the header count.
     */
    private List<Custom> getSelected() {
        List<Custom> selected = new ArrayList<>();
        int offset = contactListView.getHeaderViewsCount();
        for (int i = 0; i < contacts.size(); i++) {
            if (contactListView.isItemChecked(i + offset)) {
                selected.add(contacts.get(i));
            }
        }
        return selected;
    }

    private void updateSelectionState() {
        int count = getSelected().size();
        selectNumText.setText(String.format(getString(R.string.have_pick_num), count));
        completeButton.setEnabled(count > 0);
        selectAllBox.setEnabled(!contacts.isEmpty());
        selectAllBox.setChecked(!contacts.isEmpty() && count == contacts.size());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        updateSelectionState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_select:
                for (int i = 0; i < contacts.size(); i++) {
                    contactListView.setItemChecked(i + contactListView.getHeaderViewsCount(), selectAllBox.isChecked());
                }
                updateSelectionState();
                break;
            case R.id.btn_complete:
                upload(getSelected());
                break;
        }
    }

    private void upload(List<Custom> selected) {
        String userId = AccountManager.getInstance().getUser().userId;
        List<UploadCustom> uploads = new ArrayList<>();
        for (Custom custom : selected) {
            UploadCustom upload = new UploadCustom();
            upload.realName = custom.name;
            upload.birthday = custom.birthday;
            upload.type = String.valueOf(custom.birthdayType);
            upload.contactInfos = new ArrayList<>();
            if (custom.contactInfos != null) {
                for (ContactInfo info : custom.contactInfos) {
                    upload.contactInfos.add(new CustomPhone(info.getType() == null ? ContactInfo.TypePhone : info.getType(), info.getValue()));
                }
            }
            upload.uploadFlag = SOURCE_ADDRESS_BOOK;
            upload.userId = userId;
            uploads.add(upload);
        }
        BxrControler.uploadContasts(uploads);
        ToastUtils.showToast(this, getString(R.string.upload_contacts_uploading));
        setResult(RESULT_OK);
        finish();
    }
}
