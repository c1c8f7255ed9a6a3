/*
 * Pairs an optional advert with optional new-register ticket info; isEmpty is true only when both
 * are null.
 */
package com.alveza.sixapp.data.net.dto;

public class InfoBanner {

    public AdvDto advDto;
    public NewRegisterTicketDTO.NewRegisterTicketInfo ticketInfo;

    public boolean isEmpty() {
        return advDto == null && ticketInfo == null;
    }
}
