/*
 * Talks to SignService: getToken fetches a CLTokenDTO, and postRecognition sends the faceBase64
 * string with assertId and requestId. Both go through Store's getResponse.
 */
package com.alveza.sixapp.data.imp;

import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.SignService;
import com.alveza.sixapp.data.net.dto.CLSignResultDTO;
import com.alveza.sixapp.data.net.dto.CLTokenDTO;
import com.alveza.sixapp.domain.store.SignStore;

import java.io.IOException;

public class SignStoreImp extends Store implements SignStore {

    @Override
    public CLTokenDTO getToken() throws IOException {
        return getResponse(API.create(SignService.class).getToken().execute());
    }

    @Override
    public CLSignResultDTO postRecognition(String faceBase64, String assertId, String requestId) throws IOException {
        // faceBase64 is forwarded as given; no encoding or size check is done here.
        return getResponse(API.create(SignService.class).postRecognition(faceBase64, assertId, requestId).execute());
    }

}
