/*
 * Mutable chat-message record. The state flags isMeSend, isRead, isSendSuccessed and isNeedResend
 * are stored as Strings, not booleans, so callers must agree on their text values. receiveId,
 * sendId, content and sendTime are public, and the other fields are reachable only through the
 * accessors.
 */
package com.alveza.im.bean;

/**
 * 聊天消息实体
 */
public class ChatMessage {
	/** 主键id */
	private int id;
	/** 消息接收者id */
	public String receiveId;
	/** 消息发送者id */
	public String sendId;
	/** 是否是属于我发的 */
	private String isMeSend;
	/** 消息内容 */
	public String content;
	/** 消息发送时间 */
	public String sendTime;
    /**是否已读*/
    private String isRead;

	/**
	 * The uuid fields have no setter side effects and no link to receiveId or sendId; each field
	 * is set on its own.
	 */
	private String targetUuid;
	private String fromUuid;
	/**
	 * 发送状态 true 表示消息发送成功 false表示消息发送不成功
	 */
	private String isSendSuccessed;
	/** 是否需要重发 */
	private String isNeedResend;

	/**
	 * Leaves id at 0 and every other field null until a setter runs.
	 */
	public ChatMessage() {

	}

	public String getContent() {
		return content;
	}

	public String getFromUuid() {
		return fromUuid;
	}

	/**
	 * id is an int, so an unset message reports 0, not null.
	 */
	public int getId() {
		return id;
	}

	public String getIsMeSend() {
		return isMeSend;
	}

	public String getIsNeedResend() {
		return isNeedResend;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getIsSendSuccessed() {
		return isSendSuccessed;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public String getSendId() {
		return sendId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getTargetUuid() {
		return targetUuid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFromUuid(String fromUuid) {
		this.fromUuid = fromUuid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsMeSend(String isMeSend) {
		this.isMeSend = isMeSend;
	}

	public void setIsNeedResend(String isNeedResend) {
		this.isNeedResend = isNeedResend;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setIsSendSuccessed(String isSendSuccessed) {
		this.isSendSuccessed = isSendSuccessed;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setTargetUuid(String targetUuid) {
		this.targetUuid = targetUuid;
	}
}
