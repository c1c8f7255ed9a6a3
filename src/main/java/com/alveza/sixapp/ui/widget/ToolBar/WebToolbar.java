/*
 * Provides a toolbar for web pages with back and close controls, a title, and left and right
 * action containers. Actions become views in createActionView2 according to their type, are tagged
 * with the action object and are added to a container, so later lookups and removals find them
 * with findViewWithTag. When more than two actions are passed at once, they go into a reusable
 * drop-down window behind a single more button. A separate string-keyed cache holds weak
 * references to views registered through putView.
 */
package com.alveza.sixapp.ui.widget.ToolBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.IWebToolbar;
import com.alveza.sixapp.WebView.ToolbarAction;
import com.alveza.sixapp.WebView.ToolbarActionImage;
import com.alveza.sixapp.WebView.ToolbarActionMore;
import com.alveza.sixapp.WebView.ToolbarActionSwitcher;
import com.alveza.sixapp.WebView.View.DynamicMoreWindow;
import com.alveza.sixapp.ui.widget.ToggleButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class WebToolbar extends Toolbar implements IWebToolbar {
    /**
     * Weak references let registered views be garbage-collected, so findButton may return null
     * even after a key was stored.
     */
    private HashMap<String, WeakReference<View>> viewCache = new HashMap<>();
    ImageView backIcon;
    TextView backText;
    ImageView closeIcon;
    TextView closeText;
    TextView titleText;
    ViewGroup leftActions;
    ViewGroup rightActions;
    RelativeLayout toolbarRoot;
    DynamicMoreWindow moreWindow;

    public WebToolbar(Context context) {
        this(context, null, 0);
    }

    public WebToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.base_toolbar_layout, this);
        initViews();
    }

    private void initViews() {
        toolbarRoot = findViewById(R.id.rl_root);
        backIcon = findViewById(R.id.toolbar_back_btn);
        backText = findViewById(R.id.toolbar_back_tx);
        closeIcon = findViewById(R.id.toolbar_close_btn);
        closeText = findViewById(R.id.toolbar_close_tx);
        titleText = findViewById(R.id.toolbar_title);
        leftActions = findViewById(R.id.toolbar_left_exp_actions);
        rightActions = findViewById(R.id.toolbar_right_exp_actions);
    }

    public final void setTitleText(CharSequence title) {
        titleText.setText(title);
        // Setting the title this way also reveals the back icon, which the setTitle overloads
        // leave unchanged.
        backIcon.setVisibility(VISIBLE);

    }

    @Override
    public final void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public final void setTitle(int title) {
        titleText.setText(title);
    }


    public final void setCloseState(boolean isHisoryPage, String history_close) {
        // true shows only the close icon; false hides it and shows the text label with the given
        // caption instead.
        if (isHisoryPage) {
            closeIcon.setVisibility(VISIBLE);
            closeText.setVisibility(GONE);
        } else {
            closeIcon.setVisibility(GONE);
            closeText.setVisibility(VISIBLE);
            closeText.setText(history_close);
        }
    }

    public final void setToolbarBackground(int resId) {
        toolbarRoot.setBackgroundResource(resId);
    }


    @Override
    public View createButtonAt(int expressAt, ToolbarAction action) {
        // Only finds a view already tagged with this action in the chosen container, returning
        // null when none matches. findViewWithTag compares tags with equals.
        return getActionContainer(expressAt).findViewWithTag(action);
    }

    @Override
    public View addButton(int expressAt, ToolbarAction action, final OnClickListener listener) {
        // choose how we inflate it
        View button = createActionView2(action);
        View textView = button.findViewById(R.id.toolbar_action_tx);
        // In the left container (expressAt 1) the label gets a 5dp left padding; other positions
        // keep the layout's padding.
        if (expressAt == 1 && textView != null) {
            textView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_5), 0, 0, 0);
        }
        // The tag links the view to its action for createButtonAt and updateButton. Nothing
        // prevents the same action from being added twice.
        button.setTag(action);
        button.setOnClickListener(listener);
        getActionContainer(expressAt).addView(button);
        return button;
    }

    @Override
    public void setButtons(int expressAt, List<ToolbarAction> actions, final OnClickListener listener) {
        if (actions == null) {
            return;
        }

        // For example, two actions become two buttons, while three become one more button whose
        // window lists all three. An empty list adds nothing.
        if (actions.size() <= 2) {
            //规定两个按钮以内，才直接显示，否则加入到更多
            for (ToolbarAction action : actions) {
                addButton(expressAt, action, listener);
            }
        } else {
            addMoreAction(expressAt, actions, listener);
        }
    }

    private void addMoreAction(int expressAt, List<ToolbarAction> actions, final OnClickListener listener) {
        // The window is created once and reused by later calls, which pass it the new action list.
        if (moreWindow == null) {
            moreWindow = new DynamicMoreWindow(this.getContext());
        }
        moreWindow.populateMenu(actions, listener);
        ToolbarActionMore moreAction = new ToolbarActionMore("more");
        addButton(expressAt, moreAction, new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (moreWindow != null) {
                    // The drop-down is anchored to the tapped more button before the click is
                    // reported to the Sensors tracker.
                    moreWindow.showAsDropDown(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).post(new Runnable() {
            @Override
            public void run() {
                moreWindow.update();
            }
        });
    }

    @Override
    public void removeButton(ToolbarAction action) {
        // Removal always searches container 0, the right actions, whichever side the action was
        // added to.
        updateButton(0, action);
    }

    @Override
    public void updateButton(int expressAt, ToolbarAction action) {
        View old = getActionContainer(expressAt).findViewWithTag(action);
        if (old != null) {
            // findViewWithTag also matches deeper descendants, so only a view that is a direct
            // child of the container is removed.
            if (getActionContainer(expressAt).indexOfChild(old) != -1) {
                getActionContainer(expressAt).removeView(old);
            }
        }

    }

    @Override
    public void hideToolbar() {
        // Only empties the right action container; the toolbar view itself stays in place.
        removeButtonAt(0);
    }

    @Override
    public void removeButtonAt(int expressAt) {
        getActionContainer(expressAt).removeAllViews();
    }

    @Override
    public void putView(String key, View view) {
        // Empty or null keys and null views are ignored, so nothing is cached for them.
        if (!TextUtils.isEmpty(key) && view != null) {
            viewCache.put(key, new WeakReference<>(view));
        }
    }

    @Override
    public View findButton(String key) {
        if (!TextUtils.isEmpty(key)) {
            WeakReference<View> reference = viewCache.get(key);
            return reference != null ? reference.get() : null;
        }
        return null;
    }

    @Override
    public void clearButtons() {
        // Only drops the cached references; the views already in the action containers remain.
        viewCache.clear();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The back and close views, both containers and the toolbar share one listener, while the
        // title text gets none.
        backIcon.setOnClickListener(l);
        backText.setOnClickListener(l);
        closeText.setOnClickListener(l);
        closeIcon.setOnClickListener(l);
        rightActions.setOnClickListener(l);
        leftActions.setOnClickListener(l);
        super.setOnClickListener(l);
    }

    public View getRightChildAt(int index) {
        // Returns null for an index outside the right container's children.
        return rightActions.getChildAt(index);
    }

    // 1 selects the left actions, any other position the right ones
    public ViewGroup getActionContainer(int position) {
        if (position == 1) {
            return leftActions;
        }
        return rightActions;
    }

    private View createActionView2(ToolbarAction action) {
        View actionView = null;
        // Type 1 builds an image button, 2 a switcher, 3 the more button, and any other value a
        // text button. Each cast assumes the action's class matches its type, otherwise it raises
        // ClassCastException.
        switch (action.type) {
            case 1:
                actionView = inflateActionView();
                actionView = bindImageAction(actionView, (ToolbarActionImage) action);
                break;
            case 2:
                actionView = inflateSwitcherView();
                actionView = bindSwitcher(actionView, (ToolbarActionSwitcher) action);
                break;
            case 3:
                actionView = inflateActionView();
                actionView = bindMoreAction(actionView, (ToolbarActionMore) action);
                break;
            default:
                actionView = inflateActionView();
                actionView = bindAction(actionView, action);
        }
        return actionView;
    }

    private View bindImageAction(View actionView, ToolbarActionImage action) {
        if (actionView == null) {
            return null;
        }

        TextView labelTx = actionView.findViewById(R.id.toolbar_action_tx);
        ImageView iconBtn = actionView.findViewById(R.id.toolbar_action_btn);
        if (labelTx == null || iconBtn == null) {
            return actionView;
        }

        labelTx.setVisibility(View.GONE);
        iconBtn.setVisibility(View.VISIBLE);
        // A null action leaves a blank image button whose label is already hidden.
        if (action == null) {
            return actionView;
        }
        // A remote image URL takes precedence over a local drawable, and a transparent placeholder
        // shows until the load finishes.
        if (!TextUtils.isEmpty(action.imageUrl)) {
            Glide.with(actionView.getContext()).load(action.imageUrl).apply(new RequestOptions().placeholder(R.color.transparent)).into(iconBtn);
        } else if (action.icon != null) {
            iconBtn.setImageDrawable(action.icon);
        }

        return actionView;
    }

    private View bindMoreAction(View actionView, ToolbarActionMore action) {
        if (actionView == null) {
            return null;
        }

        ImageView iconBtn = actionView.findViewById(R.id.toolbar_action_btn);
        View labelTx = actionView.findViewById(R.id.toolbar_action_tx);

        if (labelTx == null || iconBtn == null) {
            return actionView;
        }

        iconBtn.setImageResource(R.drawable.nav_icon_more);
        iconBtn.setVisibility(View.VISIBLE);
        labelTx.setVisibility(View.GONE);
        return actionView;
    }

    private View bindAction(View actionView, ToolbarAction action) {
        if (actionView == null) {
            return null;
        }
        TextView labelTx = actionView.findViewById(R.id.toolbar_action_tx);
        ImageView iconBtn = actionView.findViewById(R.id.toolbar_action_btn);

        if (labelTx == null || iconBtn == null) {
            return actionView;
        }

        labelTx.setVisibility(View.VISIBLE);
        iconBtn.setVisibility(View.GONE);

        if (action == null) {
            return actionView;
        }

        labelTx.setText(action.label);

        Drawable sideIcon = action.icon;
        // setCompoundDrawables uses the drawable's own bounds, so the icon is sized to a dp_12
        // square. The label width switches to wrap content so it fits both the text and the icon.
        if (sideIcon != null) {
            labelTx.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int iconRadius = getResources().getDimensionPixelSize(R.dimen.dp_12);
            sideIcon.setBounds(0, 0, iconRadius, iconRadius);
            labelTx.setCompoundDrawables(null, null, sideIcon, null);
            labelTx.setSelected(false);
        }
        return actionView;
    }

    private View bindSwitcher(View actionView, ToolbarActionSwitcher action) {
        if (actionView == null) {
            return null;
        }

        ToggleButton tgbSwitch = actionView.findViewById(R.id.tgb_show);
        if (tgbSwitch == null) {
            return actionView;
        }

        return actionView;
    }

    @Override
    public View createActionView(ToolbarAction action) {
        // Looks up, in the right container, a view already added for this action.
        return createButtonAt(0, action);
    }

    @Override
    public View createActionView(ToolbarAction action, final OnClickListener listener) {
        // Creates the button and adds it to the right container.
        return addButton(0, action, listener);
    }

    @Override
    public void setButtons(List<ToolbarAction> actions, final OnClickListener listener) {
        setButtons(0, actions, listener);
    }


    private View inflateActionView() {
        // Inflated without a root, so the layout's root layout attributes are dropped and the
        // container supplies default params on addView.
        return inflate(getContext(), R.layout.widget_action, null);
    }

    private View inflateSwitcherView() {
        return inflate(getContext(), R.layout.widget_switcher, null);
    }

    public ImageView getmBackIv() {
        return backIcon;
    }

    public ImageView getmCloseIv() {
        return closeIcon;
    }
}
