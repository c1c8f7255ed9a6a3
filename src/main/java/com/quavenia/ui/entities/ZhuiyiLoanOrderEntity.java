/*
 * Carries one loan order, with id, time, reason and amount as text and status and type as ints. It
 * is Serializable so an instance can be passed whole, and each field is set and read only through
 * its plain accessor.
 */
package com.quavenia.ui.entities;

/**
 * A loan order of the host app, shown in the order list.
 */
public class ZhuiyiLoanOrderEntity implements java.io.Serializable {
    private String orderId;
    /**
     * Status and type are 0 until set, and their values are stored as given with no range check.
     */
    private int orderStatus;
    private String orderTime;
    private int loanType;
    private String loanReason;
    private String loanAmt;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getLoanType() {
        return loanType;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    public String getLoanReason() {
        return loanReason;
    }

    public void setLoanReason(String loanReason) {
        this.loanReason = loanReason;
    }

    public String getLoanAmt() {
        return loanAmt;
    }

    public void setLoanAmt(String loanAmt) {
        this.loanAmt = loanAmt;
    }
}
