/*
 * Builds the home header strip, with a sign-in status area and a rotating one-line feed of dynamic
 * titles, and reports taps to a HomeHeadView.OnActionClickListener. setData filters the given
 * dynamics into two index-aligned lists and either shows a single title or starts switchTask,
 * which rotates the titles on the handler. Attaching to the window restarts that rotation and
 * detaching stops it. setStatus shows or hides the status area based on a HeadLine. onClick maps
 * the title on screen back to its Dynamic through currentIndex.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Dynamic;
import com.alveza.sixapp.entity.HeadLine;

import java.util.ArrayList;
import java.util.List;

public class HomeHeadDynamicView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout            container; //容器
    private LinearLayout statusLayout;
    private ImageView iv_status, iv_dynamic;
    private TextSwitcher    ts_dynamic;
    /**
     * collectDynamics fills dynamics and titles together, so one index refers to the same item in
     * both lists; onClick relies on this.
     */
    private List<Dynamic>   dynamics = new ArrayList<>();
    private List<String>    titles = new ArrayList<>();
    /**
     * Index of the title last written to the switcher; onClick uses it to pick which Dynamic was
     * tapped.
     */
    private int             currentIndex;
    private int             switchInterval = 3000;                                                                                                                                                                                                                                                                                                                                                                                                                                  // 切换频率
    private int             tickCount = 0;
    private Handler         handler = new Handler();
    private View            iv_line;
    private TextView tv_status;
    private int             status = -1;
    private HeadLine        headLine;

    private HomeHeadView.OnActionClickListener actionlisterner;
    public HomeHeadDynamicView(Context context) {
        this(context, null);
    }

    public HomeHeadDynamicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeadDynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_home_head_dynamic, this);
        initViews();
    }

    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than two titles the task returns without posting itself again, so a
            // single title never rotates.
            if (handler == null || titles == null || titles.isEmpty() || titles.size() < 2) { return; }

            // Shows title tickCount modulo size and then schedules itself again; with three
            // titles, successive runs show 0, 1, 2, 0. currentIndex is set before tickCount
            // advances, so it always names the title on screen.
            currentIndex = tickCount % titles.size();
            ts_dynamic.setText(titles.get(currentIndex));
            tickCount++;
            handler.postDelayed(this, switchInterval);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching again resumes the rotation; removing the callback first keeps a pending run
        // from doubling up with the new post.
        if (titles.size() >= 2) {
            handler.removeCallbacks(switchTask);
            handler.post(switchTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback here stops the self-rescheduling loop once the view leaves the
        // window.
        handler.removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }

    private void initViews() {
        container = (RelativeLayout) findViewById(R.id.rl_container);
        statusLayout = (LinearLayout) findViewById(R.id.rl_status);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_status = (TextView) findViewById(R.id.tv_status);
        iv_dynamic = (ImageView) findViewById(R.id.iv_dynamic);
        ts_dynamic = (TextSwitcher) findViewById(R.id.ts_dynamic);
        iv_line = findViewById(R.id.interval_line);

        // TextSwitcher needs a factory for the TextViews it alternates between; each one is
        // single-line, ellipsized at the end and has an arrow drawable on the right.
        ts_dynamic.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine();
                textView.setTextSize(13);
                textView.setTextColor(getResources().getColor(R.color.text_low_black));
                textView.setEllipsize(TextUtils.TruncateAt.END);

                // 设置drawableright
                Drawable drawableRight = getResources().getDrawable(R.drawable.ico_arrow_more);
                // setCompoundDrawables draws with the drawable's bounds as they are set, so the
                // bounds are set here to the drawable's minimum size.
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawableRight, null);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(params);
                return textView;
            }
        });

        tv_status.setOnClickListener(this);
        ts_dynamic.setOnClickListener(this);
    }

    public void setData(List<Dynamic> dynamics, HomeHeadView.OnActionClickListener actionClickListener) {
        // 重置
        this.dynamics.clear();
        // Old items, counters and any pending rotation are cleared first, so a new list never
        // mixes with the previous one and two rotations never run at once.
        titles.clear();
        tickCount = 0;
        currentIndex = 0;
        if (handler != null && switchTask != null) {
            handler.removeCallbacks(switchTask);
        }

        this.actionlisterner=actionClickListener;
        // A null or empty list hides the icon and the switcher but still stores the listener, and
        // it leaves the container's visibility unchanged.
        if (dynamics == null || dynamics.isEmpty()) {
            iv_dynamic.setVisibility(INVISIBLE);
            ts_dynamic.setVisibility(INVISIBLE);
            return;
        }

        collectDynamics(dynamics);
        // Items that are null or have empty titles are dropped, so the list can still be empty
        // here; this case returns without changing any visibility.
        if (this.dynamics.isEmpty())
            return;

        container.setVisibility(VISIBLE);
        iv_dynamic.setVisibility(VISIBLE);
        ts_dynamic.setVisibility(VISIBLE);
        // One title is shown once and nothing is scheduled; with two or more, the rotation starts
        // at index 0.
        if (titles.size() < 2) {
            ts_dynamic.setText(titles.get(0));
        } else {
            handler.post(switchTask);
        }
    }

    public void setStatus(HeadLine headLine) {
        if (headLine == null) {
            statusLayout.setVisibility(GONE);
            iv_line.setVisibility(GONE);
        } else {
            this.headLine = headLine;
            // Status 1 and 0 show the status area with the matching icon and text, -1 hides it,
            // and any other value leaves its visibility as it was.
            status = headLine.status;
            if (status == -1) {
                statusLayout.setVisibility(GONE);
            } else if (status == 1) {// 已签到
                container.setVisibility(VISIBLE);
                statusLayout.setVisibility(VISIBLE);
                iv_status.setImageResource(R.drawable.ico_index_sign);
                tv_status.setText(getResources().getText(R.string.home_sign_status_yes));
            } else if (status == 0) {// 未签到
                container.setVisibility(VISIBLE);
                statusLayout.setVisibility(VISIBLE);
                iv_status.setImageResource(R.drawable.ico_index_unsign);
                tv_status.setText(getResources().getText(R.string.home_sign_status_no));
            }
            // The divider follows the status area, so it is hidden whenever the status area is.
            iv_line.setVisibility(statusLayout.getVisibility());
        }
    }

    public void hideContainer(){
        container.setVisibility(GONE);
    }

    private void collectDynamics(List<Dynamic> dynamics) {
        for (Dynamic dynamic : dynamics) {
            if (dynamic != null && !StringUtils.isEmpty(dynamic.title)) {
                this.dynamics.add(dynamic);
                titles.add(dynamic.title);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (actionlisterner != null) {
            switch (view.getId()) {
                case R.id.tv_status:
                    if (headLine != null)
                        actionlisterner.onHeadLineClick(headLine);
                    break;
                case R.id.ts_dynamic:
                    if (titles != null && !titles.isEmpty()) {
                        // The modulo and the bounds check keep the lookup inside both lists before
                        // the matching Dynamic is passed on.
                        int index = currentIndex % titles.size();
                        if (dynamics != null && index < dynamics.size()) {
                            actionlisterner.onDynamicClick(dynamics.get(index));
                        }
                    }
                    break;
            }
        }

    }
}
