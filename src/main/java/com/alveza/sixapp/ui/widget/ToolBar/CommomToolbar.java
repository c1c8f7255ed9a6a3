/*
 * A toolbar that inflates its own layout holding a title text and left and right buttons, and
 * shows titles, icons and text through those child views instead of the toolbar's built-in title.
 * The constructor chain inflates the layout and binds the three children. Each setter then works
 * on those children, and most first call ensureViews so the fields are looked up again if still
 * null. Button visibility follows content: giving a button an icon or text makes it visible.
 */
package com.alveza.sixapp.ui.widget.ToolBar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;

public class CommomToolbar extends Toolbar {

    /**
     * Child views bound from the inflated layout in findViews and read by every setter.
     */
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;

    public CommomToolbar(Context context) {
        this(context, null);
    }

    public CommomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout has to be inflated before findViews, or the lookups find no children.
        inflate(context, R.layout.common_toolbar_layout, this);
        findViews();
    }

    private void findViews() {
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        titleView = (TextView) findViewById(R.id.tv_title_bar_title);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public final void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public final void setTitleAndShowLeft(CharSequence title) {
        ensureViews();
        titleView.setText(title);
        setLeftButtonVisible(true);
    }

    public void setTitleColor(int color) {
        ensureViews();
        titleView.setTextColor(color);
    }

    public void setTitleDrawable(int drawableId) {
        ensureViews();
        // An id above zero sets the icon at the title's right end; zero or below removes every
        // compound drawable.
        if (drawableId > 0) {
            Drawable rightDrawable = ContextCompat.getDrawable(getContext(), drawableId);
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds use the
            // drawable's minimum size.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            titleView.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setLeftButton(String resId) {
        setLeftButtonContent(0, resId);
    }

    /**
     * Passes empty text, so only the icon changes and the existing text is kept.
     */
    public void setLeftButton(int resId) {
        setLeftButtonContent(resId, "");
    }

    public void setLeftButtonContent(int drawableId, String resId) {
        ensureViews();
        if (drawableId > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
            leftButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            setLeftButtonVisible(true);
        } else {
            // With no icon, all drawables are removed, but the button's visibility is not changed.
            leftButton.setCompoundDrawables(null, null, null, null);
        }
        // Empty text is skipped, so this method can show the left button but never hides it.
        if (StringUtils.isNotEmpty(resId)) {
            leftButton.setText(resId);
            setLeftButtonVisible(true);
        }
    }

    public void setRightButton(String resId) {
        setRightButtonContent(0, resId);
    }

    public void setRightButton(int resId) {
        // The empty text is still applied below, so a call such as setRightButton(R.drawable.x)
        // shows that icon and clears any text.
        setRightButtonContent(resId, "");
    }

    public void setRightButtonContent(int drawableId, String resId) {
        ensureViews();
        if (drawableId > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
                    rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            setRightButtonVisible(true);
        } else {
            rightButton.setCompoundDrawables(null, null, null, null);
        }

        // Unlike the left button, the text is set even when empty, and the button is always made
        // visible.
        rightButton.setText(resId);
        setRightButtonVisible(true);
    }

    public void setRightButtonMargin(int l, int t, int r, int b) {
        // The cast requires the right button's parent to be a RelativeLayout; the margins are in
        // pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        params.bottomMargin = b;
        params.topMargin = t;
        params.leftMargin = l;
        params.rightMargin = r;
        rightButton.setLayoutParams(params);
    }

    public void setRightButtonTextColor(ColorStateList colors) {
        ensureViews();
        rightButton.setTextColor(colors);
    }

    public void setLeftButtonVisible(boolean isShow) {
        ensureViews();
        leftButton.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setRightButtonVisible(boolean isShow) {
        ensureViews();
        rightButton.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setRightBtnEnable(boolean enable) {
        ensureViews();
        // isShown is false when the button or any ancestor is not visible, so the call changes
        // nothing then.
        if (rightButton.isShown()) {
            rightButton.setEnabled(enable);
        }
    }

    // Looks up any child view that has not been bound yet.
    private void ensureViews() {
        if (leftButton == null) {
            leftButton = (Button) findViewById(R.id.btn_left);
        }
        if (rightButton == null) {
            rightButton = (Button) findViewById(R.id.btn_right);
        }
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.tv_title_bar_title);
        }
    }

    public Button getRightButton() {
        ensureViews();
        return rightButton;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        ensureViews();
        leftButton.setOnClickListener(l);
        rightButton.setOnClickListener(l);
        titleView.setOnClickListener(l);
        super.setOnClickListener(l);
    }
}
