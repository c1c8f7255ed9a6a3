/*
 * Tip popup configured through chained setters that each return the window: text, right padding, a
 * corner image and an optional preference key. By default it takes neither touches nor focus. On
 * dismiss, a non-empty preference key is saved as true through PreferenceManager, and
 * setKeyDismissable lets the back key close the window.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BasePopupWindow;
import com.alveza.sixapp.util.BitmapUtils;

public class TipWindow extends BasePopupWindow
{

	private Context context;
	private RelativeLayout rootLayout;
	private ImageView imageView;
	private TextView tipText;
	private String prefKey;

	public TipWindow(Context context)
	{
		this.context = context;
		View view = View.inflate(context, R.layout.window_tip, null);
		setContentView(view);

		rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
		imageView = (ImageView) view.findViewById(R.id.img);
		tipText = (TextView) view.findViewById(R.id.tv_tips);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With touch and focus off, touches go to the window behind and the popup takes no key
		// events.
		setOutsideTouchable(false);
		setTouchable(false);
		setFocusable(false);
		setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Without setPrefKey, dismissal records nothing.
				if (StringUtils.isNotEmpty(prefKey))
				{
					PreferenceManager.setData(prefKey, true);
				}
			}
		});
	}

	public TipWindow setRightPadding(int paddingRightRes)
	{
		// Takes a dimension resource id, not pixels; getDimensionPixelOffset converts it.
		int paddingRight = context.getResources().getDimensionPixelOffset(paddingRightRes);
		rootLayout.setPadding(0, 0, paddingRight, 0);

		return this;
	}

	public TipWindow setTipText(int resId)
	{
		String text = context.getString(resId);
		tipText.setText(text);

		return this;
	}

	public TipWindow setPrefKey(String key)
	{
		this.prefKey = key;
		return this;
	}

	public TipWindow setImageCorner(int orientation)
	{
		// The same drawable is decoded on every call, and orientation is passed through to
		// BitmapUtils.applyOpacity.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tips_pic_up);
		bitmap = BitmapUtils.applyOpacity(bitmap, orientation);
		imageView.setImageBitmap(bitmap);

		return this;
	}

	public TipWindow setKeyDismissable(boolean dismissable)
	{
		// The popup must be focusable for key events to reach it, and the content view is made
		// focusable too so that its key listener receives them.
		setFocusable(dismissable);

		if (dismissable)
		{
			// 自定义View取得焦点
			getContentView().setFocusable(true);
			getContentView().setFocusableInTouchMode(true);

			// 消费掉事件
			getContentView().setOnKeyListener(new View.OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					// Only the back key closes the window; other keys return false so they are
					// handled elsewhere.
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						dismiss();
						return true;
					}
					return false;
				}
			});
		}

		return this;
	}
}
