/*
 * The HTTP methods a request can use.
 */
package com.alveza.data.core.http.response;

public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD
}
