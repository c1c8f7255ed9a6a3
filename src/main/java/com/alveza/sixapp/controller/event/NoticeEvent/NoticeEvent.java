/*
 * Base class for notice events and the dispatcher that posts them on the default greenrobot
 * EventBus. A string key selects one of fifteen subclasses. dispatchNotice builds the event from
 * stored entities, which sets StateAdd and a count, while dispatchClickNotice builds it from
 * StateDel alone. EventBus delivers by event class, so the key decides which subscribers run.
 * Unknown keys post nothing.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoticeEvent {
    /**
     * StateAdd marks notices that arrive from entities, and StateDel marks a click that clears
     * them. These are the only two values defined here.
     */
    public static final int StateAdd = 1;
    public static final int StateDel = 2;

    /**
     * Number of entities for StateAdd events. It stays at the default 0 when the event is built
     * from a state alone.
     */
    public int count;
    public int state;

    /**
     * Every subclass's int constructor routes here without setting anything else, so their payload
     * fields stay null and count stays 0.
     */
    public NoticeEvent(int state) {
        this.state = state;
    }

    /**
     * Turns a clicked key into a StateDel event of the matching type and posts it. A null key
     * throws NullPointerException, because switching on a null String does.
     */
    public static void dispatchClickNotice(String key) {
        switch (key) {
            case "wallet_withdraw":
                EventBus.getDefault().post(new NoticeWithdrawEvent(NoticeEvent.StateDel));
                break;
            case "wallet_uneffective":
                EventBus.getDefault().post(new NoticeUneffectiveEvent(NoticeEvent.StateDel));
                break;
            case "wallet_accumulated":
                EventBus.getDefault().post(new NoticeAccumulatedEvent(NoticeEvent.StateDel));
                break;
            case "learn_expert_update":
                EventBus.getDefault().post(new NoticeExpertEvent(NoticeEvent.StateDel));
                break;
            case "type_renewal":
                EventBus.getDefault().post(new NoticeRenewalEvent(NoticeEvent.StateDel));
                break;
            case "big_day":
                EventBus.getDefault().post(new NoticeBigDayEvent(NoticeEvent.StateDel));
                break;
            case "new_clue":
                EventBus.getDefault().post(new NoticeNewClueEvent(NoticeEvent.StateDel));
                break;
            case "drp_event":
                EventBus.getDefault().post(new NoticeDrpEvent(NoticeEvent.StateDel));
                break;
            case "alert":
                EventBus.getDefault().post(new NoticeAlertEvent(NoticeEvent.StateDel));
                break;
            case "me_new_feature":
                EventBus.getDefault().post(new NoticeNewFeatureEvent(NoticeEvent.StateDel));
                break;
            case "new_logion":
                EventBus.getDefault().post(new NoticeNewJinjuEvent(NoticeEvent.StateDel));
                break;
            case "new_coupon":
            // Both keys post NoticeNewPopupEvent, so subscribers cannot tell which of the two keys
            // fired.
            case "new_popup":
                EventBus.getDefault().post(new NoticeNewPopupEvent(NoticeEvent.StateDel));
                break;
            case "new_poster":
                EventBus.getDefault().post(new NoticeNewPosterEvent(NoticeEvent.StateDel));
                break;
            case "new_version":
                EventBus.getDefault().post(new NoticeNewVersionEvent(NoticeEvent.StateDel));
                break;
            case "who_read_record":
                EventBus.getDefault().post(new NoticeWhoReadRecordEvent(NoticeEvent.StateDel));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same key table as dispatchClickNotice, so a new key needs an entry in both switches
     * for its notices to be both shown and cleared. Each constructor here sets StateAdd and the
     * count and may parse entity content.
     */
    public static void dispatchNotice(List<NoticeEntity> noticeEntities,String key) {
        switch (key) {
            case "wallet_withdraw":
                EventBus.getDefault().post(new NoticeWithdrawEvent(noticeEntities));
                break;
            case "wallet_uneffective":
                EventBus.getDefault().post(new NoticeUneffectiveEvent(noticeEntities));
                break;
            case "wallet_accumulated":
                EventBus.getDefault().post(new NoticeAccumulatedEvent(noticeEntities));
                break;
            case "learn_expert_update":
                EventBus.getDefault().post(new NoticeExpertEvent(noticeEntities));
                break;
            case "type_renewal":
                EventBus.getDefault().post(new NoticeRenewalEvent(noticeEntities));
                break;
            case "big_day":
                EventBus.getDefault().post(new NoticeBigDayEvent(noticeEntities));
                break;
            case "new_clue":
                EventBus.getDefault().post(new NoticeNewClueEvent(noticeEntities));
                break;
            case "drp_event":
                EventBus.getDefault().post(new NoticeDrpEvent(noticeEntities));
                break;
            case "alert":
                EventBus.getDefault().post(new NoticeAlertEvent(noticeEntities));
                break;
            case "me_new_feature":
                EventBus.getDefault().post(new NoticeNewFeatureEvent(noticeEntities));
                break;
            case "new_logion":
                EventBus.getDefault().post(new NoticeNewJinjuEvent(noticeEntities));
                break;
            case "new_coupon":
            case "new_popup":
                EventBus.getDefault().post(new NoticeNewPopupEvent(noticeEntities));
                break;
            case "new_poster":
                EventBus.getDefault().post(new NoticeNewPosterEvent(noticeEntities));
                break;
            case "new_version":
                EventBus.getDefault().post(new NoticeNewVersionEvent(noticeEntities));
                break;
            case "who_read_record":
                EventBus.getDefault().post(new NoticeWhoReadRecordEvent(noticeEntities));
                break;
            default:
                break;
        }
    }

    /**
     * Calls size() on the list, so a null list throws NullPointerException. An empty list gives
     * StateAdd with count 0, and three entities give count 3.
     */
    public NoticeEvent(List<NoticeEntity> noticeEntities) {
        this.state = StateAdd;
        count = noticeEntities.size();
    }
}
