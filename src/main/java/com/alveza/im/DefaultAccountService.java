/*
 * Tracks which account is logged in by its SSO id and resolves that account's user id and UUID.
 * login and logout set and clear the SSO id. getCurrentUser loads the User from UserRepositoryImp
 * and reloads it when the SSO id changes. cacheUserInfo stores "ssoId:id:uuid" strings in a
 * private SharedPreferences file keyed by SSO id, and the by-SSO lookups fall back to that file
 * when the in-memory user does not match.
 */
package com.alveza.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.alveza.im.data.repository.UserRepositoryImp;
import com.alveza.im.domain.AccountService;
import com.alveza.im.domain.entity.User;

/**
 * 账户信息
 */
public class DefaultAccountService implements AccountService {

    private static final String CACHED_SP_FILE = "IM_ACCOUNTS";
    private final Context context;
    private User mCurrentUser;
    /**
     * 0 until login runs, and set back to 0 by a matching logout.
     */
    private long mSSOID;

    public DefaultAccountService(Context context) {
        this.context = context;
    }

    @Override
    public void cacheUserInfo(User user) {
        if (user == null) {
            return;
        }
        cacheUserInfo(user.ssoId, user.id, user.uuid);
    }

    @Override
    public User getCurrentUser() {

        // Reloads when no user is held or the SSO id has changed since the last load; the result
        // may be null if the repository has no match.
        if (mCurrentUser == null || mSSOID != mCurrentUser.ssoId) {
            //fetch data from persistent layer
            mCurrentUser = UserRepositoryImp.getInstance().fetchUserBySSOID(mSSOID);
        }

        return mCurrentUser;
    }

    @Override
    public long getCurrentUserID() {

        // getCurrentUser also refreshes mCurrentUser, so the field read on the next line is the
        // fresh one.
        if (getCurrentUser() != null) {
            return mCurrentUser.id;
        } else {
            return getUserIdBySSOID(mSSOID);
        }
    }

    @Override
    public long getCurrentUserSSOID() {
        return mSSOID;
    }

    @Override
    public String getCurrentUserUUID() {
        if (getCurrentUser() != null) {
            return mCurrentUser.uuid;
        } else {
            return getUUIDBySSOID(mSSOID);
        }
    }

    @Override
    public String getUUIDBySSOID(long ssoID) {
        if (mCurrentUser != null && mCurrentUser.ssoId == ssoID) return mCurrentUser.uuid;

        SharedPreferences preferences = context.getSharedPreferences(CACHED_SP_FILE, Context.MODE_PRIVATE);
        String cachedData = preferences.getString(String.valueOf(ssoID), "");
        // The stored form is "ssoId:id:uuid"; an absent key yields "", whose split has one part,
        // so the fallback is returned. Example: "42:7:abc" gives "abc".
        String[] split = cachedData.split(":");
        if (split.length == 3) {
            return split[2];
        }
        return "";

    }

    @Override
    public long getUserIdBySSOID(long ssoID) {
        if (mCurrentUser != null && mCurrentUser.ssoId == ssoID) return mCurrentUser.id;

        SharedPreferences preferences = context.getSharedPreferences(CACHED_SP_FILE, Context.MODE_PRIVATE);
        String cachedData = preferences.getString(String.valueOf(ssoID), "");
        String[] split = cachedData.split(":");
        if (split.length == 3) {
            // Example: "42:7:abc" gives 7. A non-numeric id part throws NumberFormatException.
            return Long.valueOf(split[1]);
        }
        return 0L;

    }

    @Override
    public synchronized void login(long ssoID) {
        mSSOID = ssoID;
    }

    @Override
    public synchronized void logout(long ssoID) {
        // A logout for any other SSO id leaves the current session untouched.
        if (ssoID == mSSOID) {
            mSSOID = 0;
            mCurrentUser = null;
        }
    }

    /**
     * 登录成功后缓存用户关联信息
     *
     * @param ssoId 账户sso
     * @param id    用户id
     * @param uuid  用户UUID
     */
    @Override
    public void cacheUserInfo(long ssoId,  long id, String uuid) {
        SharedPreferences preferences = context.getSharedPreferences(CACHED_SP_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String cacheData = ssoId + ":" + id + ":" + uuid;
        editor.putString(String.valueOf(ssoId), cacheData);
        // commit writes synchronously, so the entry can be read back as soon as this returns.
        editor.commit();
    }
}
