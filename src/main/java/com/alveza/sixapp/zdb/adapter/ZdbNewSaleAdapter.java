/*
 * Lists newly released products with title, description, price, commission text, icon and an
 * optional sales tag, and opens a product's detail URL when its row is tapped. RecyclerView's
 * create and bind calls route through createHolder and the typed bindHolder, which runs the base
 * binding and then ViewHolder.bind with the ZdbProduct at that position. The adapter keeps no
 * timer and no state beyond the context given at construction.
 */
package com.alveza.sixapp.zdb.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.ZdbFeeTextView;
import com.alveza.sixapp.zdb.presenter.ZdbHomePresenter;

public class ZdbNewSaleAdapter extends MyBaseRecyclerAdapter {

    @Override
    protected Animator[] getAnimators(View view) {
        // Each row fades in from fully transparent to opaque.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.f, 1.f);
        return new Animator[]{animator};
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        private TextView titleView, descView, priceView, hotTipsView;
        private ZdbFeeTextView feeView;
        private FrescoImageView logoView;

        private View marginView;
        private View productLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_description);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            feeView = (ZdbFeeTextView) itemView.findViewById(R.id.tv_desc);
            logoView = (FrescoImageView) itemView.findViewById(R.id.iv_logo);
            hotTipsView = (TextView) itemView.findViewById(R.id.tv_hot_tips);
            // The tag starts hidden; bind sets its final visibility from salesTag on every bind.
            itemView.findViewById(R.id.tv_hot_tips).setVisibility(View.GONE);
            marginView = itemView.findViewById(R.id.view_margin);
            productLayout = itemView.findViewById(R.id.ll_pro);

        }

        /**
         * bind holder
         */
        public void bind(ZdbProduct product) {
            titleView.setText(ZdbHomePresenter.buildProductTitle(product, titleView));
            descView.setText(product.descr);
            priceView.setText(product.priceTitle);
            feeView.setZdbFeeText(product.commissionDesc);
            logoView.loadImage(product.iconUrl, R.drawable.pic_main);
            if (!StringUtils.isEmpty(product.salesTag)) {
                hotTipsView.setVisibility(View.VISIBLE);
                hotTipsView.setText(product.salesTag);
            } else {
                hotTipsView.setVisibility(View.GONE);
            }
            // Only the row bound at position 0 shows the top margin view; because this runs on
            // every bind, a recycled holder later bound elsewhere hides it again.
            marginView.setVisibility(getBindPosition() == 0 ? View.VISIBLE : View.GONE);

            productLayout.setOnClickListener(new View.OnClickListener() {
                // The body is empty, so a call has effect only through whatever handles its
                // EventTrace annotations, which receive the product id and the bound position with
                // isValueAutoPlusOne set.
                @EventTrace("app-super_newgoods_index")
                private void analy(@EventTraceParam("id") String id, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {

                }

                @Override
                public void onClick(View v) {
                    analy(product.id, getBindPosition());
                    // No outer_channel extra is added here; the detail URL is opened with the
                    // constructor's context.
                    Router.forUrl(context, product.detailUrl).navigate();
                }
            });
        }
    }

    private Context context;

    public ZdbNewSaleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder(viewGroup, type);
    }

    public ViewHolder createHolder(ViewGroup viewGroup, int type) {
        // Inflation uses the context given to the constructor rather than the parent view's
        // context.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_new_sale_layout, viewGroup, false));
    }

    public void bindHolder(MyBaseRecyclerAdapter.MyViewHolder holder, final int pos) {
        // The cast selects the typed overload below instead of recursing; a holder of another type
        // throws ClassCastException.
        bindHolder((ViewHolder) holder, pos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindHolder((ViewHolder) holder, pos);
    }

    public void bindHolder(ViewHolder holder, int pos) {
        super.onBindViewHolder(holder, pos);
        // The item is cast to ZdbProduct, so an item of any other type throws ClassCastException
        // here.
        holder.bind((ZdbProduct) getItem(pos));
    }

}
