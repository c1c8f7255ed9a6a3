/*
 * Customer add, update and tag queries, each run on a background thread through CustomerStore and
 * returned as a Task. addOrUpdateCustom picks between adding and updating based on the customer's
 * id. uploadSendCardRecord posts a send-card record straight to CardService without returning its
 * Task.
 */
package com.alveza.sixapp.controller;

import bolts.Task;

import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.CustomTagData;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.CardService;
import com.alveza.sixapp.data.net.dto.CustomerDto;
import com.alveza.sixapp.data.net.dto.SendCardRecordDto;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;

import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Response;

public class CustomerController extends BaseController {
    /**
     * A null or zero customerId means a new customer: customerId 0 goes to addCustom with the clue
     * id, while 42 goes to updateCustom and customerClueId is dropped. The null test comes first
     * so that unboxing the Long for == 0 never sees null; a null custom throws here, on the
     * caller's thread, not inside the Task.
     */
    public static Task<Response<CustomerDto>> addOrUpdateCustom(final Custom custom,
                                                                final String customerClueId) {
        Long customerId = custom.customerId;
        if (customerId == null || customerId == 0) {
            return addCustom(custom, customerClueId);
        } else {
            return updateCustom(custom);
        }
    }

    private static Task<Response<CustomerDto>> updateCustom(final Custom custom) {
        return Task.callInBackground(new Callable<Response<CustomerDto>>() {
            @Override
            public Response<CustomerDto> call() throws Exception {
                // The store's raw Response is passed through unchanged, so the caller has to check
                // for success.
                return ServiceManager.fetchService(CustomerStore.class)
                        .updateCustomer(custom);
            }
        });
    }

    private static Task<Response<CustomerDto>> addCustom(final Custom custom, final String customerClueId) {
        return Task.callInBackground(new Callable<Response<CustomerDto>>() {
            @Override
            public Response<CustomerDto> call() throws Exception {
                return ServiceManager.fetchService(CustomerStore.class)
                        .addCustomer(custom, customerClueId);
            }
        });
    }

    public static Task<List<CustomTagData>> getCustomTag() {
        return Task.callInBackground(new Callable<List<CustomTagData>>() {
            @Override
            public List<CustomTagData> call() throws Exception {
                return ServiceManager.fetchService(CustomerStore.class)
                        .getCustomerTag();
            }
        });
    }

    /**
     * Fire-and-forget: the response and any failure are dropped, since the Task is not returned.
     */
    public static void uploadSendCardRecord(final String sendInfo,
                                            final String customerId, final String cardInfoId) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                SendCardRecordDto resultDTO = new SendCardRecordDto(sendInfo, customerId, cardInfoId);
                API.create(CardService.class).uploadRecordCardInfo(resultDTO).execute();
                return null;
            }
        });
    }
}
