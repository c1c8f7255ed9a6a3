/*
 * Builds the UI view of one message from a stored MessageEntity, the signed-in user and the other
 * party. The sender's avatar and name are chosen by comparing uuids, and the entity's numeric
 * status codes are turned into a two-value send status and a read flag. The result is
 * Serializable, so it can be passed whole wherever Java serialization is used.
 */
package com.alveza.im.bean;

import com.alveza.im.DB.entity.MessageEntity;
import com.alveza.im.DB.entity.UserEntity;

import java.io.Serializable;

/**
 * 消息实体，展示给UI的数据
 */
public class ImMessage implements Serializable {
	private String content; // 消息内容
	private String sendUuid; // 发送者的uuid
	private String selfUuid; // 当前登录的uuid
	private String targetUuid; // 接收者的uuid
	private String sendTime; // 发送时间
	private int sendStatus; // 发送状态
	/** 头像 */
	public String avatar;
	/** 姓名 */
	public String name;

	/**
	 * Public like avatar and name, unlike the private fields above it; defaults to false.
	 */
	public boolean isRead;

	/**
	 * self and msg must be non-null, and so must msg.getSendId(). user may be null, and then a
	 * message not sent by self gets no avatar or name.
	 */
	public static ImMessage createFromChatMessage(UserEntity self, UserEntity user,
			MessageEntity msg) {
		ImMessage entity = new ImMessage();
		// The self check runs first, so if the sender matches both self and user, self's avatar
		// and name are used.
		if (msg.getSendId().equals(self.getUuid())) {
			entity.setAvatar(self.getAvatar());
			entity.setName(self.getName());
		} else if (user != null && msg.getSendId().equals(user.getUuid())) {
			entity.setAvatar(user.getAvatar());
			entity.setName(user.getName());
		}
		entity.setContent(msg.getContent());
		// selfUuid comes from self, not from the message, so later code can compare sendUuid
		// against it to tell sent messages from received ones.
		entity.setSelfUuid(self.getUuid());
		entity.setSendTime(msg.getSendTime());
		entity.setSendUuid(msg.getSendId());
		entity.setTargetUuid(msg.getReceiveId());
		// Only code 1 stays 1; every other value becomes 2. For example 0 maps to 2 and 3 maps to
		// 2, so the UI only ever sees these two send states.
		entity.setSendStatus(msg.getSendStatus() == 1 ? 1 : 2);
		// Status 1 means read; any other value, including 0, leaves the message unread.
		entity.setRead(msg.getStatus() == 1 ? true : false);
		return entity;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getSelfUuid() {
		return selfUuid;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getSendUuid() {
		return sendUuid;
	}

	public String getTargetUuid() {
		return targetUuid;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setSelfUuid(String selfUuid) {
		this.selfUuid = selfUuid;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setSendUuid(String sendUuid) {
		this.sendUuid = sendUuid;
	}

	public void setTargetUuid(String targetUuid) {
		this.targetUuid = targetUuid;
	}

	@Override
	public String toString() {
		return "ImMessage{" +
				"content='" + content + '\'' +
				", sendUuid='" + sendUuid + '\'' +
				", selfUuid='" + selfUuid + '\'' +
				", targetUuid='" + targetUuid + '\'' +
				", sendTime='" + sendTime + '\'' +
				", sendStatus=" + sendStatus +
				", avatar='" + avatar + '\'' +
				", name='" + name + '\'' +
				", isRead=" + isRead +
				'}';
	}
}
