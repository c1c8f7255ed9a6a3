/*
 * Lists district names, one inflated row per District. Rows are reused through a holder kept as
 * the view's tag, so only the text changes on rebind.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.District;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

/**
 * 县级区域列表适配器
 *
 */
public class DistrictAdapter extends MyBaseAdapter<District> {

	private Context context;
	
	public DistrictAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent; recycled rows skip this and reuse the stored holder.
			convertView = View.inflate(context, R.layout.item_area_district, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		District district = getItem(position);
		holder.districtText.setText(district.districtName);
		
		return convertView;
	}
	
	public class Holder {
		public TextView districtText;
		
		public Holder(View convertView) {
			// Looked up once per row view rather than on every bind.
			districtText = (TextView) convertView.findViewById(R.id.area_district);
		}
	}
}
