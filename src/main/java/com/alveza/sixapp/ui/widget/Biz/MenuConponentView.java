/*
 * Builds one menu row from a ToolbarAction: a vertical, full-width LinearLayout with middle
 * dividers wraps an inflated item layout whose icon and label come from the action.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.ToolbarAction;
import com.alveza.sixapp.WebView.ToolbarActionImage;

public class MenuConponentView extends LinearLayout
{
	public MenuConponentView(Context context, ToolbarAction menuItem)
	{
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.shape_divider_line));
		setShowDividers(SHOW_DIVIDER_MIDDLE);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_menu_item, null);
		ImageView itemIcon = (ImageView) view.findViewById(R.id.iv_item);
		TextView itemName = (TextView) view.findViewById(R.id.tv_label);
		// type 1: the icon is given as an image URI
		if (menuItem.type == 1)
		{
			// The cast assumes every type-1 action is a ToolbarActionImage, whose imageUrl is
			// parsed into a Uri for the ImageView.
			itemIcon.setImageURI(Uri.parse(((ToolbarActionImage) menuItem).imageUrl));
		}
		else
		{
			// For other types, a null icon leaves the icon view as it was inflated.
			if (menuItem.icon != null)
			{
				itemIcon.setImageDrawable(menuItem.icon);
			}
		}
		itemName.setText(menuItem.label);
		addView(view);
	}
}
