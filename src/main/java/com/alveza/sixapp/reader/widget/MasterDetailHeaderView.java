/*
 * Shows a master's profile header: the avatar, an abbreviated name, the company, an article count,
 * the description, the phone and an auth badge. The constructors inflate the layout and look up
 * the child views once. After that, each setMaster call stores the bean and refreshes every child
 * from its fields.
 */
package com.alveza.sixapp.reader.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.utils.QuestionAnswersUtils;
import com.alveza.sixapp.learn.view.PhoneView;
import com.alveza.sixapp.reader.bean.Master;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class MasterDetailHeaderView extends RelativeLayout {
    private Master master;

    private FrescoImageView avatar;
    private TextView nameView, companyView, articleNumView, descView;
    private ImageView authView;
    private View infoLayout;
    private PhoneView phoneView;

    public MasterDetailHeaderView(Context context) {
        this(context, null);
    }

    public MasterDetailHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs exactly once whichever constructor
     * the inflater uses.
     */
    public MasterDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {

        // Passing true attaches the inflated layout under this RelativeLayout, so the findViewById
        // calls below search the header's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_master_detail_header, this, true);

        avatar = (FrescoImageView) findViewById(R.id.ivAvatar);
        nameView = (TextView) findViewById(R.id.tvName);
        companyView = (TextView) findViewById(R.id.tvCompany);
        articleNumView = (TextView) findViewById(R.id.tvArticleNum);
        descView = (TextView) findViewById(R.id.tvDesc);
        authView = (ImageView) findViewById(R.id.ivAuth);
        infoLayout = findViewById(R.id.ll_info);
        phoneView = (PhoneView) findViewById(R.id.mPhoneView);
    }

    public void setMaster(Master master) {
        this.master = master;

        updateViews();
    }

    private void updateViews() {
        // A null master leaves whatever the views showed before unchanged.
        if (master == null) {
            return;
        }

        avatar.loadImage(master.headImgUrl);
        nameView.setText(QuestionAnswersUtils.abbreviateGbk(master.name));
        companyView.setText(master.companyName);
        // The company line is collapsed (GONE) when the name is null or empty, so it takes no
        // space in the layout.
        companyView.setVisibility(TextUtils.isEmpty(master.companyName) ? View.GONE : View.VISIBLE);

        // Counts are capped for display: 999 shows as "999", while 1000 or more shows as "1000+".
        String articleNum = master.articleCount < 1000 ?
                String.valueOf(master.articleCount) : "1000+";
        articleNumView.setText("文章 " + articleNum);
        descView.setText(master.description);
        phoneView.setVisibility(TextUtils.isEmpty(master.phone)?View.GONE:View.VISIBLE);
        phoneView.setPhone(master.phone);
        // Only the exact string "-1" hides the badge; any other value, including null, shows it.
        authView.setVisibility("-1".equals(master.authStatus) ?
                View.GONE : View.VISIBLE);
    }
}
