/*
 * Describes one toolbar button: a label, a fixed kind from the TYPE constants, and an optional
 * title and icon.
 */
package com.alveza.sixapp.WebView;

import android.graphics.drawable.Drawable;

public class ToolbarAction {

    /**
     * 纯文字按钮
     */
    public final static int TYPE_TEXT = 0;
    /**
     * 图片按钮
     */
    public final static int TYPE_IMAGE = 1;
    /**
     * 图标切换按钮
     */
    public final static int TYPE_SWITCHER = 2;
    /**
     * 更多图标
     */
    public final static int TYPE_MORE = 3;

    /**
     * Final, so an action's kind is fixed when it is built; subclasses pass their own constant.
     */
    public final int type;
    public String title;
    public String label;
    public Drawable icon;

    public ToolbarAction(String label, int type) {
        this.label = label;
        this.type = type;
    }

    /**
     * Defaults to a plain text button.
     */
    public ToolbarAction( String label) {
        this(label, TYPE_TEXT);
    }


    /**
     * Matches on label text and type only; a null label in either action makes the result false.
     */
    @Override
    public boolean equals(Object o){
        if(o==null||!(o instanceof ToolbarAction)){
            return false;
        }
        try{
            ToolbarAction  action=(ToolbarAction)o;
            return action.label.equals(this.label)&&action.type==this.type;
        }catch (Exception e){
            return false;
        }
    }

}
