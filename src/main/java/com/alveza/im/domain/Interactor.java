/*
 * A use case that is both Runnable and directly executable, reporting results as ResponseEvent
 * values that carry a code, a message and typed data. ResponseInfo pairs each result code with its
 * message text.
 */
package com.alveza.im.domain;

public interface Interactor extends Runnable {

    void execute();

    interface ResponseEvent<T> {
        int getCode();
        String getMessage();
        T getData();

    }

    interface ResponseInfo {

        int SUCCESS = 512;
        String MSG_SUCCESS = "success";
        int ERR_NETWORK_FAILED = 1280;
        String MSG_ERR_NETWORK_FAILED = "network failed";
        int ERR_DATA_NOT_FOUND = 1028;
        String MSG_ERR_DATA_NOT_FOUND = "data not found";
        int ERR_ADD_DEFAULT_NOTIFICATIONS = 1281;
        String MSG_ERR_ADD_DEFAULT_NOTIFICATIONS = "add default notification failed";

        int ERR_UNKNOWN = 1024;
        String MSG_ERR_UNKNOWN = "unknown error";
    }

}
