/*
 * Event object that carries one visiting card to whoever handles it.
 */
package com.alveza.sixapp.promotion.event;

import com.alveza.sixapp.entity.VisitingCard;

public class VisitingCardEvent {
    public VisitingCard card;

    public VisitingCardEvent(VisitingCard card) {
        this.card = card;
    }
}
