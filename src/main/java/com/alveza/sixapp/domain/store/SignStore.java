/*
 * Declares two calls: getToken returns a CLTokenDTO, and postRecognition takes a token String with
 * the recognition id and type.
 */
package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.data.net.dto.CLSignResultDTO;
import com.alveza.sixapp.data.net.dto.CLTokenDTO;

import java.io.IOException;

public interface SignStore {

    CLTokenDTO getToken() throws IOException;

    CLSignResultDTO postRecognition(String recognizeId, String type,String token) throws IOException;
}
