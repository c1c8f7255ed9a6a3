/*
 * Shows company search results with the matched part of each name coloured orange. Each item must
 * be a CompanySearchRecord, which supplies the company and the match offset and length.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alveza.sixapp.R;
import com.alveza.sixapp.search.CompanySearchRecord;
import com.alveza.sixapp.search.Record;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

public class CompanySearchAdapter extends MyBaseAdapter<Record> {
    private Context context;

    public CompanySearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast fails for any Record that is not a CompanySearchRecord.
        CompanySearchRecord record = (CompanySearchRecord) getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new SpannableString is built on every bind, so a recycled row never keeps an old
        // highlight.
        SpannableString text = new SpannableString(record.company.getCompanyName());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange));
        // For example, a six-character name with matchStart 2 and matchLength 3 colours characters
        // 2–4. The range must lie within the name, or setSpan throws.
        text.setSpan(colorSpan, record.matchStart, record.matchStart + record.matchLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.nameView.setText(text);
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;

        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }
}
