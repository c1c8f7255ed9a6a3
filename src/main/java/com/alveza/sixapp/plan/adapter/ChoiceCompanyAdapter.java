/*
 * Shows the company picker as a three-column grid of TextViews built in code. setCompanies
 * flattens the presenter's mixed list into items, spreading each nested List in place, and
 * getItemSpanSize lets a grid give headings a full row and companies one cell. Title and
 * LetterTitle become non-clickable headings in two text styles; any other item is a company cell
 * whose tap calls presenter.selectCompany.
 */
package com.alveza.sixapp.plan.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.plan.ChoiceCompanyPresenter;
import com.alveza.sixapp.plan.model.LetterTitle;
import com.alveza.sixapp.plan.model.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * The company picker's grid. The presenter hands a mixed list: section titles (Title,
 * LetterTitle) each followed by its companies as one List, or plain companies for a search.
 * Titles take a whole row, companies one cell; a tap picks the company through the presenter.
 */
public class ChoiceCompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_LETTER_TITLE = 1;
    private static final int TYPE_COMPANY = 2;
    /**
     * Headings return this as their span size, so it has to equal the grid's column count for a
     * heading to fill exactly one row.
     */
    private static final int SPAN_COUNT = 3;

    private final ChoiceCompanyPresenter presenter;
    /**
     * Flat list, e.g. [Title("hot"), [c1, c2], LetterTitle("A-F"), [c3]] becomes [Title, c1, c2,
     * LetterTitle, c3].
     */
    private final List<Object> items = new ArrayList<>();

    public ChoiceCompanyAdapter(ChoiceCompanyPresenter presenter) {
        this.presenter = presenter;
    }

    public void setCompanies(List companies) {
        items.clear();
        if (companies != null) {
            for (Object item : companies) {
                // Only one level of nesting is flattened, and only nulls at the top level are
                // dropped.
                if (item instanceof List) {
                    items.addAll((List) item);
                } else if (item != null) {
                    items.add(item);
                }
            }
        }
        // A whole-list refresh, since every row's position may have changed.
        notifyDataSetChanged();
    }

    public int getItemSpanSize(int position) {
        return getItemViewType(position) == TYPE_COMPANY ? 1 : SPAN_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // LetterTitle extends Title, so it must be tested first, or every letter heading would get
        // the TYPE_TITLE style.
        if (item instanceof LetterTitle) {
            return TYPE_LETTER_TITLE;
        }
        if (item instanceof Title) {
            return TYPE_TITLE;
        }
        // Anything that is not a heading is laid out as a company cell.
        return TYPE_COMPANY;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        // 10dp in pixels, truncated by the cast; for example, 10 * 2.0 density gives 20 px.
        int padding = (int) (10 * density);
        if (viewType == TYPE_COMPANY) {
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setSingleLine(true);
            textView.setPadding(padding, padding, padding, padding);
        } else {
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == TYPE_TITLE ? 15 : 13);
            textView.setTextColor(Color.parseColor(viewType == TYPE_TITLE ? "#333333" : "#999999"));
            // Headings get a 15dp left inset and half the usual bottom padding, e.g. 10 px at
            // density 2.
            textView.setPadding((int) (15 * density), padding, padding, padding / 2);
        }
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
        // TextView itself is the item view.
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        Object item = items.get(position);
        // This also matches LetterTitle, as a subclass of Title. The listener is cleared because a
        // recycled holder may still carry a company's click handler.
        if (item instanceof Title) {
            textView.setText(((Title) item).title);
            textView.setOnClickListener(null);
        } else if (item instanceof Company) {
            final Company company = (Company) item;
            textView.setText(company.getCompanyName());
            // company is captured at each bind, so a recycled view always selects the company it
            // currently shows.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.selectCompany(company);
                }
            });
        }
    }
}
