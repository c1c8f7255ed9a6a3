/*
 * The member center header, showing either a login prompt or the user's profile, growth level and
 * progress, plus a VIP offer and a grid of privileges. The constructor inflates member_head_view,
 * binds views and click handlers, and calls refreshLoginState to pick the login layout or the
 * member info layout from AccountManager. setData stores the MemberCenterBean whose links later
 * clicks read, so the speed-up, open-VIP and privilege actions expect setData to have run first.
 */
package com.alveza.sixapp.ui.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.entity.MemberCenterBean;
import com.alveza.sixapp.navigation.SiteNavigator;
import com.alveza.sixapp.navigation.SiteUrls;
import com.alveza.sixapp.ui.adapter.MemberPrivilegeAdapter;
import com.alveza.sixapp.ui.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class MemberCenterHeadView extends LinearLayout implements View.OnClickListener ,AdapterView.OnItemClickListener{

    private View loginLayout;

    private Context context = null;

    private AvatarView avatarView;
    private TextView nameView;
    private ImageView gradeVipView;
    private ImageView gradeView;
    private TextView experienceView;
    private ProgressBar growProgressBar;
    private TextView growNumView;
    private RelativeLayout vipLayout;
    private RelativeLayout activityLayout;
    private GridView gridView;

    private MemberCenterBean data;

    private MemberPrivilegeAdapter adapter;

    private View memberInfoLayout;

    public MemberCenterHeadView(Context context) {
        this(context, null);
    }

    public MemberCenterHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberCenterHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.member_head_view, this);
        bindViews();
        bindListeners();
        refreshLoginState();
    }

    private void bindViews() {
        loginLayout = findViewById(R.id.rl_login);
        memberInfoLayout = findViewById(R.id.rl_member_info);
        avatarView = (AvatarView) findViewById(R.id.img_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        gradeVipView = (ImageView) findViewById(R.id.img_gradev);
        gradeView = (ImageView) findViewById(R.id.img_grade);
        experienceView = (TextView) findViewById(R.id.tv_experience);
        growProgressBar = (ProgressBar)findViewById(R.id.pg_grow);
        growNumView = (TextView) findViewById(R.id.tv_grow_num);
        vipLayout = (RelativeLayout) findViewById(R.id.ll_vip);
        activityLayout = (RelativeLayout) findViewById(R.id.ll_activity_head);
        gridView =(GridView) findViewById(R.id.gridview);
        adapter = new MemberPrivilegeAdapter(context);
        gridView.setAdapter(adapter);
    }

    private void bindListeners() {
        findViewById(R.id.tv_speed).setOnClickListener(this);
        findViewById(R.id.btn_open_vip).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    /**
     * The level string picks a name from the icon_gradev array at index level-1, clamped to 0..9,
     * resolved with getIdentifier in this package: "3.7" gives 2, "15" gives 9, and an unparsable
     * value stays 0 and gives 0.
     */
    private void setImgGradev(String grade) {
        float level= 0;
        try {
            level = Float.valueOf(grade);
        }catch (NumberFormatException e){

        }
        String[] grades = context.getResources().getStringArray(R.array.icon_gradev);
        int index = Math.max(Math.min((int) level-1,9),0);
        int id = context.getResources().getIdentifier(grades[index],"drawable",context.getPackageName());
        gradeVipView.setImageResource(id);

    }


    /**
     * Reflects the login state only at call time; the constructor calls it once, so a later login
     * or logout shows only after another call.
     */
    public void refreshLoginState(){
        if(AccountManager.getInstance().isLogin()) {
            loginLayout.setVisibility(View.GONE);
            memberInfoLayout.setVisibility(View.VISIBLE);
            avatarView.updateAvatar();
            nameView.setText(AccountManager.getInstance().getUserInfo().nickname);
        }
        else{
            loginLayout.setVisibility(View.VISIBLE);
            memberInfoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Resets to zero, then animates to progressNum*10 over 500 ms; setData sets the max to
     * up_end*10, so up_begin 3 with up_end 10 reaches 30 of 100.
     */
    public void setGrowProgress(int progressNum) {
        growProgressBar.setProgress(0);
        //默认动画差值入加速器
        ObjectAnimator animator = ObjectAnimator.ofInt(growProgressBar,"progress",progressNum*10);
        animator.setDuration(500);
        animator.start();
    }

    public void openPayLink(){
        // Navigates to the pay link only when memberStatus is anything other than "1"; otherwise
        // the tap does nothing.
        if(!AccountManager.getInstance().getUserInfo().memberStatus.equals("1")){
            SiteNavigator.getInstance().navigate(context, SiteUrls.buildUrl(data.getPay_link()));
        }
    }


    @Override
    public void onClick(View v) {
        // Both login branches cast the context to Activity, so this view must be built with an
        // Activity context; the codes 104 and 105 give the host's onActivityResult a different
        // request code per button.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.btn_login:
                intent.setClass(context, LoginActivity.class);
                ((Activity)context).startActivityForResult(intent,104);
                Analytics.getInstance().trackEvent(context,"gologin",context.getResources().getString(R.string.member_center));
                break;
            case R.id.tv_speed:
                SiteNavigator.getInstance().navigate(context, SiteUrls.buildUrl(data.getLink()));
                Analytics.getInstance().trackEvent(context,"page06_speedup");
                break;
            case R.id.btn_open_vip:
                // When logged out, the open-VIP button starts login instead of opening the pay
                // link.
                if(AccountManager.getInstance().isLogin()) {
                    openPayLink();
                    Analytics.getInstance().trackEvent(context,"page06_open");
                }
                else{
                    intent.setClass(context, LoginActivity.class);
                    ((Activity)context).startActivityForResult(intent,105);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A position equal to the privilege count is ignored; any other position opens that
        // privilege's link and logs page06_more with the link as url.
        if(adapter.getPrivileges().size() != i) {
            SiteNavigator.getInstance().navigate(context, SiteUrls.buildUrl(adapter.getItem(i).getLink()));
            Map<String,String> map = new HashMap<String,String>();
            map.put("url",adapter.getItem(i).getLink());
            Analytics.getInstance().trackEvent(context,"page06_more",map);
        }
    }

    /**
     * The bean must not be null. Logged in, it fills the level icon, the grade icon (colour for
     * VIP, gray otherwise), the experience and growth texts and the progress, and hides the VIP
     * offer for VIP members; logged out, only the VIP offer is shown. The privilege grid gets the
     * bean's list either way.
     */
    public void setData(MemberCenterBean mMemberCenterBean){
        data = mMemberCenterBean;
        if(AccountManager.getInstance().isLogin()){
            setImgGradev(mMemberCenterBean.getLevel());
            gradeView.setImageResource(mMemberCenterBean.is_vip()?R.drawable.icon_grade:R.drawable.icon_grade_gray);
            experienceView.setText(String.format(context.getString(R.string.member_experience),mMemberCenterBean.getExperience(),mMemberCenterBean.getNext_level_experience()));
            growNumView.setText(String.format(context.getString(R.string.member_up),mMemberCenterBean.getUp_begin(),mMemberCenterBean.getUp_end()));
            // The max is set before the animation starts, so the target up_begin*10 is measured
            // against the new up_end*10.
            growProgressBar.setMax(mMemberCenterBean.getUp_end()*10);
            setGrowProgress(mMemberCenterBean.getUp_begin());
            vipLayout.setVisibility(mMemberCenterBean.is_vip()?View.GONE:View.VISIBLE);
        }else{
            vipLayout.setVisibility(View.VISIBLE);
        }

        if(mMemberCenterBean.getMonth_activity()!=null&&mMemberCenterBean.getMonth_activity().size()>0){
            activityLayout.setVisibility(View.VISIBLE);
        }else{
            activityLayout.setVisibility(View.GONE);
        }
        adapter.setPrivileges(mMemberCenterBean.getPrivilege());

    }

}
