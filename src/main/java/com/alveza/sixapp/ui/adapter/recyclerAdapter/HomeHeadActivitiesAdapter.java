/*
 * Binds ActivityInfo items into RecyclerView rows that show an icon, a title and an optional flag
 * with a notice dot. Both bind entry points, the base class's bindHolder and RecyclerView's
 * onBindViewHolder, go through bindItem, which runs the base bindHolder and then fills the holder.
 * For a row whose activity has data, a background task checks whether a notice exists and the dot
 * is shown on the UI thread; clicking the flag reports to the listener and clears a visible
 * notice. Rows fade in through createAnimators, and updateItem replaces the entry whose link
 * matches.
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
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ActivityInfo;
import com.alveza.sixapp.store.helper.NoticeDbHelper;
import com.alveza.sixapp.ui.widget.AutoFitView.AutoFitTextView;
import com.alveza.sixapp.ui.widget.Biz.HomeHeadView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class HomeHeadActivitiesAdapter extends MyBaseRecyclerAdapter {
    private Context context;

    /**
     * Both bind overrides route into bindItem, so the base step and the holder fill run the same
     * way whichever path calls them.
     */
    @Override
    public void bindHolder(MyViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public HomeHeadActivitiesAdapter(Context context) {
        super();
        this.context = context;
    }

    private HomeHeadView.onActionClickListener listener;

    public void setOnActionClickListener(HomeHeadView.onActionClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends MyViewHolder {
        public FrescoImageView iconView;
        public AutoFitTextView titleView;
        public TextView flagView;
        public ImageView noticeIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iconView = (FrescoImageView) itemView.findViewById(R.id.img_icon);
            this.titleView = (AutoFitTextView) itemView.findViewById(R.id.tv_title);
            this.flagView = (TextView) itemView.findViewById(R.id.tv_flag);
            this.noticeIcon=(ImageView)itemView.findViewById(R.id.img_notice);
        }

        public void bind(final ActivityInfo activity) {
            this.iconView.setImageUrl(activity.icon);
            this.titleView.setText(activity.title);
            // The tag marks which activity the row shows now; the async result below is applied
            // only while the tag is still that same object, so a result that comes back after the
            // row was recycled is dropped.
            noticeIcon.setTag(activity);
            if (activity.data != null) {
                // The notice lookup runs off the UI thread and its result is posted back, since
                // views may only be changed on the UI thread.
                TaskExecutor.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        final boolean hasNotice= NoticeDbHelper.hasNotice(activity.link);
                        TaskExecutor.runTaskOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The check is by reference, so once updateItem stores a new
                                // ActivityInfo for the same link, a result still pending for the
                                // old object is also dropped.
                                if (noticeIcon.getTag() == activity) {
                                    noticeIcon.setVisibility(hasNotice?View.VISIBLE:View.GONE);
                                }
                            }
                        });
                    }
                });
                this.flagView.setText(activity.data.title);
                this.flagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            listener.onActivityFlagClick(activity);
                        }
                        // Only a visible dot triggers clearNotice, so later clicks don't clear
                        // again; the dot is hidden at once instead of waiting for a new lookup.
                        if (noticeIcon.getVisibility()==View.VISIBLE){
                            noticeIcon.setVisibility(View.GONE);
                            NoticeDbHelper.clearNotice(activity.link);
                        }
                    }
                });
            } else {
                // Rows without data reset the flag text, its listener and the dot, so a recycled
                // row keeps nothing from the flag of an earlier item.
                flagView.setText("");
                flagView.setOnClickListener(null);
                noticeIcon.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onActivityClick(activity);
                    }
                }
            });
        }
    }

    /**
     * Inflating with the parent but attachToRoot false gives the root layout params from the
     * RecyclerView and leaves attaching the view to the RecyclerView.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_head_activity_item, parent, false));
    }

    /**
     * The cast of getItem assumes every item in the adapter is an ActivityInfo.
     */
    public void bindItem(ViewHolder holder, int position) {
        super.bindHolder(holder, position);
        ActivityInfo activity = (ActivityInfo) getItem(position);
        holder.bind(activity);
    }

    /**
     * Gives the base class a single fade from fully transparent to opaque for each row view.
     */
    @Override
    protected Animator[] createAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }


    /**
     * Scans from the start, skips null entries and replaces only the first item whose link equals
     * info.link, then stops; if no link matches, the list is left as it was.
     */
    public void updateItem(ActivityInfo info) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i) == null) {
                continue;
            }
            if (((ActivityInfo) getItem(i)).link.equals(info.link)) {
                setItem(i,info);
                break;
            }
        }
    }
}
