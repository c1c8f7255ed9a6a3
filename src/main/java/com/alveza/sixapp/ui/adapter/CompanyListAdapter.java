/*
 * Lists companies grouped by an index letter. A group header appears on each group's first item,
 * and a divider appears between items of the same group. Rows are recycled through a holder kept
 * in the view tag.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.PinYinSort;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

public class CompanyListAdapter extends MyBaseAdapter<Company> {

	Context context;
	
	public CompanyListAdapter(Context context) {
		super();
		
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Company company = getItem(position);

		Holder vh;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_lv_company, null);
			vh = new Holder(convertView);
			
			convertView.setTag(vh);
		}
		else
		{
			vh = (Holder)convertView.getTag();
		}

		vh.nameView.setText(company.getCompanyName());
		
		// 如果当前item是该组的第一项，则显示该分组
		if (company.isFirst()) {
			// Shows the header only on a group's first item; otherwise it is hidden, so a recycled
			// row never keeps an old header.
			vh.indexLayout.setVisibility(View.VISIBLE);
			vh.indexView.setText(company.getIndexFlag());
		} else {
			vh.indexLayout.setVisibility(View.GONE);
		}
		
		// The divider shows only when the next item continues the same group. For example, items
		// A1, A2, B1 show a line under A1 but not under A2 or under the last row. The next item
		// must be a PinYinSort.
		if(position < getCount() - 1 && !((PinYinSort)getItem(position + 1)).isFirst())
		{
			vh.lineView.setVisibility(View.VISIBLE);
		}else{
			vh.lineView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class Holder {
		TextView nameView;
		TextView indexView;
		LinearLayout indexLayout;
		View lineView;
		
		public Holder(View convertView)
		{
			nameView = (TextView)convertView.findViewById(R.id.tv_name);
			indexView = (TextView)convertView.findViewById(R.id.tv_index);
			indexLayout = (LinearLayout)convertView.findViewById(R.id.ll_index);
			lineView = convertView.findViewById(R.id.view_line);
		}
	}

}
