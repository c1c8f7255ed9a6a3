/*
 * Callback that receives the presenter's shared DataModel; the flag is true after list loads.
 */
package com.alveza.sixapp.reader;

import com.alveza.sixapp.reader.bean.DataModel;

public interface IArticleListView {
    void updateView(boolean isOntop,DataModel dataModel);
}
