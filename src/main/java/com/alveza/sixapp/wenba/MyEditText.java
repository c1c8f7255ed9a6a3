/*
 * EditText that hands every key event reaching it before the input method to an optional listener,
 * then runs the normal pre-IME handling.
 */
package com.alveza.sixapp.wenba;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class MyEditText extends EditText {
    IkeyEvent keyListener;

    public MyEditText(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if(keyListener != null){
            keyListener.onPreImeKeyEvent(event);
        }
        // The listener returns nothing, so it can only observe; the result of super alone decides
        // whether the event is handled here.
        return super.dispatchKeyEventPreIme(event);
    }

    public void setIkeyEvent(IkeyEvent event){
        this.keyListener = event;
    }

    public interface IkeyEvent{
        void onPreImeKeyEvent(KeyEvent event);
    }


    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
