/*
 * A custom toolbar that inflates its own layout with back, close and title views and two action
 * slots, each slot an icon plus text pair. The action setters keep the action icon and text
 * mutually exclusive, and getActionBtn relies on that to pick the visible one. One click listener
 * given to setOnClickListener is fanned out to every button and text plus the toolbar itself, so
 * callers tell clicks apart by view. The getters expose the child views for direct changes.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.sixapp.R;

public class Toolbar extends androidx.appcompat.widget.Toolbar {

	ImageView backBtn;
	TextView backTx;
	ImageView closeBtn;
	TextView closeTx;
	TextView titleView;
	ImageView actionBtn;
	TextView actionTx;
	ImageView expActionBtn;
	TextView expActionTx;

	public Toolbar(Context context) {
		this(context, null, 0);
	}

	public Toolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The layout must be inflated before initViews, since every lookup searches the inflated
		// children.
		inflate(context, R.layout.base_toolbar_layout, this);
		initViews();
	}

	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.toolbar_back_btn);
		backTx = (TextView) findViewById(R.id.toolbar_back_tx);

		closeBtn = (ImageView) findViewById(R.id.toolbar_close_btn);
		closeTx = (TextView) findViewById(R.id.toolbar_close_tx);

		titleView = (TextView) findViewById(R.id.toolbar_title);

		actionBtn = (ImageView) findViewById(R.id.toolbar_action_btn);
		actionTx = (TextView) findViewById(R.id.toolbar_action_tx);

		expActionBtn = (ImageView) findViewById(R.id.toolbar_exp_action_btn);
		expActionTx = (TextView) findViewById(R.id.toolbar_exp_action_tx);
	}

	/**
	 * Hiding the text first keeps only one action view visible.
	 */
	public final void setActionIcon(int iconId) {
		actionTx.setVisibility(View.GONE);

		actionBtn.setVisibility(View.VISIBLE);
		actionBtn.setImageResource(iconId);
	}

	public final void setActionText(int strId) {
		actionTx.setVisibility(View.VISIBLE);
		actionBtn.setVisibility(View.GONE);
		actionTx.setText(strId);
	}

	/**
	 * Unlike the setTitle overloads, this also reveals the back button.
	 */
	public final void setTitle2(CharSequence title) {
		titleView.setText(title);

		backBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Writes into the custom title view, not the framework title, since super.setTitle is not
	 * called.
	 */
	@Override
	public final void setTitle(int strId) {
		titleView.setText(strId);
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	public final void setCloseState(boolean isCloseIcon, String strClose) {
		// In icon mode strClose is ignored and the close text keeps whatever it held before.
		if (isCloseIcon) {
			closeBtn.setVisibility(View.VISIBLE);
			closeTx.setVisibility(View.GONE);
		} else {
			closeBtn.setVisibility(View.GONE);
			closeTx.setVisibility(View.VISIBLE);
			closeTx.setText(strClose);
		}
	}

	/**
	 * After this, getActionBtn returns the hidden text view, because the icon is no longer
	 * visible.
	 */
	public final void hideActions() {
		actionBtn.setVisibility(View.GONE);
		actionTx.setVisibility(View.GONE);
	}
	
	public View getActionBtn(){
		// The action icon and action text are kept mutually exclusive by the setters. The icon's
		// own visibility is checked, so the chosen view is returned even while the toolbar itself
		// is hidden or detached.
		return actionBtn.getVisibility()==View.VISIBLE?actionBtn:actionTx;
	}

	public final void setActionText(String text) {
		actionTx.setVisibility(View.VISIBLE);
		actionBtn.setVisibility(View.GONE);
		actionTx.setText(text);
	}
	
	public final void setActionIconWithListener(int resId,OnClickListener l){
		// Any resId of 0 or more swaps the icon, so a negative id sets only the listener. The
		// listener goes to the icon alone, and a null listener keeps the previous one.
		if (resId>-1) {
			actionTx.setVisibility(View.GONE);

			actionBtn.setVisibility(View.VISIBLE);
			actionBtn.setImageResource(resId);
		}
		
		if(l!=null) actionBtn.setOnClickListener(l);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// All eight child views share one listener, so the handler must branch on the clicked
		// view's id.
		backBtn.setOnClickListener(listener);
		backTx.setOnClickListener(listener);
		closeTx.setOnClickListener(listener);
		closeBtn.setOnClickListener(listener);
		actionBtn.setOnClickListener(listener);
		actionTx.setOnClickListener(listener);

		expActionBtn.setOnClickListener(listener);
		expActionTx.setOnClickListener(listener);
		super.setOnClickListener(listener);
	}

	public ImageView getmBackIv() {
		return backBtn;
	}

	public ImageView getmCloseIv() {
		return closeBtn;
	}

	public ImageView getmActionIv() {
		return actionBtn;
	}

	public TextView getmActionTx() {
		return actionTx;
	}

	public ImageView getmExpActionIv() {
		return expActionBtn;
	}

	public TextView getmExpActionTx() {
		return expActionTx;
	}

}
