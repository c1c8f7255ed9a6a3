/*
 * Draws each WebGame as a row of icon, title, description and play count. The row's child views
 * are cached in a Holder, so reused rows skip the findViewById lookups.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.WebGame;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * 小游戏列表适配器: icon, title, description and how many played.
 */
public class WebGameAdapter extends MyBaseAdapter<WebGame> {
    private final Context context;

    public WebGameAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The Holder is set as the view's tag when the row is first inflated and read back for a
        // recycled row, so any convertView reaching the else branch must come from this adapter.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_web_game, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        WebGame game = getItem(position);
        holder.iconImage.loadUrl(game.iconUrl, R.drawable.pic_main);
        holder.titleText.setText(game.title);
        holder.descText.setText(game.description);
        // playCount goes through String.valueOf because setText with an int would be taken as a
        // string resource id.
        holder.countText.setText(String.valueOf(game.playCount));
        return convertView;
    }

    private static class Holder {
        final FrescoImageView iconImage;
        final TextView titleText;
        final TextView descText;
        final TextView countText;

        Holder(View view) {
            iconImage = (FrescoImageView) view.findViewById(R.id.iv_game_icon);
            titleText = (TextView) view.findViewById(R.id.tv_game_title);
            descText = (TextView) view.findViewById(R.id.tv_game_desc);
            countText = (TextView) view.findViewById(R.id.tv_game_count);
        }
    }
}
