package com.alveza.sixapp.ui.interfaces;

import com.alveza.sixapp.data.net.dto.NewRegisterTicketDTO;

/**
 * Display callbacks for new-register ticket info, detail, count, status, messages and loading.
 */
public interface INewRegisterTicketView {
    void showTicketInfo(NewRegisterTicketDTO.NewRegisterTicketInfo info);
    void showTicketDetail(NewRegisterTicketDTO.NewRegisterTicketInfo info);
    void showTicketMessage(String msg);
    void showTicketCount(int count);
    void showTicketStatus(int status);
    void hideTicketLoading();

    /**
     * The ticket dialog was closed; pages that wait on it may go on.
     */
    default void onRegisterTicketDismissed() {
    }
}
