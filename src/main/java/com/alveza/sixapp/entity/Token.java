/*
 * Holds one operation token string, which is null until setOperationToken is called.
 */
package com.alveza.sixapp.entity;

/**
 * 用户token
 *
 */

public class Token {

    private String operationToken;

    public String getOperationToken() {
        return operationToken;
    }

    public void setOperationToken(String operationToken) {
        this.operationToken = operationToken;
    }
}
