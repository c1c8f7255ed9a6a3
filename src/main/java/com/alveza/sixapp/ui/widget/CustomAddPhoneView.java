/*
 * One editable phone row: an inflated layout with a number field, a type label and a delete
 * button, plus a 1px gray rule along the bottom. Tapping the type label opens PhoneTypeDialog with
 * this row's current type and this row's listener. Delete removes the row from the container given
 * at construction and reports the row's type to the same dialog. setEdit switches between editable
 * and read-only modes, and getPhone and getPhoneType read the row back.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.dialog.PhoneTypeDialog;

public class CustomAddPhoneView extends RelativeLayout implements View.OnClickListener {
    EditText phoneEditText = null;
    ImageView deleteButton = null;
    TextView typeTextView = null;
    Context context = null;
    ViewGroup parentView=null;
    int phoneType = 0;
    /**
     * Built around this row and set on the dialog right before each show.
     */
    PhoneTypeDialog.OnPhoneTypeSelectedListener listener = new PhoneTypeSelectListener(this);
    
    /**
     * Only rows built with this constructor can remove themselves; with the other constructor
     * parentView stays null.
     */
    public CustomAddPhoneView(Context context, ViewGroup viewGroup){
        this(context,null,0);
        parentView = viewGroup;
    }

    public CustomAddPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context,R.layout.view_custom_add_phone_layout,this);
        this.context = context;
        TextView line = new TextView(context);
        line.setBackgroundColor(Color.parseColor("#e7e7e7"));
        // -1 is MATCH_PARENT, so the rule spans the width less the dp_10 left margin and is 1px
        // high.
        LayoutParams params = new LayoutParams(-1, 1);
        params.setMargins(this.context.getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(line,params);
        bindViews();
    }

    private void bindViews() {
        phoneEditText = (EditText) findViewById(R.id.custom_add_phone_editText);
        typeTextView = (TextView) findViewById(R.id.custom_add_phone_type_textView);
        typeTextView.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.custom_delete_phone_imageView);
        deleteButton.setOnClickListener(this);
    }

    public void setPhoneType(int newType,String typeString){
        phoneType = newType;
        typeTextView.setText(typeString);
    }

    public String getPhone(){
        return phoneEditText.getText().toString().trim();
    }
    public int getPhoneType(){
     return phoneType;
    }
    public void onClick(View view) {
            switch (view.getId()) {
                case R.id.custom_add_phone_type_imageView:
                case R.id.custom_add_phone_type_textView:
                    // Passing getPhoneType() lets the dialog open with the type this row already
                    // holds.
                    PhoneTypeDialog.getInstance(context).setListener(listener);
                    PhoneTypeDialog.getInstance(context).showPhoneType(getPhoneType());
                    break;
                case R.id.custom_delete_phone_imageView:
                    if(parentView!=null){
                        parentView.removeView(CustomAddPhoneView.this);
                    }
                    // The dialog hears of the deleted type even when parentView is null and the
                    // row stays on screen.
                    PhoneTypeDialog.getInstance(context).onPhoneDeleted(phoneType);
                    break;
                default:
                    break;
            }

    }

    public void setEdit(boolean isEdit){
        // Only the editable branch sets right-aligned gravity; switching back to read-only keeps
        // whatever gravity was last set.
        if(isEdit){
            phoneEditText.setEnabled(true);
            phoneEditText.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
            typeTextView.setOnClickListener(this);
            deleteButton.setVisibility(View.VISIBLE);
        }else{
            phoneEditText.setEnabled(false);
            typeTextView.setOnClickListener(null);
            deleteButton.setVisibility(View.GONE);
        }
    }
    
    public void setPhone(String phone){
        phoneEditText.setText(phone);
    }
}
