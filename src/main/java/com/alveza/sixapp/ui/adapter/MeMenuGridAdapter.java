/*
 * Fills a RecyclerView grid of "me" menu entries from InfoMenu items, each showing an icon, a
 * title, an optional HTML description and a "new" dot. The dot's visibility comes from
 * NoticeManager, looked up by the entry's title. A click clears the dot and removes that title
 * from NoticeManager. It then opens the entry's link_url through Router and reports the click to
 * two annotation-driven trace methods.
 */
package com.alveza.sixapp.ui.adapter;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.EventTraceWhenTrue;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.InfoMenu;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;

/**
 * The context is used both to inflate item layouts and to start navigation on click.
 */
public class MeMenuGridAdapter extends MyBaseRecyclerAdapter<InfoMenu, MeMenuGridAdapter.ViewHolder> {
    Context context;

    public MeMenuGridAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends MyViewHolder {
        private LinearLayout container;
        private ImageView icon;
        private TextView title;
        private TextView desc;
        /**
         * This field is package-visible, unlike its siblings, and the click listener reads it
         * through the holder.
         */
        ImageView newPoint;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            newPoint = (ImageView) itemView.findViewById(R.id.iv_new_point);
        }

        public void bind(final InfoMenu info) {
            // A null item leaves the holder showing whatever it was last bound to.
            if (info == null) {
                return;
            }
            icon.setImageURI(Uri.parse(info.icon_url));
            title.setText(info.title);
            // An empty description is hidden with GONE, so it takes no space in the cell.
            // Non-empty text is parsed as HTML on the next line.
            desc.setVisibility(StringUtils.isEmpty(info.descr) ? View.GONE : View.VISIBLE);
            desc.setText(StringUtils.isEmpty(info.descr) ? "" : Html.fromHtml(info.descr));
            // The dot uses INVISIBLE rather than GONE, so it keeps its space and the cell's layout
            // doesn't shift when it toggles.
            newPoint.setVisibility(NoticeManager.getNoticeManager().hasMeMenuTitle(info.title) ? View.VISIBLE : View.INVISIBLE);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShown is true only if the dot and all of its ancestors are visible. bind
                    // reads the dot state from NoticeManager and not from is_new, so removing the
                    // title here is what the next bind will see.
                    if (newPoint.isShown()) {
                        newPoint.setVisibility(View.INVISIBLE);
                        info.is_new = false;
                        NoticeManager.getNoticeManager().removeMeMenuByTitle(info.title);
                    }
                    // RouterHelper.canOpen(link_url) is passed as the @EventTraceWhenTrue
                    // argument, and the title as the "id" parameter. The body navigates whatever
                    // that flag is.
                    clickLinkView(view,RouterHelper.canOpen(info.link_url),info.title);
                    MeMenuGridAdapter.this.analyButtonClick("我",info.title);
                }

                // The method body only navigates. Recording the event is left to the @EventTrace
                // annotation on this method.
                @EventTrace("app-owner-list")
                private void clickLinkView(View v, @EventTraceWhenTrue boolean needAnalyse, @EventTraceParam("id") String title) {
                    Router.forUrl(MeMenuGridAdapter.this.context, info.link_url).navigate();
                }

            });
        }
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Hands the base adapter an empty array, so there are no item animators for it to play.
        return new Animator[0];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_me_grid_menu_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class's binding runs first, and then the row content is filled from the item at
        // this position.
        super.onBindViewHolder(holder, position);
        holder.bind(getItem(position));
    }

    // Empty on purpose: the event is recorded through @SensorsTrace.
    @SensorsTrace("button_click")
    final void analyButtonClick(@SensorsTraceParam("title") String title, @SensorsTraceParam("object_name") String objectName) {

    }
}
