/*
 * Shows the member summary card: avatar, level icon, expiry date, points, rate and a next-level
 * description, all filled from a MemberStatisticsDTO. setData hides the card when the DTO or its
 * data is null. Otherwise it fills every field and installs a click handler that logs an event and
 * routes to the statistics' link. hide lets a parent drop the card without passing new data.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.data.net.dto.MemberStatisticsDTO;
import com.alveza.sixapp.entity.MemberStatistics;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.Fresco.WrapContentDraweeView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.HashMap;

public class ZdbHeadMemberView extends LinearLayout {
    private FrescoImageView avatarView;
    private WrapContentDraweeView levelIconView;
    private TextView expireDateView;
    private TextView pointView;
    private TextView rateView;
    private TextView nextLevelDescrView;

    public ZdbHeadMemberView(Context context) {
        this(context, null, 0);
    }

    public ZdbHeadMemberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZdbHeadMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.zdb_member_item, this);
        initViews();
    }

    private void initViews() {
        avatarView = (FrescoImageView) findViewById(R.id.img_avatar);
        levelIconView = (WrapContentDraweeView) findViewById(R.id.img_level);
        expireDateView = (TextView) findViewById(R.id.tv_expire_date);
        pointView = (TextView) findViewById(R.id.tv_point);
        rateView = (TextView) findViewById(R.id.tv_rate);
        nextLevelDescrView = (TextView) findViewById(R.id.tv_next_level_descr);
        // The description is capped at the window width minus 80dp. For example, a 1080px window
        // where 80dp is 240px gives a limit of 840px.
        nextLevelDescrView.setMaxWidth(AndroidUtils.getWindowWidth(getContext())
                - getContext().getResources().getDimensionPixelSize(R.dimen.dp_80));
    }

    public void setData(MemberStatisticsDTO dto) {
        if (dto == null || dto.data == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        final MemberStatistics statistics = dto.data;
        // The avatar drawable resource is passed as the fallback image for the avatar URL.
        avatarView.loadImage(statistics.avatarUrl, R.drawable.avatar);
        if (!StringUtils.isEmpty(statistics.iconUrl)) {
            levelIconView.setImageURI(Uri.parse(statistics.iconUrl));
        }
        // An empty icon URL skips loading and hides the icon with GONE, so an image from an
        // earlier call is not left on screen.
        levelIconView.setVisibility(StringUtils.isEmpty(statistics.iconUrl) ? View.GONE : View.VISIBLE);
        expireDateView.setText(statistics.expireDate);
        // The format strings come from resources and take the point and rate values as their
        // arguments.
        pointView.setText(String.format(getContext().getString(R.string.zdb_member_point), statistics.point));
        rateView.setText(String.format(getContext().getString(R.string.zdb_member_rate), statistics.levelRate));
        nextLevelDescrView.setText(statistics.getNextLevelDescr(getContext()));
        // Each call replaces the previous listener with one that captures this call's statistics,
        // so a tap always routes to the latest linkUrl.
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                HashMap<String, String> params = new HashMap<>();
                // The from value marks the click as coming from the main member page in the
                // tracked event.
                params.put("from", "app_main_super");
                AnalyManager.getInstance().trackEvent(getContext(), "app-super-member_click", params);
                Router.build(getContext(),statistics.linkUrl).navigate();
            }
        });
    }

    public void hide() {
        this.setVisibility(GONE);
    }
}
