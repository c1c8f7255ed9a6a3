/*
 * List adapter that renders each HomeFeed as a cover image and title in a three-column cell.
 * Tapping a cell logs an analytics event and sends guests to login. It then opens a route that
 * buildListUrl makes from every feed in the adapter's data, so the target screen gets all ids and
 * thumbnails plus the tapped index.
 */
package com.alveza.sixapp.ui.adapter;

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
    private Context context;

    public HomeCol3GridAdapter(Context context){
        this.context = context;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view gets a ViewHolder stored as its tag and a recycled view hands that holder
        // back, so view lookups run once per view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_col_layout, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        HomeFeed item = getItem(position);
        // Cell width is the screen width minus the dp_120 dimension, split three ways. The image
        // is requested at a 16:9 height, so a 300 px width asks for 533 px (300*16/9 in integer
        // math).
        int width = (AndroidUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.dp_120)) / 3;
        String imgWidth = ImageUtils.getResizedUrl(640, width, width * 16 / 9, item.coverUrl);
        holder.image.setImageUrl(imgWidth);
        holder.title.setText(item.title);
        // A fresh listener is set on every bind, so a recycled view always acts for its current
        // position.
        view.setOnClickListener(new View.OnClickListener() {


			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);

				// The id comes from the ids query parameter of the tapped feed's link.
				String id = Uri.parse(getItem(position).linkUrl).getQueryParameter("ids");

				// Logged-in users log app-list-post with the id. Others log app-poster_login with
				// a 1-based position and start login. In both cases the route below still opens.
				if(AccountManager.getInstance().isLogin()){
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", id);
					AnalyManager.getInstance().onEvent(context, "app-list-post", map);
				}else {

					Map<String, String> map = new HashMap<String, String>();
					map.put("position", String.valueOf(position + 1));
					map.put("id", id);
					map.put("from", "list");
					AnalyManager.getInstance().onEvent(context, "app-poster_login", map);

					LoginActivity.startLoginActivity("list");
				}


				Router.build(context, buildListUrl(position)).navigate();
			}
        });
        return view;
    }

    private String buildListUrl(int position){
    	List<HomeFeed> homeFeeds = getData();

    	if(null==homeFeeds || homeFeeds.size()==0){
    		return null;
    	}

    	StringBuilder listUrl = new StringBuilder();

    	String actionUrl = homeFeeds.get(0).linkUrl;
    	Uri uri = Uri.parse(actionUrl);

    	listUrl.append(uri.getScheme()).append("://")
    			.append(uri.getHost()).append(uri.getPath()).append("?");



		StringBuilder ids = new StringBuilder();
		StringBuilder thumnails = new StringBuilder();
		String coverId;
		String thumnail;
    	// Every feed adds its id and its UTF-8 URL-encoded cover URL, each followed by a comma.
    	for(HomeFeed homeFeed: homeFeeds){
    		coverId = Uri.parse(homeFeed.linkUrl).getQueryParameter("ids");
    		thumnail = homeFeed.coverUrl;
			ids.append(coverId).append(",");
			try {
				thumnails.append(URLEncoder.encode(thumnail, "UTF-8")).append(",");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}
		// Drops the trailing comma. Feeds with ids 7 and 9, tapped at position 1, give
		// ids=7,9&thumbnailurl=...&start=1; start stays 0-based.
		ids = new StringBuilder(ids.substring(0, ids.length() - 1));
		thumnails = new StringBuilder(thumnails.substring(0, thumnails.length() - 1));

		listUrl.append("ids").append("=").append(ids).append("&")
				.append("thumbnailurl").append("=").append(thumnails).append("&")
				.append("start").append("=").append(position);

    	return listUrl.toString();
    }

    class ViewHolder {
        public FrescoImageView image;
        public TextView title;

        public ViewHolder(View view) {
            image = (FrescoImageView) view.findViewById(R.id.img);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
