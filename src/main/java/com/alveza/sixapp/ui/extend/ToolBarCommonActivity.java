/*
 * BaseActivity base whose setContentView wraps the given layout in a ToolbarHelper container
 * holding a CommonToolbar. That toolbar becomes the support action bar, with this activity as its
 * click listener. onCreate sets a white status bar with dark text before super.onCreate. Clicks on
 * the left button, right button and title go to goBack, rightAction and onTitleClick after a
 * continuous-click filter. Back presses pop the fragment back stack first and never leave the
 * task's root activity.
 */
package com.alveza.sixapp.ui.extend;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.ToolBar.CommonToolbar;
import com.alveza.sixapp.ui.widget.ToolBar.ToolbarHelper;
import com.alveza.sixapp.util.PreventContinuousClickUtil;
import com.alveza.sixapp.util.StatusbarUtils;

//标题栏可隐藏
public abstract class ToolBarCommonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created together with commonToolbar in setContentView(int); both are null before that, so
     * the setters check for null and do nothing.
     */
    private ToolbarHelper toolbarHelper;
    private CommonToolbar commonToolbar;

    public void setLeftButtonEnabled(boolean enabled) {
        if (null != commonToolbar) {
            this.commonToolbar.setLeftButtonVisible(enabled);
        }
    }

    public void setRightButtonEnabled(boolean enabled) {
        if (null != commonToolbar) {
            this.commonToolbar.setRightBtnEnable(enabled);
        }
        Log.e("rightButtonEnable", enabled + "");
    }

    public void setRightButtonVisible(boolean enabled) {
        if (null != commonToolbar) {
            this.commonToolbar.setRightButtonVisible(enabled);
        }
    }

    public void setToolbarVisible(boolean visable) {
        if (null != toolbarHelper) {
            // Only the helper's divider visibility changes here; hideToolbar and showToolbar hide
            // and show the toolbar itself.
            toolbarHelper.setDividerVisible(visable);
        }
    }

    @Override
    public View getToolbarView() {
        // Returns the container that setContentView installs as the activity's content, or null
        // before that.
        return toolbarHelper != null ? toolbarHelper.getContainer() : null;
    }

    public void setToolbarPadding(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // commonToolbar is used unchecked, so setContentView(int) must have run; the four values
        // go to the right button's margins.
        commonToolbar.setRightButtonMargin(leftMargin, topMargin, rightMargin, bottomMargin);
    }


    public View getLeftButtonView() {
        return commonToolbar != null ? commonToolbar.getLeftButton() : null;
    }

    public View getRightButtonView() {
        return commonToolbar != null ? commonToolbar.getRightButton() : null;
    }

    public void setLeftButtonText(int leftTextRes) {
        if (null != commonToolbar) {
            this.commonToolbar.setLeftButton(getString(leftTextRes));
        }
    }

    /**
     * Both setButtonText overloads change the right button: the first argument goes to
     * setRightButtonWithIcon as its int, with the text from the second argument.
     */
    public void setButtonText(int leftTextRes, int midTextRes) {

        if (null != commonToolbar) {
            this.commonToolbar.setRightButtonWithIcon(leftTextRes, getString(midTextRes));
        }
    }

    public void setButtonText(int leftTextRes, String midTextRes) {

        if (null != commonToolbar) {
            this.commonToolbar.setRightButtonWithIcon(leftTextRes, midTextRes);
        }
    }

    public void setRightTextColor(ColorStateList colorStateList) {
        if (null != commonToolbar) {
            commonToolbar.setRightButtonTextColor(colorStateList);
        }
    }

    public void setLeftButtonText(String leftText) {
        if (null != commonToolbar) {
            this.commonToolbar.setLeftButton(leftText);
        }
    }

    public void setRightButtonText(int rightTextRes) {
        if (null != commonToolbar) {
            this.commonToolbar.setRightButton(getString(rightTextRes));
        }
    }

    public void setRightButtonText(String rightText) {
        if (null != commonToolbar) {
            this.commonToolbar.setRightButton(rightText);
        }
    }


    public void setTitleAndSubtitle(int subRes, int titleRes) {
        // In both setTitleAndSubtitle overloads the first argument goes to the toolbar's title
        // text and the second becomes the activity title; super.setTitle is used, skipping this
        // class's setTitle override.
        super.setTitle(titleRes);
        if (null != commonToolbar) {
            this.commonToolbar.setTitleText(getText(subRes));
        }

    }

    public void setToolbarTitle(int title) {
        if (null != commonToolbar)
            this.commonToolbar.setTitle(title);
    }


    public CommonToolbar getCommonToolbar() {
        return commonToolbar;
    }

    public void setRightButtonImage(int iconRes) {
        if (null != commonToolbar) {
            this.commonToolbar.setRightButton(iconRes);
        }
    }

    public void setRightBadgeCount(int count) {
        if (null != commonToolbar) {
            this.commonToolbar.setRightRedNum(count);
        }
    }

    public void hideToolbar() {
        if (null != toolbarHelper) toolbarHelper.hideToolbar();
    }

    public void showToolbar() {
        if (null != toolbarHelper) toolbarHelper.showToolbar();
    }


    protected void goBack() {
        // analyBack runs with the page name first; then the back handling below applies.
        analyBack(getPageName(), null, 0);
        this.onBackPressed();
    }

    protected void rightAction() {
    }

    @Override
    public void onBackPressed() {
        // Example: with one fragment on the back stack, that entry is popped; with none, super
        // handles back only when this is not the task root, so on the root activity back does
        // nothing here.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (!isTaskRoot()) {
                super.onBackPressed();
            }
        }
    }

    protected void onTitleClick() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A continuous click is still tracked but not sent to any action.
        if (PreventContinuousClickUtil.isContinuousClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        switch (view.getId()) {
            case R.id.btn_left:
                goBack();
                break;
            case R.id.btn_right:
                rightAction();
                break;
            case R.id.tv_title_bar_title:
                onTitleClick();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs for every subclass before super.onCreate, with no switch here to turn it off.
        StatusbarUtils.setColor(this, Color.WHITE);
        StatusbarUtils.setStatusBarTextMode(this, true, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Builds the wrapper around layoutResID, then installs it through the View overload, which
        // this class does not override, so there is no recursion.
        toolbarHelper = new ToolbarHelper(this, layoutResID);
        commonToolbar = toolbarHelper.addCommonToolbar();
        commonToolbar.setOnClickListener(this);
        setContentView(toolbarHelper.getContainer());
        // The toolbar becomes the support action bar only after the wrapper containing it is the
        // content view.
        setSupportActionBar(commonToolbar);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before setContentView, titles reach only the activity.
        if (commonToolbar != null) this.commonToolbar.setTitleText(title);
    }

    public void setTitleAndSubtitle(CharSequence title, CharSequence subTitle) {
        super.setTitle(subTitle);
        if (commonToolbar != null) this.commonToolbar.setTitleText(title);
    }


    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Resolves the resource to text and passes it through the CharSequence override, so the
        // toolbar shows it as well.
        this.setTitle(getText(titleId));
    }

}
