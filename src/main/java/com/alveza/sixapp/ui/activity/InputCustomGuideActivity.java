/*
 * Shows a guide screen for importing customers from the address book. Only the import button is
 * wired up, and its click just closes the screen; loadData does nothing.
 */
package com.alveza.sixapp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;

//通讯录导入新客
public class InputCustomGuideActivity extends CustomToolBarActivity {

	private CheckBox checkBox = null;
	private Button importButton = null;

	@Override
	protected void initContent() {
		setContentView(R.layout.activity_inputcusguide);
		setTitle(getString(R.string.title_import_from_addressbook));
	}

	@Override
	protected void initWidgets() {
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		importButton = (Button) findViewById(R.id.btnImport);
	}

	@Override
	protected void bindListeners() {
		importButton.setOnClickListener(this); 
	}

	@Override
	protected void loadData() {
		
	}

	public void onEmpty() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
        switch (v.getId()) {
            case R.id.btnImport:
                // Nothing is imported here; the click only finishes the activity.
                finish();
                break;
            default:
                break;

        }
	}
}
