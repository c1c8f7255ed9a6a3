/*
 * Wraps a title bar view so callers can show or hide it and set the text of its tv_title child; a
 * null bar turns every call into a no-op.
 */
package com.alveza.sixapp.controller;

import android.view.View;
import android.widget.TextView;

import com.alveza.sixapp.R;

/**
 * 导航管理器
 */
public class NavTitleBarController {
    private View mBarView;
    private TextView tvTitle;

    public NavTitleBarController(View mBarView){
        if(mBarView != null){
            this.mBarView = mBarView;
            // Looked up once here; if the layout has no tv_title, both setTitle overloads do
            // nothing.
            tvTitle = (TextView)mBarView.findViewById(R.id.tv_title);
        }
    }

    public void onDestory(){
    }

    public void showBar(){
        if(mBarView != null){
            mBarView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBar(){
        if(mBarView != null){
            // GONE also frees the bar's layout space.
            mBarView.setVisibility(View.GONE);
        }
    }

    public void setTitle(CharSequence title){
        if(tvTitle != null){
            tvTitle.setText(title);
        }
    }

    public void setTitle(int resId){
        if(tvTitle != null){
            tvTitle.setText(resId);
        }
    }

}
