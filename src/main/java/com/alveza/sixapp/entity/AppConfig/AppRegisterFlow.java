/*
 * Holds one registration flow setting, FLOW_A or FLOW_B, plus an expiry time kept as a plain
 * string. The flow starts as FLOW_A until something else is set.
 */
package com.alveza.sixapp.entity.AppConfig;

public class AppRegisterFlow {
    public static final String FLOW_A = "a";
    public static final String FLOW_B = "b";

    String expired_time;
    String flow = FLOW_A;

    public String getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

}
