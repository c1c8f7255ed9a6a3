/*
 * Contract for a list of LongInsureProduct items. On top of IRefreshView's list calls it adds
 * empty, retry, no-network and content states, messages, share info, a WeChat entry and a tag row.
 */
package com.alveza.sixapp.product.view;

import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.product.bean.LongInsureProduct;
import com.alveza.sixapp.product.bean.ProductWeChatDTO;

import java.util.List;

public interface ILongInsuranceView extends IRefreshView<LongInsureProduct> {

    BaseLoadController getLoadController();

    void showWeChat(ProductWeChatDTO.ProductWeChat productWeChat);

    void setRefreshEnabled(boolean mIsUserVisibleHint);

    void showMessage(String message);

    void showShareInfo(String shareTitle, String shareImgUrl,String shareUrl);

    void showEmpty();

    void setEmptyVisible(boolean b);

    void showRetry();

    void setRetryVisible(boolean b);

    void finishLoad();

    boolean isFinishing();

    void showNoNetwork();
    void showTags(List<String> tags);

    void showContent();
}
