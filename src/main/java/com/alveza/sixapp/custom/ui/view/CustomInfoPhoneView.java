/*
 * Compound row that inflates its phone layout into itself and shows one contact number with a type
 * title and a call icon. The one- and two-argument constructors chain to the three-argument one,
 * which inflates the layout, keeps the context and looks up the child views that every other
 * method uses. setPhone fills the title and number, reveals the icon and makes a click on it dial.
 * resetPhoneView restores the default title and hides the icon, but leaves the number text as it
 * was.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.sixapp.ui.dialog.CustomAddPhoneTypeDialog;

/**
 * 客户电话信息视图
 */

public class CustomInfoPhoneView extends LinearLayout {


    /**
     * Kept for the dial click handler and for the string lookup in resetPhoneView.
     */
    private Context context = null;

    private TextView titleView;

    private TextView phoneView;

    private ImageView visibleImageView;

    public CustomInfoPhoneView(Context context) {
        this(context, null);
    }

    /**
     * 获取拨打电话按钮视图
     *
     * @return
     */
    public View getPhoneImageView() {
        // Returns the same icon that setPhone shows and wires to dial; after resetPhoneView it is
        // GONE.
        return visibleImageView;
    }

    /**
     * 设置电话数据源
     *
     * @param phoneInfo
     */
    public void setPhone(ContactInfo phoneInfo) {
        titleView.setText(CustomAddPhoneTypeDialog.getTypeName(phoneInfo.getType()));
        phoneView.setText(phoneInfo.getValue());
        visibleImageView.setVisibility(View.VISIBLE);
        visibleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the text view at click time and trimmed, so what gets
                // dialled is whatever is displayed then, not a copy taken from phoneInfo.
                AndroidUtils.call(context, phoneView.getText().toString().trim());
            }
        });
    }

    public CustomInfoPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomInfoPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come before initViews, because findViewById searches the children this
        // call attaches.
        inflate(context, R.layout.view_custom_info_phone_layout, this);
        this.context = context;
        initViews();
    }

    /**
     * 初始化基本控件
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_phone_title);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        visibleImageView = (ImageView) findViewById(R.id.img_phone_visible);
    }

    /**
     * 重置电话视图
     */
    public void resetPhoneView() {
        titleView.setText(context.getString(R.string.csutom_contact_title));
        visibleImageView.setVisibility(GONE);
    }
}
