/*
 * Backs a checkable list of Custom records in which entries flagged isInput are greyed out, have a
 * disabled checkbox and can never be selected. setItems rebuilds selectableItems from the
 * non-input entries. toggleItem and selectAll flip each record's isSelect flag and keep
 * selectedItems in step, and getView paints rows from that flag. selectAll copies selectableItems,
 * so it depends on setItems having run since the item list last changed.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomInputAdapter extends MyBaseAdapter<Custom> {

    private Context context = null;

    /**
     * Filled only by setItems with the non-input entries, in list order; selectAll copies it
     * wholesale into selectedItems.
     */
    private List<Custom> selectableItems = new ArrayList<>();
    /**
     * Holds records in the order toggleItem selected them, or in list order after selectAll(true);
     * it matches the isSelect flags only while both change together.
     */
    private List<Custom> selectedItems = new ArrayList<>();

    public CustomInputAdapter(Context c) {
        context = c;

    }


    /**
     * Handles one row click by flipping both the checkbox in the passed row view and the record's
     * isSelect flag, so the view must be one that getView tagged with an InputHolder. Negative
     * positions and input entries are ignored.
     */
    public void toggleItem(int position, View view) {
        if (position < 0) {
            return;
        }
        Custom customInput = getItem(position);
        if (customInput.isInput) {
            return;
        }

        InputHolder holder = (InputHolder) view.getTag();
        // Toggles the visible checkbox directly instead of calling notifyDataSetChanged, so only
        // this row redraws; a later getView re-reads isSelect and shows the same state.
        holder.checkBox.toggle();

        customInput.isSelect = !customInput.isSelect;
        // For example, an unselected record becomes selected and is appended; a second toggle
        // removes it again.
        if (customInput.isSelect) {
            selectedItems.add(customInput);
        } else {
            selectedItems.remove(customInput);
        }

    }


    @Override
    public void setItems(List<Custom> items) {
        super.setItems(items);
        // Rebuilt from scratch on every call; selectedItems is left as it is.
        selectableItems.clear();

        for (Custom custom : getItems()) {
            if (!custom.isInput) {
                selectableItems.add(custom);
            }
        }

    }

    /**
     * Returns the live list, so callers see later changes.
     */
    public List<Custom> getSelectableItems() {
        return selectableItems;
    }

    public List<Custom> getSelectedItems() {
        return selectedItems;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Custom customInput = getItem(position);
        InputHolder holder;
        // A recycled row already carries its holder as a tag, so the child views are looked up
        // only once per inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_input_custom, null);
            holder = new InputHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InputHolder) convertView.getTag();
        }

        holder.name.setText(customInput.name);
        holder.checkBox.setChecked(customInput.isSelect);
        // Input entries are drawn grey with a disabled checkbox, matching toggleItem and
        // selectAll, which skip them.
        holder.name.setTextColor(customInput.isInput ? Color.GRAY : Color.BLACK);
        holder.checkBox.setEnabled(!customInput.isInput);

        // The index label is hidden explicitly on other rows because a recycled view may still
        // have it visible.
        if (customInput.isFirst()) {
            holder.index.setVisibility(View.VISIBLE);
            holder.index.setText(customInput.getIndexFlag());
        } else {
            holder.index.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sets isSelect on every non-input record and redraws the list, then rebuilds selectedItems:
     * empty for false, all of selectableItems for true.
     */
    public void selectAll(boolean isSelectAll) {
        for (Custom customInput : getItems()) {
            if (!customInput.isInput) {
                customInput.isSelect = isSelectAll;
            }
        }
        notifyDataSetChanged();

        selectedItems.clear();
        if (isSelectAll) {
            selectedItems.addAll(selectableItems);
        }
    }

    /**
     * Caches the row's index label, name and checkbox; toggleItem reads it back from the row's
     * tag.
     */
    public class InputHolder {
        public TextView index;
        public TextView name;
        public CheckBox checkBox;

        public InputHolder(View view) {
            index = (TextView) view.findViewById(R.id.index);
            name = (TextView) view.findViewById(R.id.name);
            checkBox = (CheckBox) view.findViewById(R.id.item_cb);
        }
    }
}
