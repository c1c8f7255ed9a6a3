/*
 * Lists city names, one inflated row per City. Rows are reused through a holder stored as the
 * view's tag, so only the text is updated on rebind.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.City;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

/**
 * 城市列表适配器
 *
 */
public class CityAdapter extends MyBaseAdapter<City> {

	private Context context;
	
	public CityAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated with no parent; a recycled view skips this step and reuses the holder
			// already found.
			convertView = View.inflate(context, R.layout.item_area_city, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		City city = getItem(position);
		holder.cityText.setText(city.cityName);
		
		return convertView;
	}
	
	public class Holder {
		public TextView cityText;
		
		public Holder(View convertView) {
			// Looked up once per row view rather than on every bind.
			cityText = (TextView) convertView.findViewById(R.id.area_city);
		}
	}
}
