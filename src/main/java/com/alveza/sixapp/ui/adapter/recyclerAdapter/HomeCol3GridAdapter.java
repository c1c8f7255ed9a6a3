/*
 * Fills a three-column grid of home feed cells, each with a title and a thumbnail sized to a third
 * of the usable screen width. Tapping a cell records an analytics event, also opening login when
 * signed out, and then routes to a URL that bundles every item's id and cover along with the
 * tapped index. Each item's linkUrl is expected to carry an "ids" query parameter, and the first
 * item's scheme, host and path form the base of the routed URL.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.entity.HomeFeed;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.AndroidUtils;
import com.alveza.sixapp.util.ImageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCol3GridAdapter extends MyBaseAdapter<HomeFeed> {
    Context context;

    public HomeCol3GridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are inflated once and then reused; the ViewHolder kept in the tag avoids repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_col_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeFeed homeFeed = getItem(position);
        int screenWidth = AndroidUtils.getScreenWidth(context);
        int margins = context.getResources().getDimensionPixelOffset(R.dimen.dp_120);
        // For example, a 1080px screen with dp_120 resolving to 360px gives (1080 - 360) / 3 =
        // 240px wide and 240 * 16 / 9 = 426px tall, using integer division.
        int cellWidth = (screenWidth - margins) / 3;
        String imageUrl = ImageUtils.buildThumbnailUrl(640, cellWidth, cellWidth * 16 / 9, homeFeed.coverUrl);
        holder.cover.setImageUrl(imageUrl);
        holder.title.setText(homeFeed.title);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The item is read again at click time, so the id reflects the data as it is when
                // the cell is tapped.
                String ids = Uri.parse(getItem(position).linkUrl).getQueryParameter("ids");
                if (AccountManager.getInstance().isLoggedIn()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", ids);
                    AnalyManager.getInstance().recordEventWithParams(context, "app-list-post", map);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("position", String.valueOf(position + 1));
                    map.put("id", ids);
                    map.put("from", "list");
                    AnalyManager.getInstance().recordEventWithParams(context, "app-poster_login", map);
                    LoginActivity.start("list");
                }
                // Both branches reach this point, so a signed-out user gets the login screen and
                // the routed page as well.
                String url = buildQueryUrl(position);
                Router.forUrl(context, url).navigate();
            }
        });
        return convertView;
    }

    /**
     * Returns null for empty data. With two items whose ids are "a" and "b", the query becomes
     * ids=a,b&thumbnailurl=enc1,enc2&start=N, where start is the 0-based tapped position.
     */
    private String buildQueryUrl(int start) {
        List<HomeFeed> datas = getItems();
        if (datas == null || datas.size() == 0) {
            return null;
        }
        Uri uri = Uri.parse(datas.get(0).linkUrl);
        StringBuilder builder = new StringBuilder();
        builder.append(uri.getScheme()).append("://").append(uri.getHost()).append(uri.getPath()).append("?");
        StringBuilder param1 = new StringBuilder();
        StringBuilder param2 = new StringBuilder();
        for (HomeFeed data : datas) {
            String id = Uri.parse(data.linkUrl).getQueryParameter("ids");
            String url = data.coverUrl;
            // An item without an "ids" parameter adds the text "null" here, since StringBuilder
            // appends null that way.
            param1.append(id).append(",");
            try {
                // Covers are URL-encoded, so commas inside them cannot split the comma-separated
                // list; ids are appended as they are.
                param2.append(URLEncoder.encode(url, "UTF-8")).append(",");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Cutting the last character drops the trailing comma. The list is non-empty at this
        // point, and UTF-8 is always supported, so neither builder is empty.
        String ids = param1.substring(0, param1.length() - 1);
        String covers = param2.substring(0, param2.length() - 1);
        builder.append("ids").append("=").append(ids).append("&").append("thumbnailurl").append("=").append(covers)
                .append("&").append("start").append("=").append(start);
        return builder.toString();
    }

    class ViewHolder {
        public FrescoImageView cover;
        public TextView title;

        public ViewHolder(View convertView) {
            cover = ((FrescoImageView) convertView.findViewById(R.id.img));
            title = ((TextView) convertView.findViewById(R.id.tv_title));
        }
    }
}
