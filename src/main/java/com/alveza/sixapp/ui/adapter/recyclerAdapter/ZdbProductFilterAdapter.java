/*
 * Displays a filter list of ZdbFilterItem entries, where each entry's itemType picks the row. Type
 * 1 is a title row; types 2, 3 and 4 are selectable name rows filled from the entry's company,
 * insurance or age object. Both bind entry points pass through bindFilterViewHolder, which runs
 * the base binding and then the holder's bindItem. Tapping a name row reports its position to the
 * registered listener. The adapter never changes selection itself; it only renders each entry's
 * isSelected flag.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Item.ZdbFilterItem;
import com.alveza.sixapp.interfaces.IRVGridHeaderable;

public class ZdbProductFilterAdapter extends MyBaseRecyclerAdapter implements IRVGridHeaderable {
    /**
     * This field is set directly or through setOnActionClickListener; while it is null, taps are
     * ignored.
     */
    public onActionClickListener actionClickListener;
    private final LayoutInflater inflater;
    private Context context;

    public ZdbProductFilterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array means rows appear with no animation.
        return new Animator[0];
    }

    @Override
    public int getItemViewType(int position) {
        // itemType is used unchanged as the view type, so values outside 1 to 4 reach the default
        // branch in createFilterViewHolder.
        ZdbFilterItem item = (ZdbFilterItem) getItem(position);
        return item.itemType;
    }

    @Override
    public void onBindHolder(MyViewHolder holder, int position) {
        bindFilterViewHolder((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    // view types: 1 head, 2 company, 3 insurance, 4 age
    public ViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.zdb_filter_head_item, parent, false);
                holder = new HeadHolder(view);
                break;
            case 2:
            case 3:
            case 4:
                view = inflater.inflate(R.layout.zdb_filter_item_item, parent, false);
                holder = new ItemHolder(view);
                break;
            // An unknown view type falls back to the title layout, so such an entry is drawn as a
            // title row showing its headName.
            default:
                view = inflater.inflate(R.layout.zdb_filter_head_item, parent, false);
                holder = new HeadHolder(view);
                break;
        }
        return holder;
    }

    public void bindFilterViewHolder(ViewHolder holder, int position) {
        super.onBindHolder(holder, position);
        ZdbFilterItem item = (ZdbFilterItem) getItem(position);
        holder.bindItem(item);
    }

    @Override
    public boolean isHeaderPosition(int position) {
        // The count check keeps getItem from being called on an empty list. Only type 1 counts as
        // a header, so rows drawn with the title layout through the fallback are not reported as
        // headers.
        return getItemCount() > 0 && getItemViewType(position) == 1;
    }

    class ViewHolder extends MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * This does nothing; subclasses still call it before binding their own views.
         */
        public void bindItem(ZdbFilterItem item) {
        }

    }

    class HeadHolder extends ViewHolder {
        private TextView titleText;

        public HeadHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bindItem(ZdbFilterItem item) {
            super.bindItem(item);
            titleText.setText(item.headName);
        }
    }

    class ItemHolder extends ViewHolder {
        private TextView nameText;

        public ItemHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bindItem(final ZdbFilterItem item) {
            super.bindItem(item);
            // The text is cleared first because holders are recycled. Without this, a row whose
            // object or name is null would keep the previous row's text.
            nameText.setText(null);
            switch (item.itemType) {
                case 2:
                    // The text is set only when the matching object and its name are non-null.
                    // Otherwise the view is left empty.
                    if (item.company != null && item.company.getCompanyName() != null)
                        nameText.setText(item.company.getCompanyName());
                    break;
                case 3:
                    if (item.zdbInsurance != null && item.zdbInsurance.getName() != null)
                        nameText.setText(item.zdbInsurance.getName());
                    break;
                case 4:
                    if (item.zdbAge != null && item.zdbAge.name != null)
                        nameText.setText(item.zdbAge.name);
                    break;
                default:
                    break;
            }
            // Selection is expressed through the TextView's selected state; how that looks depends
            // on the layout's resources.
            nameText.setSelected(item.isSelected);
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionClickListener != null) {
                        // The position is read from the holder when the tap happens, not captured
                        // at bind time.
                        actionClickListener.onActionClick(getItemPosition());
                    }
                }
            });
        }
    }

    /**
     * This replaces any earlier listener; passing null turns click reporting off.
     */
    public void setOnActionClickListener(onActionClickListener listener) {
        this.actionClickListener = listener;
    }

    public interface onActionClickListener {
        void onActionClick(int position);
    }

}
