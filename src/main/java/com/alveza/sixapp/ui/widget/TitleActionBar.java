/*
 * Title bar whose title, left image button, right image button and right text are found among its
 * own children the first time any setter runs, because the constructors inflate nothing. Each
 * setter calls initViews first, so views with those ids must already be inside this layout by
 * then. The right button and the right text share one slot, and showing either one through its
 * setter hides the other.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;

public class TitleActionBar extends RelativeLayout
{
    TextView titleView = null;
    TextView rightText = null;
    ImageButton leftButton = null;
    ImageButton rightButton = null;

    public TitleActionBar(Context context)
    {
        super(context);
    }

    public TitleActionBar(Context context, AttributeSet attrs)
    {

        super(context, attrs);

    }

    public TitleActionBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Each lookup runs only while its field is null, so repeated setter calls cost at most one
     * findViewById per view; a missing id leaves the field null and the setter that uses it
     * throws.
     */
    private void initViews()
    {
        if (leftButton == null)
        {
            leftButton = (ImageButton) this.findViewById(R.id.leftButton);
        }
        if (rightButton == null)
        {
            rightButton = (ImageButton) this.findViewById(R.id.rightButton);
        }
        if (titleView == null)
        {
            titleView = (TextView) this.findViewById(R.id.titleText);
        }
        if (rightText == null)
        {
            rightText = (TextView) this.findViewById(R.id.rightText);
        }
    }

    /**
     * Pass -1, or any negative id, to keep the current image; the listener is always replaced, so
     * null clears click handling.
     */
    public void setLeftButton(int button, OnClickListener listener)
    {
        initViews();
        if (button > -1)
        {
            leftButton.setImageResource(button);
        }
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButtonVisible(boolean visible)
    {
        initViews();
        leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null listener keeps any earlier listener but hides the button, and a non-null one shows
     * it. Example: setRightButton(-1, null) leaves the image unchanged and hides both right-side
     * views.
     */
    public void setRightButton(int button, OnClickListener listener)
    {
        initViews();
        if (button > -1)
        {
            rightButton.setImageResource(button);
        }
        if (listener != null)
        {
            rightButton.setOnClickListener(listener);
        }
        setRightTextVisible(false);
        rightButton.setVisibility((listener == null ? View.GONE : View.VISIBLE));
    }

    public void setRightButtonVisible(boolean visible)
    {
        initViews();
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same rules as setRightButton for the text slot: a negative id keeps the text, null hides the
     * text but keeps the old listener, and the image button is always hidden.
     */
    public void setRightText(int text, OnClickListener listener)
    {
        initViews();
        if (text > -1)
        {
            rightText.setText(text);
        }
        if (listener != null)
        {
            rightText.setOnClickListener(listener);
        }
        setRightButtonVisible(false);
        rightText.setVisibility((listener == null ? View.GONE : View.VISIBLE));
    }

    public void setRightTextVisible(boolean visible)
    {
        initViews();
        rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(CharSequence title)
    {
        initViews();
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
    }

    public void setTitleColor(int color)
    {
        initViews();
        titleView.setTextColor(color);
    }

    /**
     * Clears the text so only the background image shows; gravity and color settings stay as they
     * were.
     */
    public void setTitleImage(int resourceId)
    {
        initViews();
        titleView.setText("");
        titleView.setBackgroundResource(resourceId);
    }

    /**
     * TextView.setTextSize with a single argument treats the value as sp.
     */
    public void setTitleTextSize(int sp)
    {
        initViews();
        titleView.setTextSize(sp);
    }
}
