/*
 * Shows home-screen recommendation entries as clickable cover images that fade in when they
 * appear. Each ViewHolder sizes its cover once, from the window width. bindData loads the image
 * and attaches a click handler. On click, the entry's link opens with an outer_channel parameter
 * added and the click is reported. Every bind also queues an exposure record, with the position
 * counted from 1.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.HomeRecommendDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.ExposureHelper;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class HomeRecommendAdapter extends MyBaseRecyclerAdapter<HomeRecommendDTO.Data, HomeRecommendAdapter.ViewHolder> {

    private Context context;

    public HomeRecommendAdapter(Context context) {
        this.context = context;

    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_recommend_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindData(getItem(position));
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {

        private FrescoImageView coverView;

        public ViewHolder(View itemView) {
            super(itemView);

            coverView = (FrescoImageView) itemView.findViewById(R.id.fiv_recommend_icon);

            // two columns with three gaps, cover keeps a 339:170 ratio
            int coverHeight = (AndroidUtils.getWindowWidth(context)
                    - context.getResources().getDimensionPixelSize(R.dimen.dp_12) * 3) / 2 * 170 / 339;
            // The cover's layout params are changed in place and treated as LinearLayout params,
            // so the cover's parent in the item layout must be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverView.getLayoutParams();
            layoutParams.height = coverHeight;
        }

        /**
         * A null entry returns before anything is set, so a recycled holder keeps the previous
         * entry's image and click handler.
         */
        public void bindData(HomeRecommendDTO.Data data) {
            if (data == null) {
                return;
            }
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // A 10dp corner radius converted to pixels, for example 30px at density 3.
            float radius = 10 * displayMetrics.density;
            coverView.setCornerRadius(radius);
            coverView.loadUrl(data.cover, R.drawable.pic_main_2_1);
            coverView.setOnClickListener(v -> {
                // The position is read when the click happens, not captured at bind time, and is
                // counted from 1.
                openLink(data.link, String.valueOf(getBindPosition() + 1));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            ExposureHelper.getInstance().addExposure(new ExposureHelper.Exposure(null, data.title, null,
                    data.link, null,
                    String.valueOf(getBindPosition() + 1), "首页", "推荐内容区"));

        }

        private void openLink(String link, String position) {
            if (StringUtils.isEmpty(link)) {
                return;
            }

            // The analytics call below receives this URL with the parameter already appended. An
            // empty link opens nothing and sends no event.
            String url = URLUtil.appendParam(link, "outer_channel", "1000000009", false);
            Router.forUrl(context, url).navigate();
            SensorAnalyUtils.analySensorRecommendClick(null, null,
                    url, null, position, "首页推荐内容");
        }
    }
}
