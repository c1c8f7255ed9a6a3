package com.quavenia.ui.listeners;

import com.quavenia.ui.entities.JXOrderInfo;
import com.quavenia.ui.entities.ZhuiyiLoanOrderEntity;
import com.quavenia.ui.entities.ZhuiyiProductOrderEntity;

import java.util.List;

/**
 * 三方接口获取订单数据
 */
public interface JXThirdPartyOrderListener {

    /**
     * 获取贷款类订单
     * @param pageNo		页码
     * @param pageSize		每页数量
     */
    List<ZhuiyiLoanOrderEntity> getLoanOrders(int pageNo, int pageSize);

    /**
     * 获取购买类订单
     * @param pageNo		页码
     * @param pageSize		每页数量
     */
    List<ZhuiyiProductOrderEntity> getProductOrders(int pageNo, int pageSize);

    /**
     * 获取常规订单
     * @param pageNo		页码
     * @param pageSize		每页数量
     */
    List<JXOrderInfo> getOrders(int pageNo, int pageSize);


}
