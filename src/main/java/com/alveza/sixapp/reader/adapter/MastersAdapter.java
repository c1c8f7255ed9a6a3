/*
 * Shows masters in a RecyclerView as cards with an avatar, name, description and badge, and opens
 * a master's detail page when a card is tapped. onCreateViewHolder and onBindViewHolder are routed
 * to createItemViewHolder and bindItem, which runs the base adapter's binding before filling the
 * views. The fullWidth flag, fixed at construction, stretches each card to the parent's width. It
 * also goes, negated, to the click trace as its selector and picks the from label of the
 * navigation trace.
 */
package com.alveza.sixapp.reader.adapter;

import android.animation.Animator;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.sixapp.R;
import com.alveza.sixapp.reader.activity.MasterDetailActivity;
import com.alveza.sixapp.reader.bean.Master;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.router.RouterService;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class MastersAdapter extends MyBaseRecyclerAdapter {
    /**
     * True by default; when set, each inflated card's width is forced to MATCH_PARENT, and when
     * cleared the layout file's own width is kept.
     */
    private boolean fullWidth = true;

    /**
     * Supplies an empty array, so the base adapter gets no animators for item views.
     */
    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[0];
    }

    public MastersAdapter() {
    }

    public MastersAdapter(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    /**
     * Inflating against the parent without attaching gives the root view LayoutParams from that
     * parent, so getLayoutParams is not null when the width is changed.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_master, parent, false);
        if (fullWidth) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
        return new ViewHolder(view);
    }

    /**
     * Calls the base adapter's onBindViewHolder first, then fills the holder's views for this
     * position.
     */
    public void bindItem(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    public class ViewHolder extends MyViewHolder {
        private FrescoImageView avatar;
        private ImageView authBadge;
        private TextView name;
        private TextView desc;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (FrescoImageView) itemView.findViewById(R.id.ivAvatar);
            name = (TextView) itemView.findViewById(R.id.tvName);
            desc = (TextView) itemView.findViewById(R.id.tvDesc);
            authBadge = (ImageView) itemView.findViewById(R.id.ivAuth);
            // The master is looked up from the holder's bound position when the card is tapped,
            // not captured at creation, so a recycled card opens the master it currently shows; a
            // null item does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Master master = (Master) MastersAdapter.this.getItem(ViewHolder.this.getBindPosition());
                    if (master != null) {
                        // Navigates first, passing the master's id and name, then fires both trace
                        // calls. The navigation trace reports master or recommend as its source
                        // and the URL registered for MasterDetailActivity as its destination.
                        Router.forUrl(v.getContext(), RouterConstants.buildUri("reader/master"))
                                .withString("masterid", master.id)
                                .withString("masterName", master.name)
                                .navigate();
                        analyClick(!fullWidth, master.id, ViewHolder.this.getBindPosition() );
                        analyMasterShow(master.id, fullWidth ? "master" : "recommend", RouterService.findUrl(MasterDetailActivity.class.getName()));
                    }
                }
            });
        }

        // Body left empty; the EventTrace aspect reports the click.
        @EventTrace({"app-headline_recommend_master_click", "app-headline_master_click"})
        private void analyClick(@EventTraceSelector boolean recommend, @EventTraceParam("id") String id, @EventTraceParam(value = "position",
                isValueAutoPlusOne = true)int position) {

        }

        // Body left empty; the EventTrace aspect reports the navigation.
        @EventTrace({"app-headline_master_show"})
        private void analyMasterShow(@EventTraceParam("id")String id,@EventTraceParam("from") String from,
                @EventTraceParam("to") String to){

        }

        /**
         * A null item leaves the views as they were. The badge is hidden only for the id -1 and
         * shown for any other id.
         */
        public void bind(int position) {
            Master item = (Master) MastersAdapter.this.getItem(position);
            if (item != null) {
                avatar.setImageUrl(item.headImgUrl);
                name.setText(item.name);
                desc.setText(item.description);
                authBadge.setVisibility(!"-1".equals(item.id) ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * All three bind and create entry points cast to ViewHolder, which holds as long as every
     * holder comes from createItemViewHolder.
     */
    public void onBindItem(MyViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
