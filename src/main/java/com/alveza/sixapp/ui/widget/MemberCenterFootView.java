/*
 * A member center footer that inflates member_foot_view and shows its empty_line view only when
 * the MemberCenterBean has at least one month activity, the same test MemberCenterHeadView.setData
 * uses for its activity header.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.MemberCenterBean;

public class MemberCenterFootView extends LinearLayout {

    private Context context = null;

    private View emptyLine;
    public MemberCenterFootView(Context context) {
       this(context,null);
    }

    public MemberCenterFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberCenterFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.member_foot_view, this);
        bindViews();
    }

    private void bindViews() {
        emptyLine = findViewById(R.id.empty_line);
    }

    /**
     * The bean must not be null; a null or empty month_activity list hides the line with GONE, so
     * it takes no space.
     */
    public void setData(MemberCenterBean mMemberCenterBean){
        if(mMemberCenterBean.getMonth_activity()!=null&&mMemberCenterBean.getMonth_activity().size()>0){
            emptyLine.setVisibility(VISIBLE);
        }else{
            emptyLine.setVisibility(GONE);
        }
    }

}
