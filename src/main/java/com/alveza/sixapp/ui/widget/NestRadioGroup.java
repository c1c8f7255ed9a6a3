/*
 * Gives radio-group behaviour to a horizontal LinearLayout whose buttons may sit nested inside
 * child layouts; for each direct child, the first CompoundButton found depth-first is tracked.
 * Adding a child wires that button to a shared CheckedStateTracker, and removing the child unwires
 * it. check(), addView() and the tracker each uncheck the old button while updatingChecked is
 * raised, so the tracker ignores that change. They then record the new id through setCheckedId,
 * which keeps the previous id and notifies the listener. An optional attribute makes a click
 * anywhere on a child check its button.
 */
package com.alveza.sixapp.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

public class NestRadioGroup extends LinearLayout {

    /**
     * -1 means no button is checked; previousCheckedId holds the value checkedId had before its
     * last change.
     */
    private int checkedId = -1;
    private int previousCheckedId = -1;
    private CompoundButton.OnCheckedChangeListener checkedStateTracker;
    private OnCheckedChangeListener checkedChangeListener;
    private PassThroughHierarchyChangeListener passThroughListener;
    /**
     * Raised around programmatic setChecked calls so that CheckedStateTracker does not treat them
     * as outside changes and re-enter.
     */
    private boolean updatingChecked = false;
    private boolean checkOnClick;

    public static interface OnCheckedChangeListener {

        public void onCheckedChanged(NestRadioGroup radioGroup, int checkedId);
    }

    public NestRadioGroup(Context context) {
        super(context);

        init();
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);

        init();
    }

    /**
     * Reads only the first attribute of the NestRadioGroup styleable, as checkOnClick with default
     * false. It runs in the constructor, before inflation adds any children, and addView depends
     * on the flag.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NestRadioGroup);

        if (a != null) {
            checkOnClick = a.getBoolean(0, false);
            a.recycle();
        }
    }

    private void init() {
        checkedId = -1;
        setOrientation(LinearLayout.HORIZONTAL);
        checkedStateTracker = new CheckedStateTracker();
        passThroughListener = new PassThroughHierarchyChangeListener();
        // Installs the wrapper through super, which bypasses the override below; that override
        // only stores a delegate inside the wrapper.
        super.setOnHierarchyChangeListener(passThroughListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        passThroughListener.listener = listener;
    }

    /**
     * After inflation, re-applies the checked state to the button with checkedId and reports it
     * again, so previousCheckedId ends up equal to that same id.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int id = checkedId;
        if (id != -1) {
            updatingChecked = true;
            setButtonChecked(checkedId, true);
            updatingChecked = false;

            setCheckedId(id);
        }
    }

    /**
     * Returns the view itself if it is a CompoundButton, otherwise the first one found in a
     * depth-first search of its children, or null; later buttons inside the same child are never
     * seen.
     */
    private static CompoundButton findCheckedButton(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                CompoundButton child = findCheckedButton(viewGroup.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }

        return null;
    }

    private class PassThroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener listener;

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onChildViewAdded(View parent, View child) {

            if (parent == NestRadioGroup.this) {
                CompoundButton button = findCheckedButton(child);
                if (button != null) {

                    // A button without an id gets a generated one, because the group tracks
                    // buttons by id through findViewById; below API 17 the id stays NO_ID.
                    if (button.getId() == NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        button.setId(View.generateViewId());
                    }

                    button.setOnCheckedChangeListener(checkedStateTracker);
                }
            }

            if (listener != null) {
                listener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == NestRadioGroup.this) {
                CompoundButton button = findCheckedButton(child);
                if (button != null) {
                    button.setOnCheckedChangeListener(null);
                }
            }

            if (listener != null) {
                listener.onChildViewRemoved(parent, child);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // Runs before super.addView, so a pre-checked button is handled while the child is not yet
        // attached.
        CompoundButton button = findCheckedButton(child);
        setupClickToCheck(child, button);

        // A child that arrives already checked takes over the selection: the old checked button is
        // unchecked and the new button's id becomes checkedId, which notifies the listener.
        if (button != null && button.isChecked()) {
            updatingChecked = true;
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            updatingChecked = false;
            setCheckedId(button.getId());
        }

        super.addView(child, index, params);
    }

    private void setupClickToCheck(View view, final CompoundButton button) {
        // The new click listener replaces any click listener the child already had.
        // setChecked(true) goes through CheckedStateTracker, which unchecks the old button.
        if (checkOnClick && view != null && button != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    button.setChecked(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * For example, with button 1 checked, check(2) unchecks 1 and checks 2 under the flag, then
     * setCheckedId(2) sets previousCheckedId to 1 and notifies once. -1 only clears the selection;
     * repeating the current id returns early.
     */
    public void check(int id) {
        if (id != -1 && id == checkedId) {
            return;
        }

        updatingChecked = true;
        if (checkedId != -1) {
            setButtonChecked(checkedId, false);
        }

        if (id != -1) {
            setButtonChecked(id, true);
        }
        updatingChecked = false;

        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        previousCheckedId = checkedId;
        checkedId = id;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(NestRadioGroup.this, id);
        }
    }

    private void setButtonChecked(int checkedIds, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are found; ids that are
        // absent or do not belong to a CompoundButton are ignored.
        View checkedView = findViewById(checkedIds);
        if (checkedView != null && checkedView instanceof CompoundButton) {
            ((CompoundButton) checkedView).setChecked(checked);
        }
    }

    public int getPreCheckedId() {
        return previousCheckedId;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void clearCheck() {
        check(-1);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof NestRadioGroup.LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new NestRadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public NestRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new NestRadioGroup.LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(int w, int h, float initWeight) {
            super(w, h, initWeight);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * A missing layout_width or layout_height falls back to WRAP_CONTENT instead of being
         * required, so children may leave them out.
         */
        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // A change made while the group is updating itself is only reported for analytics and
            // otherwise ignored. This stops the unchecking of the old button from re-entering
            // here.
            if (updatingChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(button);
                return;
            }

            // A button toggled from outside replaces the selection: the old checked button is
            // unchecked under the flag, then this button's id is recorded.
            updatingChecked = true;
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            updatingChecked = false;

            int id = button.getId();
            applyCheckedId(NestRadioGroup.this, id);
            SensorsDataAutoTrackHelper.trackViewOnClick(button);
        }
    }

    static void applyCheckedId(NestRadioGroup nestRadioGroup, int newCheckedId) {
        nestRadioGroup.setCheckedId(newCheckedId);
    }
}
