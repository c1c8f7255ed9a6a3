/*
 * Activity base that builds a custom title bar before the window is created, keeps it in step with
 * title and title-color changes, and runs a fixed chain of overridable setup hooks. onCreate sets
 * the theme and calls initActionBar before super.onCreate, so window features are requested before
 * any content exists. Only an activity with no parent activity gets the custom title. One hosted
 * inside another activity requests no title, and its bar fields stay null. The bar's left button
 * and the back key share onBackPressed, which pops fragments before finishing.
 */
package com.alveza.sixapp.ui.extend;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;
import com.alveza.sixapp.ui.widget.TitleActionBar;

public abstract class CustomActionBarActivity extends BaseActivity {
    protected View titleActionBar = null;
    private ViewGroup titleBarParent;
    private ImageButton leftButton;
    protected TextView titleView = null;
    public ImageButton rightButton;
    private View titleBar;
    private View titleBarBackground;
    private String tag = CustomActionBarActivity.class.getName();

    public void setLeftImageResource(int id) {
        if (leftButton != null) {
            leftButton.setImageResource(id);
        }
    }

    /**
     * Needs the title bar that initActionBar finds, which is only set for an activity with no
     * parent.
     */
    public void setTitleBarBackground(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setContentBackground(int color) {
        titleBarBackground.setBackgroundColor(color);
    }

    protected void initActionBar() {

        // Window features must be requested before any content view is set, so this method has to
        // run before setContentView and before super.onCreate.
        boolean isRoot = false;
        Activity parent = getParent();
        if (parent == null) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            isRoot = true;
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Calls the superclass version directly. The custom title layout can only be installed
        // after a content view exists.
        super.setContentView(2130903117);
        View rootView = getWindow().getDecorView();

        if (isRoot) {
            // Puts the numbered title layout into the window's title area; the views looked up
            // below live in that layout.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903118);

            titleBar = findViewById(R.id.title_bar);
            titleBarBackground = findViewById(R.id.title_bar_background);
            leftButton = (ImageButton) findViewById(R.id.leftButton);
            titleView = (TextView) findViewById(R.id.titleText);
            rightButton = (ImageButton) findViewById(R.id.rightButton);
            if (titleBar != null) {
                // If the bar sits straight in the decor view, the bar itself gets the padding
                // reset. Otherwise its container is stretched to full width with wrapped height.
                titleBarParent = (ViewGroup) titleBar.getParent();
                if (titleBarParent == rootView && titleBar instanceof ViewGroup) {
                    titleBarParent = (ViewGroup) titleBar;
                } else {
                    ViewGroup.LayoutParams lp = titleBarParent.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // Clears the container's padding so the bar fills the title area edge to edge.
                titleBarParent.setPadding(0, 0, 0, 0);
                // Requires the title_bar view to be a TitleActionBar, or this cast throws.
                titleActionBar = (TitleActionBar) titleBar;
            }
        }

        // For a child activity titleActionBar is still null here, so no back button is wired.
        View bar = getTitleActionBar();
        if (bar != null && bar instanceof TitleActionBar) {
            TitleActionBar titleBar = (TitleActionBar) bar;
            titleBar.setLeftButton(-1, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Pops one fragment entry per press. With two entries, two presses pop them and a third
        // finishes the activity. At the task root with an empty stack, the press does nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (!isTaskRoot()) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before initActionBar inflates any views, and the bar is built before
        // super.onCreate makes the window and runs setupViews, which styles the bar.
        setTheme(R.style.CustomTitleTheme);
        initActionBar();
        super.onCreate(savedInstanceState);
    }

    public View getTitleActionBar() {
        return titleActionBar;
    }

    public void applyDefaultStyle() {
        // Content area gets the numbered color resource and the title bar turns white.
        int gray = getResources().getColor(2131165240);
        setContentBackground(gray);
        setTitleBarBackground(Color.WHITE);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Passes getTitle() because super has already turned the resource id into the activity's
        // title text.
        if (titleActionBar != null && titleActionBar instanceof TitleActionBar) {
            ((TitleActionBar) titleActionBar).setTitle(getTitle());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleActionBar != null && titleActionBar instanceof TitleActionBar) {
            ((TitleActionBar) titleActionBar).setTitle(title);
        }
    }

    @Override
    public void setTitleColor(int color) {
        super.setTitleColor(color);
        if (titleActionBar != null && titleActionBar instanceof TitleActionBar) {
            ((TitleActionBar) titleActionBar).setTitleColor(color);
        }
    }

    /**
     * Title bar and content share one color resource, and the title text is made white both
     * through setTitleColor and directly on titleView. This needs the bar views of a root
     * activity.
     */
    public void applyLightStyle() {
        setLeftImageResource(2130837671);
        setTitleColor(Color.WHITE);
        int color = getResources().getColor(
                2131165225);
        setTitleBarBackground(color);
        titleView.setTextColor(Color.WHITE);
        setContentBackground(getResources().getColor(2131165225));
    }

    private ConfirmDialog confirmDialog;

    /**
     * The screen's one confirm dialog, made on first use.
     */
    public ConfirmDialog getTipDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, R.style.dialog_default_style);
        }
        return confirmDialog;
    }

    /**
     * Builds the screen in one order: layout, views, listeners, data, then the adapter. Loading
     * starts in initial(), once the activity is created.
     */
    @Override
    protected void setupViews() {
        initLayout();
        initContentView();
        initContent();
        findViews();
        initViews();
        initWidgets();
        initListeners();
        bindListeners();
        initData();
        initAdapter();
    }

    /**
     * Data is requested with loadData before startLoading runs.
     */
    @Override
    protected void initial() {
        loadData();
        startLoading();
    }

    /**
     * Loads the screen's data again.
     */
    public void refresh() {
    }

    /**
     * Told once the screen's data is ready to be shown.
     */
    public void onReady() {
    }

    /**
     * Each hook here is empty by default. Subclasses override only the steps they need, and
     * setupViews and initial fix their order.
     */
    protected void initLayout() {
    }

    protected void initContentView() {
    }

    protected void initContent() {
    }

    protected void findViews() {
    }

    protected void initViews() {
    }

    protected void initWidgets() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void initData() {
    }

    protected void initAdapter() {
    }

    protected void loadData() {
    }

    protected void startLoading() {
    }
}
