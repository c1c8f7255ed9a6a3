/*
 * Calls greeting-card endpoints on CardService synchronously. The paged and list fetches go
 * through Store.getHttpState, each given a freshly created bean of the expected result type.
 * makeCard and fetchCardWithId instead go through Store.parseDataAndDispatchEvents, with an upload
 * event or no event.
 */
package com.alveza.sixapp.data.imp;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.controller.event.UploadRecordCardEvent;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.CardService;
import com.alveza.sixapp.data.net.dto.GreetingRecordDto;
import com.alveza.sixapp.data.net.dto.HolidayCardsDto;
import com.alveza.sixapp.domain.store.CardStore;
import com.alveza.sixapp.entity.CardListBean;
import com.alveza.sixapp.entity.RecordCardBean;
import com.alveza.sixapp.entity.SceneCardRespData;
import com.alveza.sixapp.entity.SceneRespData;

import java.io.IOException;

public class CardStoreImp extends Store implements CardStore {

    /**
     * 根据类型获取卡片
     */
    @Override
    public CardListBean fetchCardsWithType(int cate, int page, int pageSize) throws IOException {
        return getHttpState(API.create(CardService.class).getCardsWithType(cate,page,pageSize).execute(),new CardListBean());
    }

    /**
     * 获取节日
     */
    @Override
    public HolidayCardsDto fetchHolidayCards(int page, int pageSize) throws IOException {
        return Store.getHttpState(API.create(CardService.class).getHolidays(page, pageSize).execute(), new HolidayCardsDto());
    }

    /**
     * 上传发送贺卡信息
     */
    @Override
    public RecordCardBean makeCard(String blessing, String customerId, String customerName, int greeting_card_id, int holiday_id, int voice_duration) throws IOException {
        // The server expects the record nested under greeting_record, so the flat arguments are
        // copied into GreetingRecord and then wrapped in the DTO.
        GreetingRecordDto.GreetingRecord record = new GreetingRecordDto.GreetingRecord();
        record.blessing = blessing;
        // An empty customerId is sent as 0; a non-numeric id throws NumberFormatException before
        // any request is made.
        record.customer_id = Long.parseLong(StringUtils.isEmpty(customerId) ? "0" : customerId);
        record.customer_name = customerName;
        record.greeting_card_id = greeting_card_id;
        record.holiday_id = holiday_id;
        record.voice_duration = voice_duration;
        GreetingRecordDto greetingRecordDto = new GreetingRecordDto();
        greetingRecordDto.greeting_record = record;
        // Passes an UploadRecordCardEvent so the helper can broadcast the upload outcome along
        // with returning the parsed RecordCardBean.
        return Store.parseDataAndDispatchEvents(API.create(CardService.class).uploadRecordCardInfo(greetingRecordDto).execute(), new UploadRecordCardEvent());
    }

    /**
     * 根据ID获取指定的卡片
     */
    @Override
    public CardListBean.CardBean fetchCardWithId(String cardId) throws IOException{
        // Passes null instead of an event, and unwraps the single card from the returned wrapper
        // via getGreetingCard.
        return Store.parseDataAndDispatchEvents(API.create(CardService.class).getCardWithId(cardId).execute(), null).getGreetingCard();

    }

    /**
     * 获取场景列表
     */
    @Override
    public SceneRespData fetchScenes() throws IOException {
        return Store.getHttpState(API.create(CardService.class).getSceneList().execute(), new SceneRespData());
    }

    /**
     * 获取场景贺卡
     */
    @Override
    public SceneCardRespData fetchSceneCards(int scene_id, int page, int pageSize) throws IOException {
        return Store.getHttpState(API.create(CardService.class).getSceneCardList(scene_id, page, pageSize).execute(), new SceneCardRespData());
    }
}
