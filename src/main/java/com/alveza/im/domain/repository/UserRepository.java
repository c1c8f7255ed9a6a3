/*
 * Creates users asynchronously via Callback, and fetches or saves them synchronously, looking up
 * by imID or ssoid.
 */
package com.alveza.im.domain.repository;

import com.alveza.im.domain.entity.FreshUser;
import com.alveza.im.domain.entity.User;

public interface UserRepository {

    void createUser(FreshUser freshUser, Callback<User> callback);

    User fetchUserByUUID(String imID);

    User fetchUserBySSOID(long ssoid);

    void save(User user);

}
