/*
 * Header for a company list, with a grid of company names, a tips line and a row showing the
 * selected company. setAdapter makes the tips and grid visible, keeps the list and feeds the same
 * list to the inner CompanyAdapter. A tap on a grid cell looks up the company at that position in
 * the kept list and hands it to the OnHeaderItemSelectListener given at construction.
 * setSelectedCompany makes the selected row visible and shows the name.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.AdjustGridView;

import java.util.List;

public class CompanyListHeaderView extends RelativeLayout implements AdapterView.OnItemClickListener {

    AdjustGridView gridView;
    TextView       tipsView;
    List<Company>  companies;
    TextView       selectedCompanyView;
    RelativeLayout selectedLayout;
    /**
     * Null when the one-argument constructor is used; clicks are then only tracked.
     */
    OnHeaderItemSelectListener selectListener;
    Context context;
    CompanyAdapter         adapter;

    public CompanyListHeaderView(Context context) {
        this(context, null);
    }

    public CompanyListHeaderView(Context context, OnHeaderItemSelectListener selectListener) {
        super(context);
        this.context = context;
        this.selectListener = selectListener;
        LayoutInflater.from(context).inflate(R.layout.view_company_header, this);
        selectedLayout = (RelativeLayout) findViewById(R.id.rl_set);
        tipsView = (TextView) findViewById(R.id.tv_quick_tips);
        gridView = (AdjustGridView) findViewById(R.id.gv_company);
        selectedCompanyView = (TextView) findViewById(R.id.tv_set_company);

        gridView.setOnItemClickListener(this);
        adapter = new CompanyAdapter();
        gridView.setAdapter(adapter);
    }


    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Before setAdapter, companies is null and no selection is forwarded; the tracking call
        // below runs in every case.
        if (selectListener != null) {
            if (companies != null && companies.size() > position - 1) {
                selectListener.onItemSelected(companies.get(position));
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public void setAdapter(List<Company> data) {
        tipsView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        // Keeps the same list the adapter shows, so onItemClick maps a tapped position to the
        // company drawn there.
        companies = data;
        adapter.setItems(data);
    }

    public void setSelectedCompany(String companyName) {
        selectedLayout.setVisibility(View.VISIBLE);
        selectedCompanyView.setText(companyName);
    }

    class CompanyAdapter extends MyBaseAdapter<Company> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its Holder as a tag, so only a new view pays
            // for inflation and findViewById.
            Holder holder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the grid supplies the cell's layout params.
                convertView = LayoutInflater.from(CompanyListHeaderView.this.context).inflate(R.layout.item_gv_company, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Company company = getItem(position);
            holder.nameView.setText(company.getCompanyName());
            return convertView;
        }

        class Holder {
            TextView nameView;

            Holder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_company_name);
            }
        }
    }

    public interface OnHeaderItemSelectListener {
        void onItemSelected(Company company);

    }
}
