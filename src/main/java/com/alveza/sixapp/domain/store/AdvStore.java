package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.entity.BaseResponse;

import java.io.IOException;

/**
 * Every call here declares IOException, so callers must catch or rethrow it. The list calls return
 * AdvDto, while the exposure report returns a BaseResponse.
 */
public interface AdvStore {
    
    /**
     * 获得广告列表
     * 
     * @param position
     * @return
     * @throws IOException
     */
    AdvDto getAdvList(String position, String type) throws IOException;
    
    /**
     * 获取广告列表
     * @param type 展现类型，目前支持以下几种类型：··。。。。。
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param isAll 1:获取该展位下所有广告,  0:当时间类型为“今日”、“昨日”、“昨日”时，获取在时间段内 正投放以及 只投放在时间段之前的广告；当时间类型为“明日”，获取在时间段内 正在投放以及 只投放在时间段之后的广告；当时间类型 为 “近期”时 获取当前 正在投放的广告
     * @return
     * @throws IOException
     */
    AdvDto getAdvListByTime(String type, long startTime, long endTime, String isAll) throws IOException;
    
    /**
     * 获得指定展位，指定个数的的广告
     *
     * @param sapceKey
     * @param displayType
     * @param displayAmount
     * @return
     * @throws IOException
     */
    AdvDto getAdvListWithCondition(String sapceKey, String displayType, int displayAmount) throws IOException;

    /**
     * 获得明天的广告
     *
     * @param type
     * @param all
     * @return
     * @throws IOException
     */
    AdvDto getAdvListWithNextDay(String type, String all) throws IOException;

    /**
     * 广告曝光统计
     *
     * @param id
     * @return
     * @throws IOException
     */
    BaseResponse postAdvExposure(long id) throws IOException;
}
