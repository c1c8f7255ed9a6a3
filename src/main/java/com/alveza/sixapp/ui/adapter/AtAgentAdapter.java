/*
 * Shows the caller's AtAgent list in recycled item_at_agent rows, one row per agent. The avatar
 * loads through FrescoImageView with the default avatar drawable as its fallback, and item ids are
 * simply the positions.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.AtAgent;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.List;

/**
 * Agents who @-mentioned the user, or whom the user mentioned: avatar, name, company and city.
 * The list is the caller's; the caller notifies after changing it.
 */
public class AtAgentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference and not copied; a null list counts as zero rows.
     */
    private final List<AtAgent> agents;

    public AtAgentAdapter(Context context, List<AtAgent> agents) {
        this.context = context;
        this.agents = agents;
    }

    @Override
    public int getCount() {
        return agents == null ? 0 : agents.size();
    }

    @Override
    public AtAgent getItem(int position) {
        // Only asked for positions below getCount, which is zero for a null list, so a null list
        // is never read here.
        return agents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they do not stay with an agent when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field below is set on each bind, so a recycled row shows nothing left over from
        // the agent it held before.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_at_agent, null);
        }
        AtAgent agent = getItem(position);
        ((FrescoImageView) convertView.findViewById(R.id.iv_avatar)).loadUrl(agent.getAvatar(), R.drawable.avatar);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(agent.getRealName());
        ((TextView) convertView.findViewById(R.id.tv_company)).setText(agent.getCompanyName());
        ((TextView) convertView.findViewById(R.id.tv_city)).setText(agent.getCityName());
        return convertView;
    }
}
