/*
 * Feeds a grid or list view with home-feed articles, reusing each row's views through a tagged
 * holder. Every getView call loads a square thumbnail sized to half the usable screen width, then
 * sets the title. It also attaches a click handler that logs an analytics event and routes to the
 * article link. It badges the first two positions with fixed tags.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.entity.HomeFeed;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.AndroidUtils;
import com.alveza.sixapp.util.ImageUtils;

import java.util.HashMap;

public class HomeArticleGridAdapter extends MyBaseAdapter<HomeFeed> {
    Context context;
    public HomeArticleGridAdapter(Context context){
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_* attributes in the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_article_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in its tag, which avoids repeated
            // findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeFeed item = getItem(position);
        // Gives half the screen width left after subtracting the dp_40 dimension. For a 1080 px
        // screen with a 120 px offset, this yields (1080 − 120) / 2 = 480, so a 480×480 thumbnail
        // is requested.
        int res = (AndroidUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.dp_40)) / 2;
        String imgUrl = ImageUtils.getThumbnailUrl(640, res, res, item.coverUrl);
        holder.image.loadImage(imgUrl);
        holder.titleText.setText(item.title);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                HashMap<String, String> map = new HashMap<String, String>();
                // The position is logged 1-based, so the first cell reports "1".
                map.put("position", String.valueOf(position + 1));
                map.put("to", item.linkUrl);
                AnalyManager.getInstance().trackEventWithDevice(context, "app-list-middle", map);
                // Navigation happens after the event is tracked, using the same link URL that was
                // logged.
                Router.forUrl(context, item.linkUrl).navigate();
            }
        });
        // Each branch sets visibility explicitly, because a recycled view may still show a tag
        // from its previous position.
        if(position == 0) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText("热文");
            holder.tagText.setBackgroundResource(R.drawable.shape_red_rt_rb_corner);
        } else if(position == 1) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText("必转");
            holder.tagText.setBackgroundResource(R.drawable.shape_green_rt_rb_corner);
        }else {
            holder.tagText.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public FrescoImageView image;
        public TextView titleText;
        public TextView tagText;
        public ViewHolder(View view) {
            image = (FrescoImageView)view.findViewById(R.id.img);
            titleText = (TextView)view.findViewById(R.id.tv_title);
            tagText = (TextView)view.findViewById(R.id.tv_tag);
        }
    }
}
