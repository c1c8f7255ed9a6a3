/*
 * Shows a bottom-anchored sheet listing fixed phone-number type names and reports the one the user
 * taps. The adapter renders one row per entry of the static typeNames list and marks the row at
 * selectedIndex with an icon. Every other row gets a click listener that stores its index, passes
 * the index and its name to the SelectPhoneTypeListener, and dismisses. showWithSelection sets the
 * marked row each time the sheet opens.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加手机类型
 */
public class CustomAddPhoneTypeDialog extends Dialog {

    /**
     * Order matters: list positions are the type codes passed to the listener and accepted by
     * getTypeName, and the last entry doubles as the fallback.
     */
    static List<String> typeNames = new ArrayList<String>() {{
        add("手机");
        add("住宅");
        add("工作");
        add("主要");
        add("传真");
        add("其他");
    }};

    /**
     * Maps a type code to its label. A null code gives the fallback label, and any code outside
     * 0..5 is clamped to the last entry, so getTypeName(-1) and getTypeName(9) both return the
     * entry at index 5.
     */
    public static String getTypeName(Integer i) {
        if (i == null) {
            return "其他";
        }
        if (i < 0 || i > typeNames.size() - 1) {
            i = typeNames.size() - 1;
        }

        return typeNames.get(i);
    }

    SelectPhoneTypeListener listener = null;
    private int selectedIndex = 0;

    public CustomAddPhoneTypeDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_add_phone_type_list);
        setupViews();
    }

    /**
     * The index is stored after show(), then notifyDataSetChanged redraws the rows so the mark
     * moves to the new selection.
     */
    public void showWithSelection(int selectedIndex) {
        super.show();
        this.selectedIndex = selectedIndex;
        adapter.notifyDataSetChanged();
    }

    protected void setupViews() {
        ListView typeList = (ListView) findViewById(R.id.type_listView);
        typeList.setAdapter(adapter);
        // A transparent selector removes the default list highlight; selection is shown only by
        // the row icon.
        typeList.setSelector(R.color.transparent);

        // Color 0 is fully transparent, letting the layout's own background show; the window hugs
        // the bottom edge at full width.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setWindowAnimations(R.style.pop_bottom_in_out_anim_style);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);           // 设置窗口外可点击取消
    }

    private Context context = null;

    class SelectTypeListener implements View.OnClickListener {
        private int position = -1;

        public SelectTypeListener(int currPosition) {
            position = currPosition;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Updating selectedIndex before dismiss keeps the mark on this row if the same dialog
            // is shown again with plain show().
            selectedIndex = position;
            if (listener != null) {
                listener.onTypeSelected(position, getTypeName(position));
            }

            CustomAddPhoneTypeDialog.this.dismiss();
            // Reports the click to the analytics helper after the dialog is dismissed.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface SelectPhoneTypeListener {
        public void onTypeSelected(int position, String typeName);
    }

    public void setSelectListener(SelectPhoneTypeListener l) {
        listener = l;
    }

    List<Integer> typeIds = new ArrayList<>();

    public void removeType(int id) {
        typeIds.remove(Integer.valueOf(id));
    }

    private TypeListAdapter adapter = new TypeListAdapter();

    public class TypeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return typeNames.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                final View itemView = LayoutInflater.from(context).inflate(R.layout.custom_add_phone_type_item, null);
                holder = new Holder();

                holder.nameView = itemView.findViewById(R.id.item_phone_type_name_textView);
                holder.iconView = itemView.findViewById(R.id.item_has_select_imageView);

                itemView.setTag(holder);
                view = itemView;
            } else {
                holder = (Holder) view.getTag();
            }
            holder.nameView.setText(typeNames.get(i));
            // The marked row has its click listener cleared, so tapping the current type does
            // nothing and leaves the sheet open. Recycled views pass through both branches, so the
            // listener and icon are reset on every bind.
            if (selectedIndex == i) {
                holder.iconView.setVisibility(View.VISIBLE);
                view.setOnClickListener(null);
            } else {
                holder.iconView.setVisibility(View.GONE);
                view.setOnClickListener(new SelectTypeListener(i));
            }

            return view;
        }


        class Holder {
            public TextView nameView;
            public ImageView iconView;
        }

    }
}
