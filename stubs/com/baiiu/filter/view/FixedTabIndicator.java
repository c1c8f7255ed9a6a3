// Stand-in for baiiu's DropDownMenu library (com.baiiu.filter), which no registry serves (it is
// published on JitPack only): FixedTabIndicator, the row of tab titles of a
// DropDownMenu with an extra button at its end. setTitles fills it; setPositionText(position,
// text) changes a title; setCurrentPosition(position) marks a tab current. A tap on a tab asks the
// IBlockClickListener (interceptClick: true blocks it) and then tells the tab listener; a tap on
// the extra button goes to the ExtClickListener (onExtClick). The two listeners belong to this
// app's version of the library; their methods and setCurrentPosition are named from their use.
package com.baiiu.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FixedTabIndicator extends LinearLayout {
    public interface ExtClickListener {
        void onExtClick(View view);
    }

    public interface IBlockClickListener {
        boolean interceptClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean open);
    }

    private final LinearLayout tabs;
    private final TextView ext;
    private ExtClickListener extClickListener;
    private IBlockClickListener blockClickListener;
    private OnItemClickListener onItemClickListener;
    private int current = -1;

    public FixedTabIndicator(Context context) {
        this(context, null);
    }

    public FixedTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        ext = new TextView(context);
        ext.setGravity(Gravity.CENTER);
        ext.setOnClickListener(v -> {
            if (extClickListener != null) extClickListener.onExtClick(v);
        });
        addView(ext, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitles(String[] titles) {
        tabs.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setText(titles[i]);
            final int position = i;
            tab.setOnClickListener(v -> {
                if (blockClickListener != null && blockClickListener.interceptClick(position)) return;
                boolean open = current != position;
                setCurrentPosition(open ? position : -1);
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, position, open);
            });
            tabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** changes the title of a tab */
    public void setPositionText(int position, String text) {
        View tab = tabs.getChildAt(position);
        if (tab instanceof TextView) ((TextView) tab).setText(text);
    }

    /** marks a tab current (-1: none) */
    public void setCurrentPosition(int position) {
        current = position;
        for (int i = 0; i < tabs.getChildCount(); i++) tabs.getChildAt(i).setSelected(i == position);
    }

    public int getCurrentPosition() {
        return current;
    }

    public void setCurrentText(String text) {
        if (current >= 0) setPositionText(current, text);
    }

    public void setOnExtClickListener(ExtClickListener listener) {
        extClickListener = listener;
    }

    public void setBlockClickListener(IBlockClickListener listener) {
        blockClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
