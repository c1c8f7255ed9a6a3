/*
 * Two sign requests: fetch a token, or submit a base64 image for recognition.
 */
package com.alveza.sixapp.recognition.presenter;

public interface ISignPresenter {
    void getToken();
    void postRecognition2(String base64, String liveInputType, String liveGuide);
}
