/*
 * Article row of view type 3 with an extra flag. The flag starts false and is set by callers; the
 * copy constructor supplies the basic article fields.
 */
package com.alveza.sixapp.reader.bean;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class JinjuViewData extends ArticleData implements IViewData {
    private boolean flagged;

    public JinjuViewData(ArticleData data) {
        super(data);
        setViewType(3);
    }

    @Override
    public int getViewType() {
        return super.getViewType();
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
