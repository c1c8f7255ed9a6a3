/*
 * Reports login and VIP flags; both start false, so senders must set each flag they mean to
 * report.
 */
package com.alveza.sixapp.controller.event;

public class UserStateChangeEvent {
	public UserStateChangeEvent() {
	}

	private boolean login = false;
	private boolean vip = false;

	public boolean isLogin() {
		return login;
	}

	public boolean isVip() {
		return vip;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}
}
