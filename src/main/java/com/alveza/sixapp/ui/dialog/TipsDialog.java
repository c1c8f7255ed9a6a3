/*
 * Builds and shows a full-window confirmation dialog with a title, a message and either one button
 * or a left/right pair. Callers configure a nested Builder, whose build() copies every setting
 * into one of two private constructors (one-button or two-button). Both constructors chain into a
 * shared one that stores the common settings and the listener. onCreate later inflates the layout
 * and applies the stored fields to the views. A button tap dismisses the dialog, then calls the
 * single or double callback and reports the click for analytics.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

/**
 * Every display setting lives in final-like fields written once by the private constructors and
 * read only in onCreate, so changing a field after the dialog is first shown has no visible
 * effect.
 */
public class TipsDialog extends Dialog implements View.OnClickListener {

	private CharSequence title;
	private CharSequence content;
	private int titleGravity;
	private int contentGravity;
	private boolean cancelable = true;
	private boolean backKeyEnabled = true;

	/**
	 * One-button settings. In two-button mode they keep their Java defaults (null text, colour 0),
	 * which only affect the hidden button.
	 */
	private boolean singleButtonMode;
	private String singleButtonText;
	private int titleColor;
	private int contentColor;
	private int singleButtonColor;
	private SingleListener singleListener;

	/**
	 * Two-button settings, left unset (null, 0) in one-button mode.
	 */
	private String leftText;
	private String rightText;
	private int leftButtonColor;
	private int rightButtonColor;
	private DoubleListener doubleListener;

	/**
	 * These button lookups resolve against the layout set in onCreate, so they only find views
	 * once the dialog has been created.
	 */
	public View getLeftButton() {
		return findViewById(R.id.btn_left);
	}

	public View getRightButton() {
		return findViewById(R.id.btn_right);
	}

	public View getSingleButton() {
		return findViewById(R.id.btn_single);
	}

	/**
	 * Each button dismisses the dialog before its callback runs, so the callback sees an already
	 * dismissed dialog. The click is reported to the analytics helper for every view, including
	 * unmatched ids.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.dismiss();
			// Only one of the two listener fields is ever set by the shared constructor. A tap
			// whose matching listener is null just closes the dialog.
			if (doubleListener == null) {
				break;
			}
			doubleListener.onLeftClick();
			break;
		case R.id.btn_right:
			this.dismiss();
			if (doubleListener == null) {
				break;
			}
			doubleListener.onRightClick();
			break;
		case R.id.btn_single:
			this.dismiss();
			if (singleListener == null) {
				break;
			}
			singleListener.onSingleClick();

			break;
		default:
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Both button rows are wired to this click handler and only one row is made visible. Text,
	 * gravity and colours are then copied from the fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_back_tips);
		if (getWindow() != null) {
			// Stretches the window to the whole screen so the layout itself positions the visible
			// panel.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		TextView text = (TextView) findViewById(R.id.tv_content);
		TextView leftBtn = (TextView) findViewById(R.id.btn_left);
		TextView rightBtn = (TextView) findViewById(R.id.btn_right);
		TextView singleButton = (TextView) findViewById(R.id.btn_single);
		LinearLayout contentContainer = (LinearLayout) findViewById(R.id.ll_content);
		LinearLayout singleLayout = (LinearLayout) findViewById(R.id.ll_single);
		LinearLayout doubleLayout = (LinearLayout) findViewById(R.id.ll_double);

		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		singleButton.setOnClickListener(this);

		singleLayout.setVisibility(singleButtonMode ? View.VISIBLE : View.GONE);
		doubleLayout.setVisibility(singleButtonMode ? View.GONE : View.VISIBLE);

		// TextUtils.isEmpty treats null and "" alike. With both empty, the exception surfaces here
		// at show time, not in Builder.build().
		boolean titleEmpty = TextUtils.isEmpty(title);
		boolean contentEmpty = TextUtils.isEmpty(content);
		if (titleEmpty && contentEmpty) {
			throw new IllegalArgumentException("title and content can't be empty at the same time");
		}
		titleView.setText(title);
		// An empty title hides only the title view, while an empty content hides its whole
		// container, ll_content.
		titleView.setVisibility(titleEmpty ? View.GONE : View.VISIBLE);
		titleView.setGravity(titleGravity);

		text.setText(content);
		contentContainer.setVisibility(contentEmpty ? View.GONE : View.VISIBLE);
		text.setGravity(contentGravity);

		leftBtn.setText(leftText);
		rightBtn.setText(rightText);
		singleButton.setText(singleButtonText);

		titleView.setTextColor(titleColor);
		text.setTextColor(contentColor);
		leftBtn.setTextColor(leftButtonColor);
		rightBtn.setTextColor(rightButtonColor);
		singleButton.setTextColor(singleButtonColor);

		// Repeats the value Builder.build() already applied, so the stored flag is what the shown
		// dialog uses.
		setCanceledOnTouchOutside(cancelable);
	}

	/**
	 * With backKeyEnabled false, returning true consumes Back so the dialog stays open. This is
	 * independent of the touch-outside flag, so a dialog can ignore Back yet still close on an
	 * outside tap.
	 */
	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !backKeyEnabled) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Collects settings with defaults and produces a dialog. Several methods (setMessage,
	 * setStyle, setLeftColor, setCanceledOnTouchOutside, setDoubleListener, create) are plain
	 * aliases that forward to another setter.
	 */
	public static class Builder {

		public static final int TYPE_SINGLE = 1;
		public static final int TYPE_DOUBLE = 2;

		/**
		 * Ready ARGB values used as defaults, unlike the colour setters below, which take resource
		 * ids.
		 */
		public static final int DEFAULT_TEXT_COLOR = 0xFF222222;
		public static final int DEFAULT_CONTENT_COLOR = 0xFF444444;
		public static final int DEFAULT_WARNING_COLOR = 0xFFF34949;

		private static final String DEFAULT_SINGLE_TEXT = "我知道了";
		private static final int DEFAULT_GRAVITY = Gravity.CENTER;
		private static final String DEFAULT_LEFT_TEXT = "取消";
		private static final String DEFAULT_RIGHT_TEXT = "确定";

		private CharSequence title = null;
		private CharSequence content = null;
		private String leftText = DEFAULT_LEFT_TEXT;
		private String rightText = DEFAULT_RIGHT_TEXT;
		private String singleText = DEFAULT_SINGLE_TEXT;
		private int type = TYPE_DOUBLE;
		private int titleGravity = DEFAULT_GRAVITY;
		private int contentGravity = DEFAULT_GRAVITY;
		private int titleColor = DEFAULT_TEXT_COLOR;
		private int contentColor = DEFAULT_CONTENT_COLOR;
		private int leftButtonColor = DEFAULT_TEXT_COLOR;
		private int rightButtonColor = DEFAULT_TEXT_COLOR;
		private int singleButtonColor = DEFAULT_TEXT_COLOR;

		private boolean cancelable = true;
		private boolean backKeyEnabled = true;

		/**
		 * Stored as the base type. The dialog decides at construction which callback interface it
		 * implements.
		 */
		private BaseTipListener listener = null;

		private Context context;
		private TipsDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContent(CharSequence content) {
			this.content = content;
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setSingleText(String singleText) {
			this.singleText = singleText;
			return this;
		}

		/**
		 * The argument is a colour resource id, resolved through ContextCompat.getColor with the
		 * builder's context. Passing a raw ARGB value here instead of an id makes the lookup fail.
		 */
		public Builder setSingleButtonColor(int singleButtonColor) {
			this.singleButtonColor = ContextCompat.getColor(context, singleButtonColor);
			return this;
		}

		public Builder setTitleColor(int titleColor) {
			this.titleColor = ContextCompat.getColor(context, titleColor);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			return setContent(message);
		}

		public Builder setMessage(int messageId) {
			return setContentFromRes(messageId);
		}

		public Builder setMessageRes(int messageId) {
			return setContentFromRes(messageId);
		}

		public Builder setStyle(int type) {
			return setType(type);
		}

		public Builder setLeftColor(int leftButtonColor) {
			return setLeftButtonColor(leftButtonColor);
		}

		public Builder setCanceledOnTouchOutside(boolean cancelable) {
			return setCancelable(cancelable);
		}

		public Builder setDoubleListener(DoubleListener listener) {
			return setListener(listener);
		}

		public TipsDialog create() {
			return build();
		}

		/**
		 * Resource-id variants read the string immediately, so they replace any text set earlier
		 * by the CharSequence or String setter, and vice versa. The last call wins.
		 */
		public Builder setContentFromRes(int contentId) {
			this.content = context.getString(contentId);
			return this;
		}

		public Builder setContentGravity(int contentGravity) {
			this.contentGravity = contentGravity;
			return this;
		}

		public Builder setLeftTextFromRes(int leftTextId) {
			this.leftText = context.getString(leftTextId);
			return this;
		}

		public Builder setRightTextFromRes(int rightTextId) {
			this.rightText = context.getString(rightTextId);
			return this;
		}

		public Builder setSingleTextFromRes(int singleTextId) {
			this.singleText = context.getString(singleTextId);
			return this;
		}

		public Builder setTitleFromRes(int titleId) {
			this.title = context.getString(titleId);
			return this;
		}

		public Builder setTitleGravity(int titleGravity) {
			this.titleGravity = titleGravity;
			return this;
		}

		public Builder setType(int type) {
			this.type = type;
			return this;
		}

		public Builder setLeftText(String leftText) {
			this.leftText = leftText;
			return this;
		}

		public Builder setRightText(String rightText) {
			this.rightText = rightText;
			return this;
		}

		public Builder setRightButtonColor(int rightButtonColor) {
			this.rightButtonColor = ContextCompat.getColor(context, rightButtonColor);
			return this;
		}

		public Builder setContentColor(int contentColor) {
			this.contentColor = ContextCompat.getColor(context, contentColor);
			return this;
		}

		public Builder setLeftButtonColor(int leftButtonColor) {
			this.leftButtonColor = ContextCompat.getColor(context, leftButtonColor);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setBackKeyEnabled(boolean backKeyEnabled) {
			this.backKeyEnabled = backKeyEnabled;
			return this;
		}

		public Builder setListener(BaseTipListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Any type other than TYPE_SINGLE, including unknown values, produces the two-button
		 * dialog. Each call creates a new dialog and overwrites the stored reference.
		 */
		public TipsDialog build() {
			if (type == TYPE_SINGLE) {
				dialog = new TipsDialog(context, title, content, titleGravity, contentGravity, singleText, listener,
						titleColor, contentColor, singleButtonColor, cancelable, backKeyEnabled);
			} else {
				dialog = new TipsDialog(context, title, content, titleGravity, contentGravity, leftText, rightText,
						listener, titleColor, contentColor, leftButtonColor, rightButtonColor, cancelable,
						backKeyEnabled);
			}
			// Applies the outside-touch flag to the new instance right away. onCreate applies it
			// again when the dialog is shown.
			dialog.setCanceledOnTouchOutside(cancelable);
			return dialog;
		}
	}

	/**
	 * Root of the constructor chain, where the window theme is fixed for every instance.
	 */
	private TipsDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * constructor for single button
	 */
	private TipsDialog(Context context, CharSequence title, CharSequence content, int titleGravity, int contentGravity,
					  String singleButtonText, BaseTipListener listener, int titleColor, int contentColor, int buttonColor,
					  boolean cancelable, boolean backKeyEnabled) {
		// The shared constructor runs first. The mode flag and per-button fields are then filled
		// in, so onCreate shows only ll_single.
		this(context, title, content, titleGravity, contentGravity, listener, cancelable, backKeyEnabled);
		this.singleButtonMode = true;
		this.singleButtonText = singleButtonText;
		this.titleColor = titleColor;
		this.contentColor = contentColor;
		this.singleButtonColor = buttonColor;
	}

	/**
	 * constructor for double button
	 */
	private TipsDialog(Context context, CharSequence title, CharSequence content, int titleGravity, int contentGravity,
					  String leftText, String rightText, BaseTipListener listener, int titleColor, int contentColor,
					  int leftButtonColor, int rightButtonColor, boolean cancelable, boolean backKeyEnabled) {
		this(context, title, content, titleGravity, contentGravity, listener, cancelable, backKeyEnabled);
		this.singleButtonMode = false;
		this.leftText = leftText;
		this.rightText = rightText;
		this.titleColor = titleColor;
		this.contentColor = contentColor;
		this.leftButtonColor = leftButtonColor;
		this.rightButtonColor = rightButtonColor;
	}

	/**
	 * constructor for basic common properties
	 */
	private TipsDialog(Context context, CharSequence title, CharSequence content, int titleGravity, int contentGravity,
					  BaseTipListener listener, boolean cancelable, boolean backKeyEnabled) {
		// Every dialog uses the dialogButtom style, whichever button mode it has.
		this(context, R.style.dialogButtom);
		this.title = title;
		this.content = content;
		this.titleGravity = titleGravity;
		this.contentGravity = contentGravity;
		this.cancelable = cancelable;
		this.backKeyEnabled = backKeyEnabled;
		// A listener implementing both interfaces is kept only as a SingleListener. A listener
		// whose type does not match the button mode, such as a DoubleListener on a one-button
		// dialog, is stored but never called by the visible button.
		if (listener instanceof SingleListener) {
			this.singleListener = (SingleListener) listener;
		} else if (listener instanceof DoubleListener) {
			this.doubleListener = (DoubleListener) listener;
		}
	}

	/**
	 * Marker type that lets the builder hold either callback kind in one field. It declares no
	 * methods.
	 */
	public interface BaseTipListener {

	}

	public interface SingleListener extends BaseTipListener {

		void onSingleClick();
	}

	public interface DoubleListener extends BaseTipListener {

		void onLeftClick();

		void onRightClick();
	}

}
