/*
 * Holds one insurance policy as a plain bean with private fields, one getter and setter per field,
 * and a list of nested policies. No field has @SerializedName, so any reflection-based JSON
 * mapping, such as Gson's default, uses the snake_case field names as the keys. Renaming a field
 * therefore changes the key it is read from and written to. The class is Serializable, and the
 * nested policys list holds the same type, so a whole tree of policies serializes together.
 */
package com.alveza.sixapp.custom.entity;

import java.io.Serializable;
import java.util.List;

public class Insurance implements Serializable {
    /**
     * The pay mode codes are 1 to 3, and none of them is 0, so a pay_mode of 0 means the value was
     * never set.
     */
    public final static int Pay_mode_month = 1;
    public final static int Pay_mode_year = 2;
    public final static int Pay_mode_whole = 3;

    /**
     * The channel codes run from 1 to 5 and do not start at 0. Their numbers overlap with Follow's
     * CHANNEL_ codes without sharing meanings: for example, 2 is online here but policy in Follow.
     */
    public final static int Channel_hand = 1;
    public final static int Channel_online = 2;
    public final static int Channel_give = 3;
    public final static int Channel_direct = 4;
    public final static int Channel_idv = 5;

    /**
     * The ids here are int, while Development keeps id, customer_id and agent_id as long, so
     * copying a value across from a Development entry needs an explicit narrowing cast.
     */
    private int id;
    private int channel;
    private String name;
    private String insured_name;
    private int customer_id;
    private String customer_name;
    private int term;
    /**
     * Dates and renew_days are long, while premium, coverage and difference are int; the code does
     * not state units for any of them.
     */
    private long effect_date;
    private long renew_date;
    private int pay_mode;
    private int total_premium;
    private String view_url;
    private String remind_url;
    private String renewal_url;
    private int total_coverage;
    private long renew_days;
    private long create_time;
    private int agent_id;
    private String agent_name;
    private int difference;
    private String head_image_url;


    /**
     * Each element of policys is itself an Insurance and can carry its own policys, so code that
     * walks this list must allow for nesting and for a null list.
     */
    private List<Insurance> policys;

    /**
     * The getter returns the stored list reference itself, so changes made through it change this
     * policy's children directly.
     */
    public List<Insurance> getPolicys() {
        return policys;
    }

    public void setPolicys(List<Insurance> policys) {
        this.policys = policys;
    }

    public int getId() {
        return id;
    }

    public String getInsured_name() {
        return insured_name;
    }

    public String getName() {
        return name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getEffect_date() {
        return effect_date;
    }

    public long getRenew_date() {
        return renew_date;
    }

    public int getChannel() {
        return channel;
    }

    public int getDifference() {
        return difference;
    }

    public String getView_url() {
        return view_url;
    }

    public int getPay_mode() {
        return pay_mode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public void setInsured_name(String insured_name) {
        this.insured_name = insured_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEffect_date(long effect_date) {
        this.effect_date = effect_date;
    }

    public void setRenew_date(long renew_date) {
        this.renew_date = renew_date;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDifference(int difference) {
        this.difference = difference;
    }

    public void setView_url(String view_url) {
        this.view_url = view_url;
    }

    public void setPay_mode(int pay_mode) {
        this.pay_mode = pay_mode;
    }

    public int getAgent_id() {
        return agent_id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public int getTerm() {
        return term;
    }

    public int getTotal_premium() {
        return total_premium;
    }

    public long getRenew_days() {
        return renew_days;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public String getRenewal_url() {
        return renewal_url;
    }

    public int getTotal_coverage() {
        return total_coverage;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public void setTotal_premium(int total_premium) {
        this.total_premium = total_premium;
    }

    public void setRemind_url(String remind_url) {
        this.remind_url = remind_url;
    }

    public void setTotal_coverage(int total_coverage) {
        this.total_coverage = total_coverage;
    }

    public void setRenew_days(long renew_days) {
        this.renew_days = renew_days;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public void setRenewal_url(String renewal_url) {
        this.renewal_url = renewal_url;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getRemind_url() {
        return remind_url;
    }

    /**
     * PAYMENT_DATE is 0, the same as the default of every unset int field in this class.
     */
    public final static int PAYMENT_DATE = 0;

}
