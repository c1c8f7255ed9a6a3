/*
 * Maps a view type to a holder built over its own inflated layout. Each known type gets the holder
 * class and layout paired with it in the switch, and that same type is passed to the holder as its
 * viewType. Any other value falls through to a NullHolder.
 */
package com.alveza.sixapp.wenba.holder;

import android.content.Context;
import android.view.View;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.EmptyHolder;
import com.alveza.sixapp.ui.widget.CommonRV.NoMoreHolder;
import com.alveza.sixapp.ui.widget.CommonRV.NullHolder;

public class WenbaHolderFactory {
    /**
     * Type values handed to createHolder and given back to the holder it builds; WenbaAnswerHolder
     * compares against TYPE_ANSWER to decide whether to show its tag icon.
     */
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_ANSWER = 3;
    public static final int TYPE_FOLLOW = 4;
    public static final int TYPE_MORE_ANSWER = 5;
    public static final int TYPE_QUESTION = 6;
    public static final int TYPE_ANNOUNCE = 7;
    public static final int TYPE_MY_ANSWER = 8;
    public static final int TYPE_NULL = 9;


    /**
     * The result is cast unchecked to whatever H the caller expects. If the caller asks for a type
     * whose holder is not an H, the ClassCastException happens at the caller, not here.
     */
    public static <H extends BaseHolder> H createHolder(Context context, int type) {
        switch (type) {
            // 100 is a literal with no constant in this class; it yields the end-of-list holder.
            case 100:
                return (H) new NoMoreHolder(BaseHolder.inflate(context, R.layout.item_wenba_nomore), context, 100);
            case TYPE_EMPTY:
                return (H) new EmptyHolder(BaseHolder.inflate(context, R.layout.item_wb_none), context, TYPE_EMPTY);
            case TYPE_HEADER:
                return (H) new WenbaHeaderHolder(BaseHolder.inflate(context, R.layout.item_wenba_question_header), context, TYPE_HEADER);
            case TYPE_ANSWER:
                return (H) new WenbaAnswerHolder<>(BaseHolder.inflate(context, R.layout.item_wenba_answer), context, TYPE_ANSWER);
            case TYPE_FOLLOW:
                return (H) new WenbaFollowHolder(BaseHolder.inflate(context, R.layout.item_wenba_follow), context, TYPE_FOLLOW);
            case TYPE_MORE_ANSWER:
                return (H) new WenbaMoreAnswerHolder(BaseHolder.inflate(context, R.layout.item_wenba_more_answer), context, TYPE_MORE_ANSWER);
            case TYPE_QUESTION:
                return (H) new WenbaQuestionHolder(BaseHolder.inflate(context, R.layout.item_wenba_question), context, TYPE_QUESTION);
            case TYPE_ANNOUNCE:
                return (H) new WenbaAnnounceHolder(BaseHolder.inflate(context, R.layout.item_wenba_announce), context, TYPE_ANNOUNCE);
            case TYPE_MY_ANSWER:
                return (H) new WenbaMyAnswerHolder(BaseHolder.inflate(context, R.layout.item_wenba_my_answer), context, TYPE_MY_ANSWER);
            // TYPE_NULL has no case of its own. It and any unknown value, say 42, land here and
            // get a NullHolder over a bare View, with its type set to TYPE_NULL.
            default:
                return (H) new NullHolder(new View(context), context, TYPE_NULL);
        }
    }


}
