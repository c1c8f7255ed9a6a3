package com.alveza.sixapp.ui.extend;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.alveza.sixapp.util.StatusbarUtils;

/**
 * Call the setters before super.onCreate in subclasses; the status bar is set up once, at
 * creation. Defaults: opaque white bar with dark text.
 */
public abstract class CommonActivity extends BaseActivity {
    boolean translucent = false;
    boolean darkText = true;
    boolean darkStatusBar = false;

    public void setDarkStatusBar(boolean darkStatusBar) {
        this.darkStatusBar = darkStatusBar;
    }

    /**
     * Asks for a see-through status bar; read in onCreate, so call it before super.onCreate.
     */
    @Override
    public boolean setTranslucent(boolean translucent) {
        this.translucent = translucent;
        return true;
    }

    public void setDarkText(boolean darkText) {
        this.darkText = darkText;
    }

    /**
     * Pads the content by the status bar height, for systems where the bar overlays it.
     */
    public void setNeedPaddingTop(boolean needPaddingTop) {
        if (needPaddingTop) {
            View content = findViewById(android.R.id.content);
            content.setPadding(content.getPaddingLeft(), StatusbarUtils.getStatusBarHeight(this),
                    content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Translucent and white color are exclusive; exactly one branch runs.
        if (translucent) {
            StatusbarUtils.setTranslucent(this);
        }
        if (!translucent) {
            StatusbarUtils.setColor(this, Color.WHITE);
        }
        StatusbarUtils.setStatusBarTextMode(this, darkText, darkStatusBar);
        // Status bar styling is applied before the base onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
