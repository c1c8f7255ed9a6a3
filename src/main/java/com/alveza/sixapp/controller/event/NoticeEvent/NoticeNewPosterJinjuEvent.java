/*
 * Notice event that, when built from notice entities, also converts them into poster DTOs through
 * NoticeEntity; the count-only constructor leaves noticePosterDTO null.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.data.net.dto.NoticePosterJinjuDTO;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

public class NoticeNewPosterJinjuEvent extends NoticeEvent {

	public List<NoticePosterJinjuDTO> noticePosterDTO;

	public NoticeNewPosterJinjuEvent(int unHandledCount) {
		super(unHandledCount);
	}

	public NoticeNewPosterJinjuEvent(List<NoticeEntity> entitys) {
		super(entitys);
		this.noticePosterDTO = NoticeEntity.getNewPosterInforms(entitys);
	}
}
