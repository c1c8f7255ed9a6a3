package com.alveza.sixapp.api;

/**
 * Address of the member-centre data.
 */
public class MemberUrlProvider {

    public static String get() {
        return UrlHelper.BASE + "/users/memberships";
    }
}
