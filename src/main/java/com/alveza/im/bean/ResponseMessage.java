/*
 * Holds a response code and message readable only through getters; code stays 200 unless set from
 * outside.
 */
package com.alveza.im.bean;

/**
 * Json实体
 */
public class ResponseMessage {

	/** code为200表示服务器返回没错 */
	int code = 200;
	/** 具体返回内容的json字串 */
	String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
