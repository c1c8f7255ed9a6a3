/*
 * Fills a list of "我的学习" menu rows from Menu items, each showing an icon and a title and
 * optionally a view above and below it. Tapping a row's container looks up the Menu at the
 * holder's bound position, runs its Action with the clicked view's context, then records the tap
 * through an annotated tracking method and the Sensors click tracker. Menu items are built with a
 * constructor plus optional chained visibility setters before they reach the base adapter.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;

/**
 * "我的学习"适配器
 *
 */
public class MyLearnAdapter extends MyBaseRecyclerAdapter<MyLearnAdapter.Menu, MyLearnAdapter.ViewHolder> {
    public MyLearnAdapter() {
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_learn_option_menu_layout, parent, false);
            return new ViewHolder(view);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array: this adapter supplies no Animator for its rows.
        return new Animator[]{
        };
    }

    public class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        private View containerView;
        private View topView;
        private View bottomView;
        private TextView titleView;
        private ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.vTop);
            bottomView = itemView.findViewById(R.id.vBottom);
            titleView = (TextView) itemView.findViewById(R.id.tv_me_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_me_icon);

            containerView = itemView.findViewById(R.id.rl_container);
            // The listener is set once per holder and looks the item up at click time, so a
            // recycled holder acts on the Menu at its current bound position, not the one it was
            // created for.
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Menu menu = getItem(getBindPosition());
                    Menu.Action action = menu.action;
                    // A Menu built with a null Action still has its click tracked below; only the
                    // action is skipped.
                    if (action != null) {
                        action.call(v.getContext());
                    }

                    analyListClick(menu.title);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Empty body: the tracking event is produced from the annotations, sending list_click with
         * the title as object_name plus the fixed title and type values.
         */
        @SensorsTrace(value = "list_click",
                paramsK = {"title","type"},
                paramsV = {"我的学习","我的学习"})
        void analyListClick(@SensorsTraceParam(value = "object_name")String title){
            // 埋点由切面根据注解处理
        }

        public void bind(int position) {
            Menu menu = getItem(position);
            // Hidden views use GONE, so they take no space; both flags start false, so a Menu
            // shows neither view unless a setter turned it on.
            topView.setVisibility(menu.topVisible ? View.VISIBLE : View.GONE);
            bottomView.setVisibility(menu.bottomVisible ? View.VISIBLE : View.GONE);
            titleView.setText(menu.title);
            // iconRes must be a drawable resource id; it is resolved through the icon view's own
            // resources on each bind.
            iconView.setImageDrawable(iconView.getResources().getDrawable(menu.iconRes));
        }
    }

    /**
     * 菜单项数据模型
     *
     */
    public static class Menu {

        public int iconRes;
        public String title;
        public Action action;
        public boolean bottomVisible;
        public boolean topVisible;

        /**
         * Visibility flags are not taken here; chain them instead, e.g. new Menu(icon, title,
         * action).setTopVisible(true) shows only the top view.
         */
        public Menu(int iconRes, String title, Action action) {
            this.iconRes = iconRes;
            this.title = title;
            this.action = action;
        }

        /**
         * Returns this so both flags can be set in one chained expression.
         */
        public Menu setBottomVisible(boolean bottomVisible) {
            this.bottomVisible = bottomVisible;
            return this;
        }

        public Menu setTopVisible(boolean topVisible) {
            this.topVisible = topVisible;
            return this;
        }

        /**
         * Receives the context of the tapped row view.
         */
        public interface Action {
            void call(Context context);
        }
    }
}
