package com.alveza.sixapp.ui.interfaces;

import bolts.Task;

import com.alveza.sixapp.data.net.dto.HomeActivityRedPacketDTO;
import com.alveza.sixapp.data.net.dto.PopupMessage;
import com.alveza.sixapp.data.net.dto.UserUpgradeDTO;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.poster.bean.PosterDateClock;

import java.util.List;

/**
 * 项目：sixapp<br/>
 * 类描述：首页view<br/>
 */
public interface IHomeView extends IView {
    /**
     *
     * @param currentTask 正在进行的task
     * @param hasAnyUi 是否已经显示任意ui
     */
    void onTaskFinished(Task currentTask, boolean hasAnyUi);

    /**
     * 显示红包
     */
    void showRedPacket(HomeActivityRedPacketDTO.HomeActivityRedPacket redPacket);

    /**
     * 展示弹窗
     */
    void showPopup(PopupMessage popup);

    /**
     * 显示升级
     */
    void showUpgrade(UserUpgradeDTO.UserUpgrade upgrade);

    /**
     * 显示广告
     */
    void showAdvertisement(Advertisement advertisement);

    /**
     * 展示海报月历
     */
    void showPosterClock(PosterDateClock posterClock);

    /**
     * 显示入口
     */
    void  showEntries(List data,boolean hasInAppModule);

    /**
     * 显示头图
     */
    void showBanners(List<Advertisement> banners);

    /**
     * 显示浮标
     */
    void showFloatingAds(List<Advertisement> ads);
}
