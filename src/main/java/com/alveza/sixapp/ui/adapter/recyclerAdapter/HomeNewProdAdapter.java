/*
 * Shows new-product entries as RecyclerView cards with a class name, publish time, title and a
 * background image loaded from the entry's icon URL. Tapping the card or its detail button opens
 * the entry's detail URL. The adapter inflates each row, gets the item for a position from the
 * base adapter and hands it to the holder's bindData. Taps go through openDetail, whose
 * annotations tag the click with a one-based position and the entry name.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.HomeNewProdDTO;
import com.alveza.sixapp.router.Router;

public class HomeNewProdAdapter extends MyBaseRecyclerAdapter<HomeNewProdDTO.Data, HomeNewProdAdapter.ViewHolder> {

    /**
     * Used to inflate rows, scope Glide requests and start navigation.
     */
    private Context context;

    public HomeNewProdAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Animates alpha from 0 to 1, so a row fades in.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, but passing parent
        // lets the root's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_new_prod_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Runs the base adapter's binding before this row's own data is set.
        super.onBindViewHolder(holder,position);
        HomeNewProdDTO.Data data = getItem(position);
        holder.bindData(data);

    }


    class ViewHolder extends MyViewHolder {
        private TextView classNameView,publishTimeView,titleView;
        private Button detailButton;
        private FrameLayout cardView;
        /**
         * Keeps the current image request so the next binding of this recycled holder can cancel
         * it.
         */
        private CustomTarget<Drawable> backgroundTarget;
        public ViewHolder(View itemView) {
            super(itemView);
            classNameView = (TextView) itemView.findViewById(R.id.home_new_prod_class_name);
            publishTimeView = (TextView) itemView.findViewById(R.id.home_new_prod_publish_time);
            titleView = (TextView) itemView.findViewById(R.id.home_new_prod_title);
            cardView = (FrameLayout) itemView.findViewById(R.id.home_new_product_card);
            detailButton = (Button) itemView.findViewById(R.id.home_new_prod_detail_btn);;
        }

        public void bindData(HomeNewProdDTO.Data data){
            // With a null item the views keep whatever an earlier binding put in them.
            if (data == null) return;

            classNameView.setText(data.globalClassesName);
            publishTimeView.setText(data.publicTime);
            titleView.setText(data.name);
            // Cancels the previous item's image load so a late result cannot land on a card that
            // now shows a different entry.
            if (backgroundTarget != null) Glide.with(context).clear(backgroundTarget);
            backgroundTarget = Glide.with(context)
                    .load(data.iconUrl)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // Glide may reuse the cleared bitmap, so the card must stop showing it
                            // here.
                            cardView.setBackground(placeholder);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            cardView.setBackground(resource);
                        }
                    });

            detailButton.setOnClickListener(v -> {
                // The position is read when the tap happens and made one-based, so the third row
                // sends "3".
                openDetail(data.detailUrl,String.valueOf(getBindPosition()+1),data.name);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            cardView.setOnClickListener(v -> {
                openDetail(data.detailUrl,String.valueOf(getBindPosition()+1),data.name);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }

        @SensorsTrace(value = "list_click",paramsK = {"title","type"},
                paramsV = {"\u9996\u9875","\u9996\u9875\u65b0\u54c1\u901f\u9012"})
        private void openDetail(String url, @SensorsTraceParam("position") String position,
                                @SensorsTraceParam("object_name") String name){
            // Without a detail URL the tap does nothing.
            if (StringUtils.isEmpty(url)) return;
            Router.forUrl(context, url).navigate();
        }

    }
}
