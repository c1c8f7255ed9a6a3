/*
 * Serializable policy record holding ids, a name, the effective date and next payment date as
 * longs, an int term, a reminder link, the agent and customer names, and a day difference. Custom
 * and CustomArchivesBean hold these beans, and policys lets one bean carry a further list of the
 * same type. No values are computed here; every field is set through plain setters.
 */
package com.alveza.sixapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Insurance bean.
 */
public class InsuranceBean implements Serializable {
    /**
     * Public constant that nothing in this class reads.
     */
    public static final int PAYMENT_DATE = 0;
    // 保单id
    private int id;
    // 客户id
    private int customer_id;
    private String name;
    // 生效日期
    private long effect_date;
    // 保险期间
    private int term;
    // 交费日期
    private long renew_date;
    // 提醒链接
    private String remind_url;
    /**
     * Kept separately from agent_id and customer_id; the class does not relate them.
     */
    private int appUserId;
    // 销售人员
    private int agent_id;
    // 客户
    private String customer_name;
    // 销售人员姓名
    private String agent_name;
    // 客户头像
    private String head_image_url;

    // 差几天
    private int difference;
    /**
     * Nested list of the same type; each element can hold its own policys, and the whole tree is
     * serialized with its parent.
     */
    private List<InsuranceBean> policys;

    public int getDifference() {
        return difference;
    }

    public int getAgent_id() {
        return agent_id;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public int getAppUserId() {
        return appUserId;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public long getEffect_date() {
        return effect_date;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<InsuranceBean> getPolicys() {
        return policys;
    }

    public String getRemind_url() {
        return remind_url;
    }

    public long getRenew_date() {
        return renew_date;
    }

    public int getTerm() {
        return term;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setDifference(int difference) {
        this.difference = difference;
    }

    public void setEffect_date(long effect_date) {
        this.effect_date = effect_date;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPolicys(List<InsuranceBean> policys) {
        this.policys = policys;
    }

    public void setRemind_url(String remind_url) {
        this.remind_url = remind_url;
    }

    public void setRenew_date(long renew_date) {
        this.renew_date = renew_date;
    }

    public void setTerm(int term) {
        this.term = term;
    }
}
