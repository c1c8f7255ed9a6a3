/*
 * Shows a single-type list of ZdbProduct rows, each inflated from one layout. A row shows the name
 * wrapped after ten characters, an optional company line, a price title and a commission string
 * built from the product's commission list. Creation and binding go through createHolder and bind,
 * the same as the base adapter's hook does. Tapping a row records an analytics event and then
 * routes to the product's detail URL.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.ZdbFeeTextView;

import java.util.HashMap;

public class ZdbProductNewAdapter extends MyBaseRecyclerAdapter {

    /**
     * Used to inflate rows, to track events and to open detail pages.
     */
    private Context mContext;

    public ZdbProductNewAdapter(Context context) {
        this.mContext=context;
    }

    @Override
    protected Animator[] getAnimators(View holder) {
        Animator[] animators = new Animator[1];
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(holder, "alpha", new float[]{0f, 1.0f});
        animators[0] = anim1;
        return animators;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType){
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.zdb_new_sub_item, parent, false));
    }

    /**
     * Uses super.onBindHolder because this class's override calls bind and would otherwise
     * recurse.
     */
    public void bind(ViewHolder holder,int position){
        super.onBindHolder(holder, position);
        ZdbProduct data = (ZdbProduct)getItem(position);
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

        private LinearLayout layout;
        private View marginView;
        private TextView name;
        private TextView companyName;
        private ZdbFeeTextView commission;
        private TextView priceTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.rl_content);
            marginView=itemView.findViewById(R.id.view_margin);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            companyName = (TextView) itemView.findViewById(R.id.tv_company_name);
            commission=(ZdbFeeTextView)itemView.findViewById(R.id.tv_commission);
            priceTitle= (TextView) itemView.findViewById(R.id.tv_price_title);

        }

        public void bindItem(final ZdbProduct product){

            // Only the first row shows the top margin view.
            marginView.setVisibility(getItemPosition()==0 ? View.VISIBLE : View.GONE);
            String proName = product.name;
            // A name longer than ten characters gets a line break after the tenth: a 14-character
            // name becomes its first 10 characters, a newline and its last 4. A name of exactly 10
            // stays on one line, and a null name throws here.
            if(product.name.length() >10){
                proName = product.name.substring(0,10)+"\n"+product.name.substring(10,product.name.length());
            }
            name.setText(proName);

            commission.setFeeText(buildCommissionText(product), R.dimen.font_14);
            // Hidden when the company name is empty; setText still runs either way.
            companyName.setVisibility(StringUtils.isEmpty(product.companyName) ? View.GONE : View.VISIBLE);
            companyName.setText(product.companyName);
            priceTitle.setText(product.priceTitle);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    HashMap<String, String> eventProperties = new HashMap<>();
                    eventProperties.put("id", product.id);
                    // Position is one more than getItemPosition(), so the first row reports "1".
                    eventProperties.put("position",getItemPosition()+1+"");
                    AnalyManager.getInstance().trackEventWithDevice(mContext,"app-super_newgoods_index", eventProperties);


                    // Navigation runs after the event is tracked, so the event is sent even if
                    // routing fails afterwards.
                    Router.forUrl(mContext, product.detailUrl).navigate();

                }
            });

        }

    }

    /**
     * Each commission becomes a whole percent followed by a "%", and the entries are joined with
     * "+". For percents 0.25 and 0.5 this gives "25%+50%"; 0.129 gives 12 because the int cast
     * drops the fraction. An empty list returns an empty builder.
     */
    private SpannableStringBuilder buildCommissionText(ZdbProduct product){
        SpannableStringBuilder sbs = new SpannableStringBuilder();
        for (ZdbProduct.Commission commission : product.commissions){
            sbs.append(((int)(commission.percent*100.0))+"");
            sbs.append("%");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12,true);
            // The 12 dip size covers only the "%" character, and the exclusive end keeps the "+"
            // appended next out of the span.
            sbs.setSpan(sizeSpan,sbs.length()-1,sbs.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sbs.append("+");
        }

        // drop the trailing "+"
        if(sbs.length()>0){
            sbs.delete(sbs.length()-1,sbs.length());
        }
        return  sbs;
    }
}
