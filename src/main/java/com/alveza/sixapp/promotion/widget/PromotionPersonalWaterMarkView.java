/*
 * Compound watermark view showing a user's circular avatar beside a text block of company,
 * nickname and phone, inside a container whose corner style can be switched. setUserInfo fills in
 * the content, and the display setters toggle each part. The company, nickname and phone setters
 * recompute a spacer that is shown only while the phone line and at least one name line are both
 * visible. The visibility queries let callers tell whether anything is shown, and
 * hasVisibleContent also requires this view itself to be visible.
 */
package com.alveza.sixapp.promotion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;


public class PromotionPersonalWaterMarkView  extends RelativeLayout {
    public static final int RADIUS_SMALL = 1;
    public static final int RADIUS_LARGE = 2;

    private RelativeLayout container;
    private ImageView avatarView;
    private LinearLayout textContainer;
    private LinearLayout personalTop;
    private TextView companyView;
    private TextView nicknameView;
    private TextView phoneView;
    /**
     * Spacer whose visibility follows isPhoneWithNameVisible.
     */
    private View paddingHolder;
    /**
     * Spacer shown and hidden together with the company line.
     */
    private View companyPadding;


    public PromotionPersonalWaterMarkView(Context context) {
        super(context);
        initView(context);
    }
    public PromotionPersonalWaterMarkView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        initView(context);
    }
    public PromotionPersonalWaterMarkView(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet,defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_promotion_personal_water_mark,this,true);
        container = findViewById(R.id.rl_container);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        textContainer = (LinearLayout) findViewById(R.id.ll_text_content);
        personalTop = findViewById(R.id.ll_personal_top);
        companyView= (TextView) findViewById(R.id.tv_company);
        nicknameView= (TextView) findViewById(R.id.tv_nickname);
        paddingHolder = findViewById(R.id.v_padding_holder);
        companyPadding = findViewById(R.id.v_company_and_name_padding);
        phoneView = findViewById(R.id.tv_phone);
    }

    /**
     * True only when this view is VISIBLE and at least one of avatar, company, nickname or phone
     * is; hasAnyVisibleChild makes the same test without this view's own visibility.
     */
    public boolean hasVisibleContent(){
        return getVisibility()==View.VISIBLE && (avatarView.getVisibility()==View.VISIBLE || companyView.getVisibility()==View.VISIBLE|| nicknameView.getVisibility()==View.VISIBLE || phoneView.getVisibility()==View.VISIBLE);
    }

    public boolean isPhoneWithNameVisible(){
        // With the phone shown, the company hidden and the nickname shown, this gives true; with
        // the phone hidden it gives false whatever the names do.
        return phoneView.getVisibility()==View.VISIBLE && (companyView.getVisibility()==View.VISIBLE || nicknameView.getVisibility()==View.VISIBLE);
    }

    public boolean hasAnyVisibleChild(){
        return  avatarView.getVisibility()==View.VISIBLE || companyView.getVisibility()==View.VISIBLE|| nicknameView.getVisibility()==View.VISIBLE || phoneView.getVisibility()==View.VISIBLE;
    }
    /**
     * Changes neither spacer, since the avatar takes no part in the spacer rule.
     */
    public void setAvatarDisplay(boolean display){
        avatarView.setVisibility(display?View.VISIBLE:View.GONE);
    }

    public void setAvatarSize(int size){
        ViewUtils.setSize(avatarView,size,size);
    }


    public void setCompanyDisplay(boolean display){
        companyView.setVisibility(display?View.VISIBLE:View.GONE);
        companyPadding.setVisibility(display?View.VISIBLE:View.GONE);
        // Evaluated after both lines above, so the spacer sees the new company state.
        // setNicknameDisplay and setPhoneDisplay do the same, so the final state does not depend
        // on call order.
        paddingHolder.setVisibility(isPhoneWithNameVisible()?View.VISIBLE:View.GONE);
    }

    /**
     * Values other than the two RADIUS constants keep the current background.
     */
    public void setContainerRadius(int type){
        switch (type){
            case RADIUS_SMALL:
                container.setBackgroundResource(R.drawable.shape_transparent_40_corner_4);
                break;
            case RADIUS_LARGE:
                container.setBackgroundResource(R.drawable.shape_transparent_40_corner_8);
                break;
        }
    }

    public void setContentTextSize(float size){
        companyView.setTextSize(size);
        nicknameView.setTextSize(size);
        phoneView.setTextSize(size);
    }

    public void setMiddlePadding(int height){
        ViewUtils.setHeight(paddingHolder,height);
    }

    public void setNicknameDisplay(boolean display){
        nicknameView.setVisibility(display?View.VISIBLE:View.GONE);
        paddingHolder.setVisibility(isPhoneWithNameVisible()?View.VISIBLE:View.GONE);
    }

    /**
     * Toggles only the top row; both spacers keep their state.
     */
    public void setPersonalToDisplay(boolean display){
        personalTop.setVisibility(display?View.VISIBLE:View.GONE);
    }

    public void setPhoneDisplay(boolean display){
        phoneView.setVisibility(display?View.VISIBLE:View.GONE);
        paddingHolder.setVisibility(isPhoneWithNameVisible()?View.VISIBLE:View.GONE);
    }

    public void setTextWidth(int width){
        ViewUtils.setWidth(textContainer,width);
    }
    /**
     * Glide loads the avatar source as a bitmap, crops it to a circle and puts it into avatarView
     * asynchronously, tied to this view's context. The three texts are set at once.
     */
    public void setUserInfo(String avatar ,String company,String nickname,String phone){
        ((RequestBuilder) Glide.with(getContext()).asBitmap().load(avatar).circleCrop()).into(avatarView);
        companyView.setText(company);
        nicknameView.setText(nickname);
        phoneView.setText(phone);
    }

    public boolean isAvatarVisible(){
        return avatarView.getVisibility()==View.VISIBLE ;
    }


    }
