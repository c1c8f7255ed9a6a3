/*
 * Lists limited-time products, each showing a company-coloured background, a commission string and
 * a day/hour/minute/second countdown derived from its remainTime. A CountDownTimer started in the
 * constructor ticks once a second for up to 24 hours. Each tick decrements every item's
 * remainTime, removes items that reach zero, and refreshes the rows so bindItem redraws the
 * countdowns. When a tick finds the list empty, the onActionListener is told; finishCountDown
 * cancels the timer. Row taps record an analytics event and then open the product's detail URL.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.entity.ZdbProductTimeLimit;
import com.alveza.sixapp.modules.Theme.ZdbThemeManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.ZdbFeeTextView;

import java.util.HashMap;

public class ZdbProductTimeLimitAdapter extends MyBaseRecyclerAdapter {

    private Context context;
    public interface onActionListener{
        void onTimeLimitFinished();//限时赚列表已无商品时回调
    }
    /**
     * Public and may be null; the tick checks it before each call.
     */
    public onActionListener listener;

    /**
     * Created and started by the constructor; only finishCountDown stops it before its 24 hours
     * end.
     */
    private CountDownTimer countDownTimer;

    public ZdbProductTimeLimitAdapter(Context context,onActionListener listener) {
        this.context=context;
        this.listener = listener;
        // Counting starts at construction, so items added later begin losing time on the next tick
        // after they arrive.
        startCountDown();
    }

    @Override
    protected Animator[] getAnimators(View holder) {
        Animator[] animators = new Animator[1];
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(holder, "alpha", new float[]{0f, 1.0f});
        animators[0] = anim1;
        return animators;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType){
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.zdb_timelimit_sub_item, parent, false));
    }

    /**
     * Uses super.onBindHolder because this class's override calls bind and would otherwise
     * recurse.
     */
    public void bind(ViewHolder holder,int position){
        super.onBindHolder(holder, position);
        ZdbProductTimeLimit data = (ZdbProductTimeLimit)getItem(position);
        holder.bindItem(data);
    }

    @Override
    public void onBindHolder(MyViewHolder holder, int position) {
        bind((ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((ViewHolder) holder,position);
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder{

        private RelativeLayout content;
        private View marginView;
        private RelativeLayout background;
        private FrescoImageView icon;
        private TextView name;
        private ZdbFeeTextView commission;
        private TextView day;
        private TextView hour;
        private TextView min;
        private TextView sec;

        public ViewHolder(View itemView) {
            super(itemView);
            content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            marginView = itemView.findViewById(R.id.view_margin);
            background = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            icon = (FrescoImageView) itemView.findViewById(R.id.img_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            commission = (ZdbFeeTextView) itemView.findViewById(R.id.tv_commission);
            day = (TextView) itemView.findViewById(R.id.tv_day);
            hour = (TextView) itemView.findViewById(R.id.tv_hour);
            min = (TextView) itemView.findViewById(R.id.tv_min);
            sec = (TextView) itemView.findViewById(R.id.tv_sec);
        }

        public void bindItem(final ZdbProductTimeLimit product){

            // The background must be a GradientDrawable for this cast to work. Its colour is the
            // theme manager's colour string for the product's companyCode, and Color.parseColor
            // throws on a string it cannot parse.
            GradientDrawable drawable = (GradientDrawable) background.getBackground();
            drawable.setColor(Color.parseColor(ZdbThemeManager.getInstance().getCompanyColor(product.companyCode)));

            marginView.setVisibility(getItemPosition()==0 ? View.VISIBLE : View.GONE);
            icon.loadImage(product.iconUrl, R.drawable.pic_main);
            name.setText(product.name);

            // A ZdbProductTimeLimit is passed where a ZdbProduct is expected, so it extends
            // ZdbProduct.
            commission.setFeeText(buildCommissionText(product), R.dimen.font_14);


            content.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    HashMap<String, String> eventProperties = new HashMap<>();
                    eventProperties.put("id", product.id);
                    // Position is one more than getItemPosition() at the moment of the tap, so the
                    // first row reports "1".
                    eventProperties.put("position",getItemPosition()+1+"");
                    AnalyManager.getInstance().trackEventWithDevice(context,"app-super_limittime_index", eventProperties);

                    Router.forUrl(context, product.detailUrl).navigate();

                }
            });

            // Rebuilt on every refresh that a tick triggers, so the four fields follow remainTime
            // as it drops.
            ZdbProductTimeLimit.TimeLimit timeLimit = new ZdbProductTimeLimit.TimeLimit(product.remainTime);
            day.setText(String.valueOf(timeLimit.day));
            hour.setText(String.valueOf(timeLimit.hour));
            min.setText(String.valueOf(timeLimit.min));
            sec.setText(String.valueOf(timeLimit.sec));


        }

    }

    /**
     * Same formatting as the new-product list: whole percents joined by "+", each followed by a 12
     * dip "%". Percents 0.25 and 0.5 give "25%+50%", and an empty list gives an empty result.
     */
    private SpannableStringBuilder buildCommissionText(ZdbProduct product){
        SpannableStringBuilder sbs = new SpannableStringBuilder();
        for (ZdbProduct.Commission commission : product.commissions){
            sbs.append(String.valueOf((int)(commission.percent*100.0)));
            sbs.append("%");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12,true);
            sbs.setSpan(sizeSpan,sbs.length()-1,sbs.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sbs.append("+");
        }

        // drop the trailing "+"
        if(sbs.length()>0){
            sbs.delete(sbs.length()-1,sbs.length());
        }
        return  sbs;
    }



    private void startCountDown(){

        // Runs for 24 hours at one tick per second. onFinish does nothing, so after that
        // remainTime stops decreasing and the rows are no longer refreshed.
        countDownTimer =new CountDownTimer(24*60*60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                boolean canNotify = false;
                if(getItemCount() >0){
                    // Walks from the last index down so that removing item i does not shift
                    // indices still to visit. With three items where index 1 expires, index 2 has
                    // already been handled and index 0 keeps its place.
                    for(int i=getItemCount()-1;i>=0;i--){
                        ZdbProductTimeLimit timeLimit = (ZdbProductTimeLimit) getItem(i);
                        // Drops by one per one-second tick, so remainTime counts down in seconds.
                        timeLimit.remainTime--;
                        if(timeLimit.remainTime<=0){
                            ZdbProductTimeLimitAdapter.this.removeItem(i);
                            ZdbProductTimeLimitAdapter.this.notifyItemRemoved(i);
                            canNotify=true;
                        }else{
                            // After a removal, the lower-indexed rows that remain are refreshed
                            // one at a time; the range refresh below covers every row.
                            if(canNotify){
                                ZdbProductTimeLimitAdapter.this.notifyItemChanged(i);
                            }
                        }
                    }
                    // When nothing was removed, one full refresh redraws every countdown;
                    // otherwise every remaining row, the higher ones included, is redrawn.
                    if(!canNotify){
                        ZdbProductTimeLimitAdapter.this.notifyDataSetChanged();
                    }else{
                        ZdbProductTimeLimitAdapter.this.notifyItemRangeChanged(0, getItemCount());
                    }

                }else{
                    // Fires on every tick while the list is empty, not just once, until the timer
                    // is cancelled or runs out.
                    if(null!=listener){
                        listener.onTimeLimitFinished();
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();

    }

    /**
     * Without this call the timer keeps decrementing items and refreshing rows until its 24 hours
     * run out.
     */
    public void finishCountDown(){
        if(null !=countDownTimer){
            countDownTimer.cancel();
        }
    }
}
