package com.alveza.sixapp.listener;

/**
 * Told when the user's info is refreshed.
 */
public interface UserInfoListener {
    void onRefreshStart();

    void onRefreshEnd();

    void refreshAvatar(String userPotoUrl);
}
