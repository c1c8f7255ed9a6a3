/*
 * Inflates a header layout into this LinearLayout and forwards clicks on its guide image to a
 * listener set by the host; clicks that arrive before setListener, or while the listener is null,
 * are dropped.
 */
package com.alveza.sixapp.reader.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alveza.sixapp.R;

public class BeReadArticleHeadView extends LinearLayout implements View.OnClickListener {
    private ImageView guideImage;
    private OnClickListener clickListener;

    public void setListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public BeReadArticleHeadView(Context context) {
        this(context, null);
    }

    public BeReadArticleHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeReadArticleHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initViews, because the guide image is looked up among the
        // children this call attaches to the view.
        LayoutInflater.from(context).inflate(R.layout.view_be_read_article_head, this);
        initViews();
    }

    private void initViews() {
        guideImage = (ImageView) findViewById(R.id.iv_guide);
        guideImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the guide image registers this view as its click handler, so its id is the only
        // case handled.
        switch (v.getId()) {
            case R.id.iv_guide:
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
        }
    }
}
