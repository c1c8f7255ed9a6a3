/*
 * Carries a ClueEntity after it has been updated, with no other data attached.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.store.entity.ClueEntity;

public class ClueUpdateEvent {
    public ClueEntity updatedClue;

    public ClueUpdateEvent(ClueEntity updatedClue) {
        this.updatedClue = updatedClue;
    }
}
