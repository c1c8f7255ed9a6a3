/*
 * Delivers a card list bean alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.CardListBean;

public class CardListEvent extends DataEvent {
	public CardListBean data;
}
