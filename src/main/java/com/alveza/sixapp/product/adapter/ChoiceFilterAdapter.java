/*
 * Drives the product filter list: each item is turned, by its class, into a title row, a single
 * age or company cell, or a nested three-column grid of such cells. Nested grids use their own
 * ChoiceFilterAdapter with the same presenter, so taps and binds in any grid report to one
 * IChoiceFilterPresenter. A cell's selected look is worked out from the presenter when it is bound
 * and flipped locally when tapped. updateSelection keeps the "all" cell (empty id, null tag) and
 * the specific cells of a group from being selected together.
 */
package com.alveza.sixapp.product.adapter;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.product.bean.FilterCondition;
import com.alveza.sixapp.product.presenter.IChoiceFilterPresenter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoiceFilterAdapter<E> extends MyBaseRecyclerAdapter<E, ChoiceFilterAdapter.ViewHolder> {
    /**
     * View-type codes; because they are final with literal values, they can serve as case labels
     * in onCreateViewHolder.
     */
    private final int titleType = 0;
    private final int ageType = 1;
    private final int companyType = 2;
    private final int ageRangesType = 3;
    private final int companiesType = 4;
    /**
     * Each age or company name view that this adapter instance creates is added in the holder
     * constructor, once per holder rather than per bind. A nested grid's own adapter keeps
     * separate lists, so updateSelection only reaches the cells of one group.
     */
    List<TextView> ageViews = new ArrayList<>();
    List<TextView> companyViews = new ArrayList<>();
    private IChoiceFilterPresenter presenter;

    public ChoiceFilterAdapter(IChoiceFilterPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Age and company cells take 1 column; titles, nested groups and any other type take 3, which
     * is a full row in the three-column grids the nested holders set up.
     */
    public int getSpanSize(int position) {
        if (getItemViewType(position) == ageType || getItemViewType(position) == companyType) {
            return 1;
        }
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the item's class, checked in this order; an item of any other class
        // falls back to the base adapter's type.
        E item = getItem(position);

        if (item instanceof String) {
            return titleType;
        }
        if (item instanceof FilterCondition.Age) {
            return ageType;
        }
        if (item instanceof FilterCondition.Company) {
            return companyType;
        }
        if (item instanceof FilterCondition.AgeRanges) {
            return ageRangesType;
        }
        if (item instanceof FilterCondition.Companies) {
            return companiesType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case titleType:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_filter_list_title, parent, false);
                ViewHolder viewHolder = new TitleViewHolder(view);
                return viewHolder;

            case ageType:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_filter_list_filter, parent, false);
                ViewHolder ageViewHolder = new AgeViewHolder(view);
                return ageViewHolder;

            case companyType:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_filter_list_filter, parent, false);
                ViewHolder companyViewHolder = new CompanyViewHolder(view);
                return companyViewHolder;

            case ageRangesType:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_filter_list, parent, false);
                ViewHolder ageRangesViewHolder = new AgeRangesViewHolder(view);
                return ageRangesViewHolder;

            case companiesType:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_filter_list, parent, false);
                ViewHolder companiesViewHolder = new CompaniesViewHolder(view);
                return companiesViewHolder;

            default:
                return super.onCreateViewHolder(parent, viewType);

        }
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array means items are shown without any entry animation.
        return new Animator[0];
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Base binding runs first, then the holder fills its own views from the item at this
        // position.
        super.onBindViewHolder(holder, position);
        holder.bindItem(position);
    }

    /**
     * Holder base: getItem casts the adapter item to M without a check, so each holder must be
     * created only for the view type whose item class matches M.
     */
    public abstract class ViewHolder<M> extends MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public M getItem(int pos) {
            return (M) ChoiceFilterAdapter.this.getItem(pos);
        }

        abstract void bindItem(int pos);
    }

    class TitleViewHolder extends ViewHolder<String> {
        TextView nameView;

        TitleViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bindItem(int pos) {
            nameView.setText(getItem(pos));

        }
    }

    class AgeViewHolder extends ViewHolder<FilterCondition.Age> {
        TextView nameView;

        AgeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            ageViews.add(nameView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A tap flips the cell. If it was unselected and is the "all" cell, the
                    // presenter's age selection is cleared first; then updateSelection deselects
                    // the conflicting cells. For example, picking "all" while a specific age is
                    // selected clears that tagged cell, and picking a specific age while "all" is
                    // selected clears the untagged "all" cell. Tapping a selected cell only
                    // deselects it.
                    boolean originalSelected = nameView.isSelected();
                    boolean selectAll = StringUtils.isEmpty(getItem(getBindPosition()).id) && !originalSelected;
                    if (selectAll) {
                        presenter.setAgeSelection(null);
                    }

                    if (!originalSelected) {//选中时取消同组中不相容的选项
                        updateSelection(ageViews, StringUtils.isEmpty(getItem(getBindPosition()).id));
                        presenter.selectAge(getItem(getBindPosition()), StringUtils.isEmpty(getItem(getBindPosition()).id));
                    }

                    nameView.setTextColor(nameView.getResources().getColor(originalSelected ? R.color.black : R.color.white));
                    nameView.setSelected(!originalSelected);
                    presenter.toggleAge(getItem(getBindPosition()), !originalSelected);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The cell is dimmed to half alpha while pressed and restored on release or cancel;
            // returning false leaves the event unconsumed, so the click listener still fires.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha(.5f);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.setAlpha(1f);
                            break;
                    }
                    return false;
                }
            });

        }

        @Override
        public void bindItem(int pos) {
            FilterCondition.Age item = getItem(pos);
            if (item == null) {
                return;
            }

            // Full alpha is set again in case this reused view was left dimmed by a press.
            itemView.setAlpha(1f);
            nameView.setText(item.name);
            boolean selectAll = StringUtils.isEmpty(item.id);
            boolean selection = presenter.isAgeSelectionEmpty() && selectAll;//没有选择，对于"全部"默认就选择,其他的默认不选择
            // A cell is selected if the presenter holds its id, or if it is the "all" cell and
            // nothing is selected; with an empty selection, "all" shows white and every other cell
            // black.
            boolean selected = presenter.isAgeSelected(item.id) || selection;
            // updateSelection relies on this tag to tell the "all" cell from the specific ones.
            nameView.setTag(selectAll ? null : item.id);//“全部”项不带标签

            nameView.setTextColor(nameView.getResources().getColor(selected ? R.color.white : R.color.black));
            nameView.setSelected(selected);
            // The worked-out state is pushed back, so after each bind the presenter agrees with
            // what the cell shows.
            presenter.toggleAge(getItem(getBindPosition()), selected);

        }
    }

    class CompanyViewHolder extends ViewHolder<FilterCondition.Company> {

        TextView nameView;

        CompanyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            companyViews.add(nameView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Same flow as the age cell, but for the company selection. Inside the
                    // unselected branch, selectAll equals the empty-id check, since
                    // originalSelected is false there.
                    boolean originalSelected = nameView.isSelected();
                    boolean selectAll = StringUtils.isEmpty(getItem(getBindPosition()).id) && !originalSelected;
                    if (selectAll) {
                        presenter.setCompanySelection(null);
                    }

                    if (!originalSelected) {//选中时取消同组中不相容的选项
                        updateSelection(companyViews, StringUtils.isEmpty(getItem(getBindPosition()).id));
                        presenter.selectCompany(getItem(getBindPosition()), selectAll);
                    }

                    nameView.setTextColor(nameView.getResources().getColor(originalSelected ? R.color.black : R.color.white));
                    nameView.setSelected(!originalSelected);
                    presenter.toggleCompany(getItem(getBindPosition()), !originalSelected);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Same press dimming as the age cell, and it also leaves the event unconsumed.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha(.5f);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.setAlpha(1f);
                            break;
                    }
                    return false;
                }
            });
        }

        @Override
        public void bindItem(int pos) {
            FilterCondition.Company item = getItem(pos);
            if (item == null) {
                return;
            }

            itemView.setAlpha(1f);
            nameView.setText(item.name);
            boolean selectAll = StringUtils.isEmpty(item.id);
            boolean selection = presenter.isCompanySelectionEmpty() && selectAll;//没有选择，对于"全部"默认就选择,其他的默认不选择
            // As for ages: the presenter's company ids decide the state, and "all" is shown as
            // selected only while no company is selected.
            boolean selected = presenter.isCompanySelected(item.id) || selection;
            nameView.setTag(selectAll ? null : item.id);//“全部”项不带标签

            nameView.setTextColor(nameView.getResources().getColor(selected ? R.color.white : R.color.black));
            nameView.setSelected(selected);
            // The presenter is kept in step with the shown company state on every bind.
            presenter.toggleCompany(getItem(getBindPosition()), selected);

        }
    }

    class AgeRangesViewHolder extends ViewHolder<FilterCondition.AgeRanges> {

        RecyclerView recyclerView;
        ChoiceFilterAdapter adapter;

        /**
         * The age-range row hosts a nested adapter in a three-column grid with the same presenter;
         * its age cells are collected in the nested adapter's own ageViews.
         */
        public AgeRangesViewHolder(View itemView) {
            super(itemView);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 3);
            adapter = new ChoiceFilterAdapter(presenter);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
        }

        @Override
        void bindItem(int pos) {
            FilterCondition.AgeRanges item = getItem(pos);
            // Each bind replaces the nested list with this row's age ranges.
            adapter.replaceItems(item.ageRanges);
        }
    }

    class CompaniesViewHolder extends ViewHolder<FilterCondition.Companies> {

        RecyclerView recyclerView;
        ChoiceFilterAdapter adapter;

        /**
         * The company group row is built the same way as the age-range row, with a nested
         * three-column adapter sharing the presenter.
         */
        public CompaniesViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 3);
            adapter = new ChoiceFilterAdapter(presenter);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
        }

        @Override
        void bindItem(int pos) {
            FilterCondition.Companies item = getItem(pos);
            // Each bind replaces the nested list with this row's companies.
            adapter.replaceItems(item.companies);
        }
    }

    /**
     * Deselects the cells of a group that conflict with the one being picked. With selectAll true,
     * the untagged "all" cell is skipped and every tagged cell is cleared; with selectAll false,
     * tagged cells are skipped and only the untagged one is cleared. A null list or entry is
     * ignored.
     */
    private void updateSelection(List<TextView> views, boolean selectAll) {
        if (views == null) {
            return;
        }

        for (TextView view : views) {
            if (view == null) continue;
            // && binds tighter than ||, so this reads as (selectAll and untagged) or (not
            // selectAll and tagged), which are the cells to keep.
            if (selectAll && view.getTag() == null || !selectAll && view.getTag() != null) {
                continue;
            }
            view.setTextColor(view.getResources().getColor(R.color.black));
            view.setSelected(false);
        }
    }
}
