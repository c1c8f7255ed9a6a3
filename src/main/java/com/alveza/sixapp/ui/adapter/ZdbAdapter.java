/*
 * Fills a RecyclerView with mixed rows: a closable notice, insure and check entries, an
 * advertisement banner, hot and common product sections with title rows, login and empty prompts,
 * and blank spacers. Each ZdbItem's itemType picks a holder class in createHolder, and bindHolder
 * then passes the item to that holder's bindItem. Every tappable control reports first to the
 * VdsAgent click hook, then to the single onActionClickListener set through
 * setActionClickListener. Holders are inner classes because they read this adapter's listener,
 * context and item count, so each holder belongs to one adapter instance.
 */
package com.alveza.sixapp.ui.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.Item.ZdbItem;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.Fresco.WrapContentDraweeView;

import java.util.HashMap;
import java.util.Map;

public class ZdbAdapter extends MyBaseRecyclerAdapter {
    /**
     * Built once from the constructor's context and reused for every row inflation in
     * createHolder.
     */
    private final LayoutInflater inflater;
    /**
     * Shared by all row click handlers, each of which checks it for null, so taps on any row are
     * dropped until a listener is set.
     */
    public onActionClickListener actionClickListener;
    /**
     * Passed to AnalyManager when a hot product row is tapped.
     */
    Context context;

    /**
     * The int arguments come from two sources: onEmergencyClose gets the holder's
     * getItemPosition() at click time, while onAdvertisementClick and onProductSendClick get the
     * ZdbItem's own position field.
     */
    public interface onActionClickListener{
        void onSettingsClick();
        void onLoginClick();
        void onCheckClick();
        void onInsureClick();
        void onEmergencyClose(int position);
        void onHotMoreClick();
        void onCommMoreClick();
        void onAdvertisementClick(Advertisement advertisement, int position);
        void onProductClick(ZdbProduct product);
        void onProductSendClick(ZdbProduct product, int position);
    }

    // The untyped adapter callbacks are routed to the typed holder methods below.
    @Override
    public void onBindHolder(MyBaseRecyclerAdapter.MyViewHolder holder, int position) {
        // bindHolder calls the base class's onBindHolder through super, not this override, so this
        // path does not recurse.
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both bind entry points converge on bindHolder, so the base-class binding and bindItem
        // run the same way whichever is called.
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ZdbAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected Animator[] createAnimators(View view) {
        // One animator that fades the given view's alpha from fully transparent (0) to fully
        // opaque (1).
        return new Animator[]{ ObjectAnimator.ofFloat(view, "alpha", 0f, 1f) };
    }

    @Override
    public int getItemViewType(int position) {
        // The cast requires every item in the adapter to be a ZdbItem; itemType is returned
        // unchanged and selects the holder in createHolder.
        return ((ZdbItem) getItem(position)).itemType;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Types 3 and 5 inflate the same title layout but use different holders, which set their
        // own icon, text and "check all" callback. Types 9 and 10 and any other value, for example
        // 12, get the plain ViewHolder, whose bindItem does nothing, so those rows have no bound
        // data.
        switch (viewType) {
            case 0:
                holder = new ZdbEmergencyHolder(inflater.inflate(R.layout.zdb_emergency_item, parent, false));
                break;
            case 1:
                holder = new ZdbAlternativeHolder(inflater.inflate(R.layout.zdb_altenative_item, parent, false));
                break;
            case 2:
                holder = new ZdbAdverHolder(inflater.inflate(R.layout.zdb_adver_item, parent, false));
                break;
            case 3:
                holder =  new ZdbProHotTitleHolder(inflater.inflate(R.layout.zdb_pro_title_item, parent, false));
                break;
            case 4:
                holder = new ZdbProHotHolder(inflater.inflate(R.layout.zdb_pro_hot_item, parent, false));
                break;
            case 5:
                holder =  new ZdbCommTitleHolder(inflater.inflate(R.layout.zdb_pro_title_item, parent, false));
                break;
            case 6:
                holder =  new ZdbProCommHolder(inflater.inflate(R.layout.zdb_pro_comm_item, parent, false));
                break;
            case 7:
                holder =  new ZdbProNoLoginHolder(inflater.inflate(R.layout.zdb_pro_comm_no_login, parent, false));
                break;
            case 8:
                holder =  new ZdbProEmptyHolder(inflater.inflate(R.layout.zdb_pro_comm_empty, parent, false));
                break;
            case 9:
                holder =  new ViewHolder(inflater.inflate(R.layout.zdb_empty_white_item, parent, false));
                break;
            case 10:
            default:
                holder =  new ViewHolder(inflater.inflate(R.layout.zdb_empty_item, parent, false));
                break;
        }
        return holder;
    }

    public void bindHolder(ViewHolder viewHolder, int position) {
        // Base-class binding runs first; the holder then fills its views from the item at the same
        // position.
        super.onBindHolder(viewHolder, position);
        viewHolder.bindItem((ZdbItem) getItem(position));
    }

    public void setActionClickListener(onActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    /**
     * Only the close button is wired. Its listener is replaced on every bind, and the position
     * passed on is read through getItemPosition() when the tap happens, not when the row is bound.
     */
    class ZdbEmergencyHolder extends ViewHolder {
        RelativeLayout closeButton;
        TextView emergencyText;

        @Override
        public void bindItem(ZdbItem zdbItem) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (actionClickListener != null) {
                        actionClickListener.onEmergencyClose(getItemPosition());
                    }
                }
            });
        }

        public ZdbEmergencyHolder(View itemView) {
            super(itemView);
            closeButton = (RelativeLayout) itemView.findViewById(R.id.btn_close);
            emergencyText = (TextView) itemView.findViewById(R.id.tv_emergency);
        }
    }

    /**
     * Neither listener needs item data, so both are set once in the constructor and bindItem stays
     * the base no-op.
     */
    class ZdbAlternativeHolder extends ViewHolder {

        public ZdbAlternativeHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.rl_pro_insure).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (actionClickListener != null) {
                        actionClickListener.onInsureClick();
                    }
                }
            });

            itemView.findViewById(R.id.rl_pro_check).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (actionClickListener != null) {
                        actionClickListener.onCheckClick();
                    }
                }
            });
        }
    }

    /**
     * Banner row whose image and click both depend on the bound item, so both are set in bindItem.
     */
    class ZdbAdverHolder extends ViewHolder {

        WrapContentDraweeView advImage;

        @Override
        public void bindItem(final ZdbItem zdbItem) {
            // Uses the first attachment of the advertisement's first resource. advertisement must
            // be non-null and both lists non-empty, or this line throws during binding.
            advImage.setImageURI(Uri.parse(zdbItem.advertisement.resources.get(0).attchments.get(0).imgUrl));
            advImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (actionClickListener != null) {
                        // zdbItem is captured as final, so the tap reports the advertisement and
                        // position field of the item bound when the listener was set.
                        actionClickListener.onAdvertisementClick(zdbItem.advertisement, zdbItem.position);
                    }
                }
            });
        }



        public ZdbAdverHolder(View itemView) {
            super(itemView);
            advImage = (WrapContentDraweeView)itemView.findViewById(R.id.img_adv);
        }
    }

    /**
     * Hot-list product row: a tap on the product area notifies the listener and also logs an
     * analytics event.
     */
    class ZdbProHotHolder extends ViewHolder {

        FrescoImageView logoImage;

        TextView titleText;

        TextView descText;

        TextView priceText;

        TextView commissionText;

        View productLayout;

        public ZdbProHotHolder(View itemView) {
            super(itemView);
            logoImage = (FrescoImageView) itemView.findViewById(R.id.iv_logo);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            descText = (TextView) itemView.findViewById(R.id.tv_description);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            commissionText = (TextView) itemView.findViewById(R.id.tv_desc);
            productLayout = itemView.findViewById(R.id.ll_pro);

        }

        @Override
        public void bindItem(ZdbItem item) {
            super.bindItem(item);
            final ZdbProduct zdbProduct = item.zdbProduct;
            // With a null zdbProduct nothing is touched, so a recycled holder keeps the previous
            // product's image, text and click listener.
            if (zdbProduct != null) {
                productLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (actionClickListener != null) {
                            actionClickListener.onProductClick(zdbProduct);
                        }

                        // The event is logged after the listener call and whether or not a
                        // listener is set.
                        Map<String, String> map = new HashMap<String, String>();
                        // The analytics position is 1-based: the row at adapter position 4 is
                        // reported as "5". "to" carries the product's detailUrl.
                        map.put("position", String.valueOf(getItemPosition() + 1));
                        map.put("to", zdbProduct.detailUrl);
                        AnalyManager.getInstance().onEvent(context, "app-super_hot", map);
                    }
                });
                logoImage.setImageUrl(zdbProduct.iconUrl, R.drawable.pic_main);
                titleText.setText(zdbProduct.name);
                descText.setText(zdbProduct.descr);
                priceText.setText(zdbProduct.priceTitle);
                commissionText.setText(zdbProduct.commissionDesc);
            }

        }
    }

    /**
     * Common-list product row. Its background, top margin and divider depend on both item.position
     * and the row's place in the whole adapter.
     */
    class ZdbProCommHolder extends ViewHolder {

        FrescoImageView iconImage;

        TextView titleText;

        LinearLayout sendButton;

        View contentView;

        View marginView;

        View lineView;

        public ZdbProCommHolder(View itemView) {
            super(itemView);
            iconImage = (FrescoImageView) itemView.findViewById(R.id.img_icon);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            sendButton = (LinearLayout) itemView.findViewById(R.id.btn_send);
            contentView = itemView.findViewById(R.id.rl_content);
            marginView = itemView.findViewById(R.id.view_margin);
            lineView = itemView.findViewById(R.id.view_line);
        }

        @Override
        public void bindItem(final ZdbItem item) {
            super.bindItem(item);
            final ZdbProduct zdbProduct = item.zdbProduct;
            if (zdbProduct != null) {
                iconImage.setImageUrl(zdbProduct.iconUrl, R.drawable.pic_main);
                titleText.setText(zdbProduct.name);
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (actionClickListener != null) {
                            // The send action reports item.position, not the adapter position.
                            actionClickListener.onProductSendClick(zdbProduct, item.position);
                        }
                    }
                });
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (actionClickListener != null) {
                            actionClickListener.onProductClick(zdbProduct);
                        }
                    }
                });
                // The margin shows only for the item whose position field is 0. Example: three
                // common items at adapter rows 5, 6 and 7 with getItemCount() of 8. Row 5
                // (position 0) gets the top background and the margin. Row 6 gets the middle
                // background. Row 7 first gets middle, then the bottom override.
                marginView.setVisibility(item.position == 0 ? View.VISIBLE : View.GONE);
                if(item.position == 0) {
                    contentView.setBackgroundResource(R.drawable.selector_shade_corner_bag_top);
                } else {
                    contentView.setBackgroundResource(R.drawable.selector_shade_corner_bag_middle);
                }
                // Placed after the top/middle choice so the last adapter row always ends with a
                // bottom-rounded background, whatever its position field.
                if(getItemPosition() == (getItemCount() - 1)) {
                    contentView.setBackgroundResource(R.drawable.selector_shade_corner_bag_bottom);
                }

                // A single item that is both position 0 and the last adapter row gets the fully
                // rounded background, overriding both earlier choices.
                if(getItemPosition() == (getItemCount() - 1) && item.position == 0) {
                    contentView.setBackgroundResource(R.drawable.selector_shade_corner_bag);
                }
                // The divider is hidden only on the last adapter row, matching the bottom
                // background set above.
                lineView.setVisibility(getItemPosition() == (getItemCount() -1) ? View.GONE: View.VISIBLE);
            }

        }
    }

    /**
     * Title row for the common list. Icon and text are constants reapplied on each bind, and the
     * "check all" tap is wired once in the constructor.
     */
    class ZdbCommTitleHolder extends ViewHolder {

        ImageView titleImage;

        TextView titleText;

        @Override
        public void bindItem(ZdbItem item) {
            super.bindItem(item);
            titleImage.setImageResource(R.drawable.earn_icon_commonlist);
            titleText.setText(R.string.zdb_comm_title);
        }

        public ZdbCommTitleHolder(View itemView) {
            super(itemView);
            titleImage = (ImageView) itemView.findViewById(R.id.img_title);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            itemView.findViewById(R.id.btn_check_all).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (actionClickListener != null) {
                        actionClickListener.onCommMoreClick();
                    }
                }
            });
        }

    }

    /**
     * Same layout as the common title, but with the hot-list icon and text, and "check all" calls
     * onHotMoreClick instead of onCommMoreClick.
     */
    class ZdbProHotTitleHolder extends ViewHolder {

        ImageView titleImage;

        TextView titleText;

        @Override
        public void bindItem(ZdbItem item) {
            super.bindItem(item);
            titleImage.setImageResource(R.drawable.earn_icon_hotlist);
            titleText.setText(R.string.zdb_recomm_title);

        }

        public ZdbProHotTitleHolder(View itemView) {
            super(itemView);
            titleImage = (ImageView) itemView.findViewById(R.id.img_title);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            itemView.findViewById(R.id.btn_check_all).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (actionClickListener != null) {
                        actionClickListener.onHotMoreClick();
                    }
                }
            });
        }

    }

    /**
     * Shown for itemType 8. Its button is wired once in the constructor to onSettingsClick, and
     * bindItem is the base no-op.
     */
    class ZdbProEmptyHolder extends ViewHolder {
        public ZdbProEmptyHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (actionClickListener != null) {
                        actionClickListener.onSettingsClick();
                    }
                }
            });
        }
    }

    /**
     * Shown for itemType 7. Its button is wired once in the constructor to onLoginClick, and it
     * binds no item data.
     */
    class ZdbProNoLoginHolder extends ViewHolder {
        public ZdbProNoLoginHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (actionClickListener != null) {
                        actionClickListener.onLoginClick();
                    }
                }
            });
        }
    }

    /**
     * Base for every holder here, and used directly for spacer rows. Adds the typed bindItem hook
     * that bindHolder calls after the base-class binding.
     */
    class ViewHolder extends MyViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Default does nothing. Holders that show per-item content override it, and the product
         * and title holders call super first.
         */
        public void bindItem(ZdbItem item) {

        }


    }

}
