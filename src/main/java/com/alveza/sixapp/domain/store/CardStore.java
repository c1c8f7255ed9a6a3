/*
 * Declares greeting-card operations: paged card and scene fetches, card creation, and lookups by
 * record id or by scene. Each method blocks on I/O and reports failure with IOException.
 */
package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.data.net.dto.HolidayCardsDto;
import com.alveza.sixapp.entity.CardListBean;
import com.alveza.sixapp.entity.RecordCardBean;
import com.alveza.sixapp.entity.SceneCardRespData;
import com.alveza.sixapp.entity.SceneRespData;

import java.io.IOException;

/**
 * 贺卡相关
 */
public interface CardStore {

    /**
     * 随机请求卡片（分页）
     *
     * @param page
     * @return
     * @throws IOException
     */
    CardListBean fetchCardsWithType(int page, int pageSize, int cardType) throws IOException;

    /**
     * 请求场景列表
     *
     * @return
     * @throws IOException
     */
    SceneRespData fetchScenes() throws IOException;

    /**
     * 通过场景请求卡片
     *
     * @param sceneId
     * @return
     * @throws IOException
     */
    SceneCardRespData fetchSceneCards(int sceneId, int pageIndex, int pageSize) throws IOException;

    /**
     * Takes the card's text and image URL plus an executor id and three ints, and returns a
     * RecordCardBean. The interface sets no range for the ints.
     */
    RecordCardBean makeCard(String content, String imgUrl, String executorId,
                            int receiverType, int packetLinkId, int sentPacket) throws IOException;

    CardListBean.CardBean fetchCardWithId(String recordId) throws IOException;

    HolidayCardsDto fetchHolidayCards(int sceneId, int uId) throws IOException;
}
