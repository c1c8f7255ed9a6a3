package com.alveza.sixapp.cache;

import com.alveza.sixapp.api.UrlHelper;
import com.alveza.sixapp.bean.ApiConstants;

/**
 * Keys of server data: the url each list or attachment set is loaded from or sent to. The lists'
 * responses are cached under the same url.
 */
public class CacheKeyUtil {

    /**
     * Attachments of a follow-up record.
     */
    public static String getKey(long followId) {
        return ApiConstants.getFollowAttachmentUrl(followId);
    }

    /**
     * Photos of a customer.
     */
    public static String getCustomKey(long customId) {
        return ApiConstants.getCustomerPhotosUrl(customId);
    }

    /**
     * Agents who follow (@) the user.
     */
    public static String getAtMeAgentKey(String userId) {
        return UrlHelper.atAgentUrl() + "?followed_id=" + userId;
    }

    /**
     * Agents the user follows (@).
     */
    public static String buildKey(String userId) {
        return UrlHelper.atAgentUrl() + "?follower_id=" + userId;
    }
}
