/*
 * Callbacks for loading a question's details: the loaded question, or a State saying why loading
 * failed.
 */
package com.alveza.sixapp.wenba;

import com.alveza.sixapp.wenba.bean.WenbaQuestion;

public interface IWBLoadQuestionDetail {

    void onQuestionLoaded(WenbaQuestion question);
    void onLoadFailed(State state);

    enum State {
        NET_FAIL,       // 网络访问失败
        EMPTY,          // 没有找到对应的问题
        FREEZE_DELETED  // 问题被删除
    }
}
