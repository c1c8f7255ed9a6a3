/*
 * Shows a themed dialog with an optional title and a list of text actions, each with its own
 * callback that receives the dialog and the action's text. Callers chain addAction and
 * setTitleText, then call showSafely. addAction appends to the adapter that the constructor
 * already attached to the list view, so actions can be added before or after showing. A row click
 * goes from the row's title view through the adapter to the item's listener, and then to the
 * Sensors click tracker. The dialog does not dismiss itself on a click; the listener gets the
 * dialog so it can call dismissSafely.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

public class ActionListDialog extends Dialog {
    private ActionListAdapter adapter;
    private Context context;
    private TextView titleView;

    /**
     * Pairs a label with its callback. The constructor is private, so outside code creates items
     * only through addAction.
     */
    public static class ActionItem {
        private OnClickListener listener;
        private String text;

        private ActionItem(String text, OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    class ActionListAdapter extends ArrayAdapter<ActionItem> {
        LayoutInflater inflater;

        /**
         * getView is overridden and inflates its own row layout, so the resource passed to the
         * superclass does not decide how rows look.
         */
        ActionListAdapter(Context context, int resource) {
            super(context, resource);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder h;
            // The ListView recycles rows. A row is inflated and tagged with a ViewHolder only when
            // none is offered; otherwise the stored holder is reused and findViewById is skipped.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.action_list_dialog_item, null);
                ViewHolder h2 = new ViewHolder(convertView);
                convertView.setTag(h2);
                h = h2;
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            ActionItem item = getItem(position);
            h.titleView.setText(item.text);
            // A new click listener is set on every bind because a recycled row may have shown
            // another position. The item is looked up again from the captured position when the
            // click happens.
            h.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ActionItem clickedItem = getItem(position);
                    // A null listener makes the row display-only, but the click is still tracked.
                    if (clickedItem.listener != null) {
                        clickedItem.listener.onItemClick(ActionListDialog.this, clickedItem.text);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        TextView titleView;

        public ViewHolder(View v) {
            this.titleView = (TextView) v.findViewById(R.id.tv_title);
        }
    }

    public interface OnClickListener {
        void onItemClick(ActionListDialog dialog, String str);
    }

    /**
     * The whole view tree is built here, so setTitleText and addAction work before show. The title
     * starts GONE (8) until a non-empty title is set.
     */
    public ActionListDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dialog_action_list);
        this.adapter = new ActionListAdapter(context, theme);
        ((ListView) findViewById(R.id.listview)).setAdapter(this.adapter);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.titleView.setVisibility(8);
    }

    /**
     * A null or empty title hides the title view instead of showing blank space. Any other text is
     * shown with visibility VISIBLE (0). Returns this for chaining.
     */
    public ActionListDialog setTitleText(String title) {
        if (title == null || title.length() <= 0) {
            this.titleView.setVisibility(8);
        } else {
            this.titleView.setText(title);
            this.titleView.setVisibility(0);
        }
        return this;
    }

    /**
     * Does nothing when the dialog is already showing or the owning Activity is finishing, and
     * returns whether show was called. The context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public boolean showSafely() {
        if (isShowing() || ((Activity) this.context).isFinishing()) {
            return false;
        }
        show();
        return true;
    }

    public ActionListDialog addAction(String title, OnClickListener listener) {
        ActionItem item = new ActionItem(title, listener);
        this.adapter.add(item);
        return this;
    }

    /**
     * Returns false only when the dialog is not showing. Any exception from dismiss is swallowed
     * and the call still returns true.
     */
    public boolean dismissSafely() {
        if (!isShowing()) {
            return false;
        }
        try {
            dismiss();
            return true;
        } catch (Exception e) {
            return true;
        }
    }
}
