/*
 * Declares login and logout by a numeric id, caching of the current user's SSO id, user id and
 * UUID, and lookups from an SSO id to the others.
 */
package com.alveza.im.domain;

import com.alveza.im.domain.entity.User;

public interface AccountService {

    void login(long uuid);

    void logout(long uuid);

    void cacheUserInfo(User user);
    void cacheUserInfo(long ssoId, long userId, String uuid);
    User getCurrentUser();

    long getCurrentUserSSOID();
    String getCurrentUserUUID();
    long getCurrentUserID();
    String getUUIDBySSOID(long ssoId);
    long getUserIdBySSOID(long ssoId);

}
