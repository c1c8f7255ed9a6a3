/*
 * Lists time-limited products with a live hours, minutes and seconds countdown, and opens a
 * product's detail URL with the adapter's outer channel attached when its row is tapped. The
 * constructor starts one CountDownTimer that ticks every second for up to 24 hours. Each tick
 * lowers every item's remainTime by one, removes items that reach zero or below, and refreshes the
 * whole list when nothing was removed. Binding turns remainTime into the shown digits, so the
 * numbers on screen change only when rows are rebound. stopCountDown cancels the timer; nothing
 * else in the adapter stops it before its 24 hours end.
 */
package com.alveza.sixapp.zdb.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ZdbProductTimeLimit;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.ZdbFeeTextView;
import com.alveza.sixapp.zdb.presenter.ZdbHomePresenter;

public class ZdbFlashSaleAdapter extends MyBaseRecyclerAdapter {

    @Override
    protected Animator[] getAnimators(View view) {
        // Each row fades in from fully transparent to opaque.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.f, 1.f);
        return new Animator[]{animator};
    }

    private String outerChannel;
    /**
     * Holds the single timer created by startCountDown; stopCountDown reads it to end the
     * countdown.
     */
    private CountDownTimer countDownTimer;

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        public TextView titleView, descView, priceView, typeView, hotTipsView;
        public ZdbFeeTextView feeView;
        public FrescoImageView logoView;

        private TextView hourView, minuteView, secondView;
        private View productLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_description);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            feeView = (ZdbFeeTextView) itemView.findViewById(R.id.tv_desc);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            logoView = (FrescoImageView) itemView.findViewById(R.id.iv_logo);
            hotTipsView = (TextView) itemView.findViewById(R.id.tv_hot_tips);
            // INVISIBLE hides the divider but keeps its space in the layout.
            itemView.findViewById(R.id.view_line).setVisibility(View.INVISIBLE);


            hourView = (TextView) itemView.findViewById(R.id.tv_hour);
            minuteView = (TextView) itemView.findViewById(R.id.tv_min);
            secondView = (TextView) itemView.findViewById(R.id.tv_sec);
            productLayout = itemView.findViewById(R.id.ll_pro);
        }

        /**
         * bind holder
         */
        public void bind(ZdbProductTimeLimit product) {
            titleView.setText(ZdbHomePresenter.buildProductTitle(product, titleView));
            descView.setText(product.descr);
            priceView.setText(product.priceTitle);
            feeView.setZdbFeeText(product.commissionDesc);
            logoView.loadImage(product.iconUrl, R.drawable.pic_main);
            // The sales tag shows only for a non-empty salesTag; otherwise GONE removes it from
            // the layout.
            if (!StringUtils.isEmpty(product.salesTag)) {
                hotTipsView.setVisibility(View.VISIBLE);
                hotTipsView.setText(product.salesTag);
            } else {
                hotTipsView.setVisibility(View.GONE);
            }

            ZdbProductTimeLimit.TimeLimit timeLimit = new ZdbProductTimeLimit.TimeLimit(product.remainTime);
            // Hours fold in whole days, so day 1 and hour 3 show as "27", and day 0 and hour 5
            // show as "05"; totals of 100 or more keep all their digits.
            hourView.setText((timeLimit.day * 24 + timeLimit.hour < 10 ? "0" : "") + String.valueOf(timeLimit.day * 24 + timeLimit.hour));
            minuteView.setText((timeLimit.min < 10 ? "0" : "") + String.valueOf(timeLimit.min));
            secondView.setText((timeLimit.sec < 10 ? "0" : "") + String.valueOf(timeLimit.sec));

            productLayout.setOnClickListener(new View.OnClickListener() {
                // The body is empty, so a call has effect only through whatever handles its
                // EventTrace annotations, which receive the product id and the bound position with
                // isValueAutoPlusOne set.
                @EventTrace("app-super_limittime_index")
                private void analy(@EventTraceParam("id") String id, @EventTraceParam(value = "position",isValueAutoPlusOne = true)int position) {

                }

                @Override
                public void onClick(View v) {
                    analy(product.id, getBindPosition());
                    // context and outerChannel are the values passed to the adapter's constructor.
                    Router.forUrl(context, product.detailUrl).withString("outer_channel", outerChannel).navigate();
                }
            });
        }
    }

    private Context context;

    public ZdbFlashSaleAdapter(Context context, String outerChannel) {
        this.context = context;
        this.outerChannel = outerChannel;
        // The countdown starts at construction, before any items are added.
        startCountDown();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder(viewGroup, type);
    }

    public ViewHolder createHolder(ViewGroup viewGroup, int type) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_zdb_flash_sale_layout, viewGroup, false));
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
        holder.bind((ZdbProductTimeLimit) getItem(pos));
    }

    private void startCountDown() {
        // The (long) cast makes the product 86,400,000 ms as a long; ticks come every 1000 ms
        // until then, and onFinish does nothing when that time is reached.
        countDownTimer = new CountDownTimer((long) 24 * 60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With no items, the loop and the refresh are both skipped.
                if (getItemCount() > 0) {
                    boolean hasExpiredPro = false;

                    // Walking from the last index down means removing the item at i cannot shift
                    // any index below i that is still to be visited.
                    for (int i = getItemCount() - 1; i >= 0; --i) {

                        ((ZdbProductTimeLimit) getItem(i)).remainTime--;
                        // An item whose remainTime was 1 drops to 0 just above and is removed on
                        // this same tick.
                        if (((ZdbProductTimeLimit) getItem(i)).remainTime <= 0) {
                            removeItem(getItem(i));
                            hasExpiredPro = true;
                        }
                    }

                    // When any item was removed on this tick, this full refresh is skipped for
                    // that tick.
                    if (!hasExpiredPro) {
                        notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            // onFinish is called directly before cancel; its body is empty here.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }
}
