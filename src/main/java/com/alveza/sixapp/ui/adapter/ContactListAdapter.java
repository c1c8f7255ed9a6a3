/*
 * Keeps each contact's pick in the isSelect flag on its Custom, so the selection lives with the
 * items and survives rebinding. getView draws rows from that flag. toggleItem flips one contact
 * and its visible box directly, while selectAll sets every selectable contact and rebinds.
 * getSelectableItems and getSelectedItems both leave out contacts already brought in.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人列表: each contact with a check box. Contacts already brought in as customers
 * (isInput) show as such and cannot be picked.
 */
public class ContactListAdapter extends MyBaseAdapter<Custom> {
    private final Context context;

    public ContactListAdapter(Context context) {
        this.context = context;
    }

    public List<Custom> getSelectedItems() {
        List<Custom> selected = new ArrayList<>();
        for (Custom custom : getItems()) {
            // A brought-in contact counts as unpicked even if its flag is set.
            if (custom.isSelect && !custom.isInput()) {
                selected.add(custom);
            }
        }
        return selected;
    }

    public List<Custom> getSelectableItems() {
        List<Custom> selectable = new ArrayList<>();
        for (Custom custom : getItems()) {
            if (!custom.isInput()) {
                selectable.add(custom);
            }
        }
        return selectable;
    }

    public void selectAll(boolean select) {
        // Only selectable contacts change, so brought-in ones keep their flag and their disabled
        // box.
        for (Custom custom : getSelectableItems()) {
            custom.isSelect = select;
        }
        notifyDataSetChanged();
    }

    /**
     * Flips the pick of one contact and its check box in the row shown.
     */
    public void toggleItem(int position, View view) {
        Custom custom = getItem(position);
        // A null item or a brought-in contact is left unchanged.
        if (custom == null || custom.isInput()) {
            return;
        }
        custom.isSelect = !custom.isSelect;
        CheckBox checkBox = view == null ? null : (CheckBox) view.findViewById(R.id.cb_select_item);
        if (checkBox != null) {
            checkBox.setChecked(custom.isSelect);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_contact_list, null);
        }
        Custom custom = getItem(position);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_item);
        checkBox.setChecked(custom.isSelect);
        checkBox.setEnabled(!custom.isInput());
        // The box is not clickable, so a tap never flips it on its own; picks change only through
        // toggleItem or selectAll, which keep the flag and the box in step.
        checkBox.setClickable(false);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(custom.getReal_name());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(custom.getPhones());
        // Visibility is set in both directions so a recycled row does not keep the label from
        // another contact.
        convertView.findViewById(R.id.tv_have_input).setVisibility(custom.isInput() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
