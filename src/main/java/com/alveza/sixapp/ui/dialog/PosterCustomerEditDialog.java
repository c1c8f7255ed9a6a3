/*
 * Full-screen dialog with a name field and OK and Cancel buttons. OK passes the trimmed text to
 * the confirm listener and then closes; Cancel only closes. Every show() first makes two tracking
 * calls, one for each button, using objectId and outerChannel, so their setters must run before
 * show(). Closing hides the soft keyboard before dismissing.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;

public class PosterCustomerEditDialog extends Dialog implements View.OnClickListener {

	/**
	 * The body is empty; each argument is tagged with an annotation naming a key such as
	 * event_type, $title, object_id or outer_channel.
	 */
	@SensorsTrace(type = 5)
	private void analyAppClick(@SensorsTraceContext Context context,
									  @SensorsTraceView TextView view,
									  @SensorsTraceParam("event_type") String eventType,
									  @SensorsTraceParam("$title") String title,
									  @SensorsTraceParam("object_id") int objectId,
									  @SensorsTraceParam("object_type") String objectType,
									  @SensorsTraceParam("outer_channel") String outerChannel) {

	}
	private EditText nameEdit;
	private TextView okView;
	private TextView cancelView;

	/**
	 * This is the nested OnClickListener declared at the bottom of this class, not
	 * View.OnClickListener.
	 */
	private OnClickListener confirmListener;

	/**
	 * Left at 0 and null when the setters are not called before show().
	 */
	private int objectId;
	private String outerChannel;
	private Context context;

	public PosterCustomerEditDialog(@NonNull Context context) {
		this(context, R.style.TransparentDialog);
	}

	public PosterCustomerEditDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		setContentView(R.layout.dialog_poster_customer_edit_layout);
		nameEdit = (EditText) findViewById(R.id.et_name);

		okView = (TextView) findViewById(R.id.tv_ok);
		okView.setOnClickListener(this);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(this);
		// -1 is MATCH_PARENT for both width and height.
		getWindow().setLayout(-1, -1);
	}

	public void setName(String name){
		setNameText(name);
	}

	public void setObjectId(int id) {
		objectId = id;
	}

	public void setOuterChannel(String outerChannel) {
		this.outerChannel = outerChannel;
	}

	private void setNameText(String name){
		if(nameEdit != null) {
			nameEdit.setText(name);
			if(StringUtils.isNotEmpty(name)){
				// Moves the cursor to the end of the text, for example position 3 for "abc".
				nameEdit.setSelection(name.length());
			}
		}
	}

	@Override
	public void show() {
		// The cancel and OK buttons each get one call with the same titles and ids; only the view
		// differs.
		analyAppClick(context, cancelView,
				"按钮点击",
				"生日贺卡海报详情页",
				objectId,
				"生日贺卡海报",outerChannel
		);
		analyAppClick(context, okView,
				"按钮点击",
				"生日贺卡海报详情页",
				objectId,
				"生日贺卡海报",
				outerChannel
		);
		super.show();
	}

	public void setOnConfirmListener(OnClickListener listener){
		confirmListener = listener;
	}

	public void dismissSafely() {
		try {
			// The keyboard is hidden while the focused view still has its window token, which it
			// would lose once the dialog is dismissed.
			if(getCurrentFocus()!=null) {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
			}

			if (isShowing()) {
				dismiss();
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_ok:
				if(confirmListener!=null){
					// Falls back to an empty string, and trimming turns "  abc " into "abc".
					String content = "";
					if(nameEdit.getText()!=null){
						content = nameEdit.getText().toString().trim();
					}
					// The listener runs while the dialog is still showing, and dismissal follows.
					confirmListener.onConfirm(content);
				}
				dismissSafely();
				break;
			case R.id.tv_cancel:
				dismissSafely();
				break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}



	public interface OnClickListener{
		void onConfirm(String content);
	}
}
