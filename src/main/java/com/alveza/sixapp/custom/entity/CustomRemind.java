/*
 * Gson-mapped reminder payload with two parts: a birthday count with its list of Birthday entries,
 * and a policy count with its list of Policy entries. Each entry identifies its customer by id and
 * name.
 */
package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomRemind {
    @SerializedName("birthday_count")
    public int birthdayCount;
    @SerializedName("birthday_customers")
    public List<Birthday> birthdayCustomers;
    @SerializedName("policy_count")
    public int policyCount;
    @SerializedName("policies")
    public List<Policy> policies;

    public class Birthday{
        @SerializedName("id")
        public long customerId;
        @SerializedName("agent_id")
        public long agentId;
        @SerializedName("real_name")
        public String realName;
        /**
         * A number here, unlike Custom.birthday, which is a String.
         */
        @SerializedName("birthday")
        public long birthday;
        @SerializedName("difference")
        public long difference;
        @SerializedName("birthday_poster_url")
        public String birthdayPosterUrl;
        /**
         * Boxed, so it stays null when the key is absent, unlike the primitive fields above, which
         * default to 0.
         */
        @SerializedName("last_policy_date")
        public Long lastPolicyDate;
    }

    public class Policy{
        @SerializedName("id")
        public long id;
        @SerializedName("customer_id")
        public long customerId;
        @SerializedName("customer_name")
        public String customerName;
        @SerializedName("renew_date")
        public long renewDate;
    }
}
