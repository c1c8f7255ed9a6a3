/*
 * Renders a mixed list of section titles, product rows, "view all" rows, a login prompt and an
 * empty-state row from ZdbItem entries, choosing each row's holder class from the item's itemType.
 * RecyclerView's create and bind calls, and the base adapter's onBindHolder hook, all lead into
 * createHolder and bind, which pass the item to the holder's bindItem override. Every tap in every
 * holder goes to the one shared actionClickListener field. That field is read at the moment of the
 * tap and checked for null, so it can be set before or after the rows exist. Taps on hot product
 * rows also send an analytics event.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.entity.Item.ZdbItem;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.ZdbFeeTextView;

import java.util.HashMap;
import java.util.Map;

public class ZdbAdapter extends MyBaseRecyclerAdapter {

    /**
     * Built once from the constructor's context and reused for every holder, whatever its type.
     */
    private final LayoutInflater mInflater;
    private Context mContext;
    /**
     * Public, and also set through setOnActionClickListener; while it is null, every tap in the
     * list is silently ignored.
     */
    public onActionClickListener actionClickListener;

    /**
     * onProductClick has two forms: the hot row and the comm row's content area pass only the
     * product, while the comm row's send button also passes the item's own position field.
     */
    public interface onActionClickListener {
        void onSetClick();
        void onLoginClick();
        void onHotAllClick();
        void onProductClick(ZdbProduct product);
        void onProductClick(ZdbProduct product,int position);
        void onCommAllClick();
    }

    public ZdbAdapter(Context context) {
        this.mContext=context;
        mInflater=LayoutInflater.from(mContext);
    }

    /**
     * Each row fades in from fully transparent to opaque through a single alpha animator on its
     * view.
     */
    @Override
    protected Animator[] getAnimators(View holder) {
        Animator[] animators = new Animator[1];
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(holder, "alpha", new float[]{0f, 1.0f});
        animators[0] = anim1;
        return animators;
    }

    /**
     * The returned type feeds createHolder's switch; every item must be a ZdbItem or the cast
     * throws.
     */
    @Override
    public int getItemViewType(int position) {
        ZdbItem item = (ZdbItem)getItem(position);
        return item.itemType;
    }

    /**
     * Types 0 and 3 share the title layout, and types 2 and 5 share the "all" layout; they differ
     * only in what their holders bind or which callback they fire. Type 8 and any unknown value
     * get the base ViewHolder, whose bindItem is empty, so the row shows the zdb_empty layout
     * unchanged.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType){
        ViewHolder myViewHolder = null;
        switch (viewType){
            case 0:
                myViewHolder =new ZdbProHotTitleHolder(mInflater.inflate(R.layout.zdb_pro_title_item, parent,false));
                break;
            case 1:
                myViewHolder = new ZdbProHotHolder(mInflater.inflate(R.layout.zdb_pro_hot_item, parent,false));
                break;
            case 2:
                myViewHolder =new ZdbProAllHolder(mInflater.inflate(R.layout.zdb_pro_all_item, parent,false));
                break;
            case 3:
                myViewHolder = new ZdbCommTitleHolder(mInflater.inflate(R.layout.zdb_pro_title_item, parent,false));
                break;
            case 4:
                myViewHolder =new ZdbProCommHolder(mInflater.inflate(R.layout.zdb_pro_comm_item, parent,false));
                break;
            case 5:
                myViewHolder =new ZdbProCommAllHolder(mInflater.inflate(R.layout.zdb_pro_all_item, parent,false));
                break;
            case 6:
                myViewHolder =new ZdbProNoLoginHolder(mInflater.inflate(R.layout.zdb_pro_comm_no_login, parent,false));
                break;
            case 7:
                myViewHolder =new ZdbProEmptyHolder(mInflater.inflate(R.layout.zdb_pro_comm_empty, parent,false));
                break;
            case 8:
            default:
                myViewHolder = new ViewHolder(mInflater.inflate(R.layout.zdb_empty, parent,false));
                break;
        }
        return myViewHolder;
    }

    /**
     * Calls the base class's onBindHolder through super rather than this class's override, because
     * the override calls bind and would recurse forever; only then is the item handed to the
     * holder.
     */
    public void bind(ViewHolder holder, int position){
        super.onBindHolder(holder, position);
        ZdbItem data = (ZdbItem)getItem(position);
        holder.bindItem(data);
    }

    /**
     * The base adapter's hook and RecyclerView's own bind entry point both land in bind, so either
     * path binds a row identically.
     */
    @Override
    public void onBindHolder(MyViewHolder holder, int position) {
        bind((ViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((ViewHolder)holder,position);
    }

    /**
     * Root of every holder here; its empty bindItem lets holders that only wire a listener in
     * their constructor skip overriding it.
     */
    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindItem(ZdbItem item){

        }
    }

    class ZdbProHotTitleHolder extends ViewHolder{

        ImageView icon;
        TextView title;

        public ZdbProHotTitleHolder(View itemView) {
            super(itemView);
            icon= (ImageView) itemView.findViewById(R.id.img);
            title= (TextView) itemView.findViewById(R.id.tv_title);
        }

        /**
         * Content is fixed: the same icon and title string whatever the item holds.
         */
        @Override
        public void bindItem(ZdbItem item) {
            super.bindItem(item);
            icon.setImageResource(R.drawable.earn_icon_hotlist);
            title.setText(R.string.zdb_recomm_title);
        }
    }

    class ZdbCommTitleHolder extends ViewHolder{

        ImageView icon;
        TextView title;
        TextView secondTitle;

        public ZdbCommTitleHolder(View itemView) {
            super(itemView);
            icon= (ImageView) itemView.findViewById(R.id.img);
            title= (TextView) itemView.findViewById(R.id.tv_title);
            secondTitle= (TextView) itemView.findViewById(R.id.tv_sec_title);
        }

        @Override
        public void bindItem(ZdbItem item) {
            super.bindItem(item);
            icon.setImageResource(R.drawable.earn_icon_commonlist);
            title.setText(R.string.zdb_comm_title);
            // The shared title layout has a secondary title view, which this row hides.
            secondTitle.setVisibility(View.GONE);
        }
    }

    class ZdbProHotHolder extends ViewHolder{
        FrescoImageView logo;
        TextView title;
        TextView description;
        TextView price;
        ZdbFeeTextView commission;

        View productLayout;

        View line;

        public ZdbProHotHolder(View itemView) {
            super(itemView);
            logo= (FrescoImageView) itemView.findViewById(R.id.iv_logo);
            title= (TextView) itemView.findViewById(R.id.tv_title);
            description= (TextView) itemView.findViewById(R.id.tv_description);
            price= (TextView) itemView.findViewById(R.id.tv_price);
            commission= (ZdbFeeTextView) itemView.findViewById(R.id.tv_desc);
            productLayout=itemView.findViewById(R.id.ll_pro);
            line=itemView.findViewById(R.id.view_line);
        }

        @Override
        public void bindItem(ZdbItem item) {
            super.bindItem(item);

            final ZdbProduct product =item.zdbProduct;
            // A null product leaves the row's views and click listener exactly as the previous
            // bind set them, since nothing below runs.
            if(product==null){
                return;
            }
            // The listener is replaced on every bind so it captures this row's product rather than
            // one from an earlier binding of a recycled view.
            productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(null !=actionClickListener){
                        actionClickListener.onProductClick(product);
                    }
                    Map<String,String> eventProperties = new HashMap<>();
                    // Reported position is one more than getItemPosition(), so the first row
                    // reports "1".
                    eventProperties.put("position", getItemPosition()+1+"");
                    eventProperties.put("to",product.detailUrl);
                    AnalyManager.getInstance().trackEventWithDevice(mContext,"app-super_hot", eventProperties);

                }
            });
            logo.loadImage(product.iconUrl, R.drawable.pic_main);
            title.setText(product.name);
            description.setText(product.descr);
            price.setText(product.priceTitle);
            commission.setFeeText(product.commissionDesc, R.dimen.font_13);
            // The divider hides when the item's own position field is 0; that is a value carried
            // by the item, not the adapter index.
            line.setVisibility(item.position==0 ? View.GONE : View.VISIBLE);

        }
    }

    class ZdbProAllHolder extends ViewHolder{

        public ZdbProAllHolder(View itemView) {
            super(itemView);
            // Wired once at creation because the tap does not depend on the bound item; the whole
            // row is the target.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(actionClickListener !=null){
                        actionClickListener.onHotAllClick();
                    }

                }
            });
        }
    }

    class ZdbProCommHolder extends ViewHolder{
        FrescoImageView icon;
        TextView title;
        LinearLayout sendButton;
        View content;
        View line;

        public ZdbProCommHolder(View itemView) {
            super(itemView);
            icon= (FrescoImageView) itemView.findViewById(R.id.img_icon);
            title= (TextView) itemView.findViewById(R.id.tv_title);
            sendButton= (LinearLayout) itemView.findViewById(R.id.btn_send);
            content=itemView.findViewById(R.id.rl_content);
            line=itemView.findViewById(R.id.view_line);
        }

        @Override
        public void bindItem(final ZdbItem item) {
            super.bindItem(item);
            final ZdbProduct product =item.zdbProduct;
            if(product == null){
                return;
            }
            icon.loadImage(product.iconUrl, R.drawable.pic_main);
            title.setText(product.name);
            // Both listeners are rebuilt on each bind so they capture this row's product and item.
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(null !=actionClickListener){
                        actionClickListener.onProductClick(product,item.position);
                    }
                }
            });
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(null !=actionClickListener){
                        actionClickListener.onProductClick(product);
                    }
                }
            });
            // As in the hot row, the divider follows the item's position field, not the adapter
            // index.
            line.setVisibility(item.position==0 ? View.GONE : View.VISIBLE);
        }
    }

    class ZdbProCommAllHolder extends ViewHolder{

        public ZdbProCommAllHolder(View itemView) {
            super(itemView);
            // Wired once at creation; the whole row triggers onCommAllClick, where the hot "all"
            // row triggers onHotAllClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(actionClickListener !=null){
                        actionClickListener.onCommAllClick();
                    }

                }
            });
        }
    }

    class ZdbProNoLoginHolder extends ViewHolder{

        public ZdbProNoLoginHolder(View itemView) {
            super(itemView);
            // Only the login button is tappable, and its listener is attached once when the holder
            // is created.
            itemView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(actionClickListener !=null){
                        actionClickListener.onLoginClick();
                    }
                }
            });
        }
    }

    class ZdbProEmptyHolder extends ViewHolder{

        public ZdbProEmptyHolder(View itemView) {
            super(itemView);

            // Only the settings button is tappable, and its listener is attached once when the
            // holder is created.
            itemView.findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(actionClickListener !=null){
                        actionClickListener.onSetClick();
                    }
                }
            });
        }
    }


    public void setOnActionClickListener(onActionClickListener actionClickListener){
        this.actionClickListener =  actionClickListener;
    }
}
