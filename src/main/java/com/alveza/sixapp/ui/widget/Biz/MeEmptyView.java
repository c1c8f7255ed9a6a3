/*
 * Inflates an empty-state layout into a RelativeLayout and sizes it to the full window width, with
 * the height taken from a constructor argument or from setHeight, while setEmptyContent fills its
 * text view.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;

public class MeEmptyView extends RelativeLayout
{

	/**
	 * The second argument is passed to ViewUtils.setSize as the height, and the one-argument
	 * constructor passes 0.
	 */
	public MeEmptyView(Context context, int layoutId)
	{
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.item_me_no_data_layout, this);
		int width = AndroidUtils.getWindowWidth(context);
		ViewUtils.setSize(this, width, layoutId);
	}

	public MeEmptyView(Context context)
	{
		this(context, 0);
	}

	public void setSize(int width, int height)
	{
		ViewUtils.setSize(this, width, height);
	}

	public void setEmptyContent(String content)
	{
		((TextView) findViewById(R.id.tv_empty)).setText(content);
	}

	public void setHeight(int height)
	{
		int screenWidth = AndroidUtils.getWindowWidth(getContext());
		ViewUtils.setSize(this, screenWidth, height);
	}
}
