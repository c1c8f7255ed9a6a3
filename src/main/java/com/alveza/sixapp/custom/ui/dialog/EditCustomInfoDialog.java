/*
 * Shows a centered list of fixed choices for one customer field, selected by DIALOGTYPE, and
 * reports the tapped row's index to a dialogInfoListener before closing. The choice strings are
 * built once in the constructor and served by an inner adapter that binds each row's label.
 * Callers must read the index against the same order in which the strings were added, since only
 * the position is passed back, not the text.
 */
package com.alveza.sixapp.custom.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.sixapp.R;

import java.util.ArrayList;
import java.util.List;

public class EditCustomInfoDialog extends Dialog {

    public DIALOGTYPE type;
    public ListView listView;
    public List<String> items;
    public Context context = null;
    public dialogInfoListener listener;

    public EditCustomInfoDialog(Context context, DIALOGTYPE dialogType, dialogInfoListener listener) {
        super(context, R.style.dialog_parent_style);
        this.context = context;
        this.type = dialogType;
        this.listener = listener;
        setContentView(R.layout.dialog_edit_custominfo);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        // Runs after setContentView because it looks up the list view inside the inflated layout.
        populateItems();
    }

    /**
     * The order of the add calls defines the indexes reported to the listener; for example, for
     * SELECT_CUSTOM_GENDER the first string is 0 and the second is 1. A null type matches no
     * branch and leaves the list empty.
     */
    private void populateItems() {
        listView = (ListView) findViewById(R.id.listview_info);
        items = new ArrayList<>();
        if (type == DIALOGTYPE.SELECT_CUSTOM_LEVEL) {
            items.add(context.getString(R.string.custom_A));
            items.add(context.getString(R.string.custom_B));
            items.add(context.getString(R.string.custom_C));
            items.add(context.getString(R.string.custom_D));
            items.add(context.getString(R.string.hasno));
        } else if (type == DIALOGTYPE.SELECT_CUSTOM_STATUS) {
            items.add(context.getString(R.string.customer_unsold_text));
            items.add(context.getString(R.string.custom_already_written));
            items.add(context.getString(R.string.hasno));
        } else if (type == DIALOGTYPE.SELECT_CUSTOM_GENDER) {
            items.add(context.getString(R.string.custom_gender_man));
            items.add(context.getString(R.string.custom_gender_woman));
        } else if (type == DIALOGTYPE.SELECT_CUSTOM_IDCODE) {
            items.add(context.getString(R.string.custom_idcode_id));
            items.add(context.getString(R.string.custom_idcode_passport));
            items.add(context.getString(R.string.custom_idcode_permanent));
            items.add(context.getString(R.string.custom_idcode_birth));
            items.add(context.getString(R.string.hasno));
        }
        listView.setAdapter(new InfoAdapter());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    class InfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself rather than the string; callers that want the text must read
         * items.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_infos, null);
                holder.label = (TextView) convertView.findViewById(R.id.check_tag);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.label.setText(items.get(position));
            // The listener is called without a null check, so the dialog needs a non-null one from
            // its constructor.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is reported before dismiss, so the listener runs while the dialog
                    // is still showing.
                    listener.onInfoSelected(position);
                    dismiss();
                }
            });
            return convertView;
        }
    }

    public class Holder {
        public TextView label;
    }

    /**
     * Receives the zero-based index of the chosen string within the list built for the current
     * type.
     */
    public interface dialogInfoListener {
        void onInfoSelected(int position);
    }

    public enum DIALOGTYPE {
        SELECT_CUSTOM_LEVEL,
        SELECT_CUSTOM_STATUS,
        SELECT_CUSTOM_GENDER,
        SELECT_CUSTOM_IDCODE,
    }
}
