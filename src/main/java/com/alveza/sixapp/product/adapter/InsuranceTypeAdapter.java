/*
 * Shows a selectable list of insurance types, with the selection held as a single index in
 * selectedPosition. Clicks do not move the selection themselves. A click on an unselected row only
 * reports the item and its index to the listener, so the caller must call setSelectedPosition,
 * which redraws every row. The query methods read the item at that index to tell whether it is the
 * USED type or to return its name.
 */
package com.alveza.sixapp.product.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.product.bean.InsuranceType;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;

public class InsuranceTypeAdapter extends MyBaseRecyclerAdapter<InsuranceType, InsuranceTypeAdapter.ViewHolder> {
    private Context context;
    /**
     * -1 means nothing is selected. isSelectedUsed and getSelectedName look up the item at this
     * index and fall back to false or an empty string when the lookup gives null.
     */
    private int selectedPosition = -1;
    private OnItemClickListener onItemClickListener;

    public final static String TYPE_NEW = "NEW";
    public final static String TYPE_USED = "USED";

    public InsuranceTypeAdapter(Context context) {
        this.context = context;
    }

    public boolean isNewItem(int index) {
        if (getItems().isEmpty()) {
            return false;
        }
        InsuranceType type = getItem(index);
        return TYPE_NEW.equals(type.code);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is used because two rows change at once: the one that was selected and
        // the new one.
        notifyDataSetChanged();
    }

    public boolean isSelectedUsed() {
        if (getItems().isEmpty()) {
            return false;
        }
        InsuranceType type = getItem(selectedPosition);
        return type != null && TYPE_USED.equals(type.code);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        ObjectAnimator or = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        return new Animator[]{or};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insurance_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    public String getSelectedName() {
        InsuranceType type = getItem(selectedPosition);
        return type != null ? type.name : "";
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class ViewHolder extends MyViewHolder {
        private RelativeLayout container;
        private View checkView;
        private TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_container);
            checkView = itemView.findViewById(R.id.v_check);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        public void bind(int index) {
            final InsuranceType item = getItem(index);
            if (item == null) {
                return;
            }

            // Selection is matched by position, not by item, so if the list is reordered the
            // highlight stays on the index.
            final boolean selected = index == selectedPosition;
            container.setSelected(selected);

            nameView.setText(item.name);

            final boolean isNew = isNewItem(index);
            // NEW items stand out with bold italic 18sp text against normal 15sp for the rest.
            // Selected rows also get orange text and a visible check mark.
            nameView.setTypeface(null, isNew ? Typeface.BOLD_ITALIC : Typeface.NORMAL);
            nameView.setTextSize(isNew ? 18 : 15);
            nameView.setTextColor(selected ? ContextCompat.getColor(context, R.color.orange_ff6430) : ContextCompat.getColor(context, R.color.text_middle_black));
            checkView.setVisibility(selected ? View.VISIBLE : View.GONE);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row that is already selected only records the click. The
                    // listener fires only for a different row, and selectedPosition is not changed
                    // here.
                    if (selectedPosition != index) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item, index);
                        }
                    }
                    // Click tracking runs on every click, whether or not the listener was called.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(InsuranceType item, int position);
    }
}
