/*
 * Holds the share-menu toggles for five watermark groups: date, personal card, company, night and
 * product. The constructor sets defaults, with date, personal and night on, company and product
 * off, and a night day count of 3, and picks the personal groups from the account state at that
 * moment. clone returns a copy whose five switch objects are separate instances, so toggling the
 * copy leaves the original unchanged.
 */
package com.alveza.sixapp.poster.bean;

import com.alveza.sixapp.AccountManager;

/**
 * 海报/周知分享 分享菜单 开关类
 */
public class PosterSwitches implements Cloneable {

    public DateSwitch dateSwitch;
    public PersonalSwitch personalSwitch;
    public CompanySwitch companySwitch;
    public NightSwitch nightSwitch;
    public ProductSwitch productSwitch;

    /**
     * Every field is null when construction starts, so each default below is applied.
     */
    public PosterSwitches() {
        if (dateSwitch == null) {
            dateSwitch = new DateSwitch(true);
        }
        if (personalSwitch == null) {
            //1,2,3,4,5  、 1,2,3,4,5,6（入职时间不为0）
            String userGroups = AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getAccount().employmentDate != 0  ? "1,2,3,4,5,6" : "1,2,3,4,5";
            personalSwitch = new PersonalSwitch(true,userGroups);
        }
        if (companySwitch == null) {
            companySwitch = new CompanySwitch(false);
        }
        if (nightSwitch == null) {
            // Night watermark starts enabled with day set to 3.
            nightSwitch = new NightSwitch(true,  3);
        }
        if (productSwitch == null) {
            productSwitch = new ProductSwitch(false);
        }
    }

    @Override
    public PosterSwitches clone() {
        PosterSwitches cloned = null;
        try {
            // super.clone copies only references; the lines below swap in separate switch objects.
            cloned = (PosterSwitches) super.clone();
            cloned.dateSwitch = dateSwitch.clone();
            cloned.nightSwitch = nightSwitch.clone();
            cloned.personalSwitch = personalSwitch.clone();
            cloned.companySwitch = companySwitch.clone();
            cloned.productSwitch = productSwitch.clone();
        } catch (CloneNotSupportedException e) {
            cloned = new PosterSwitches();
        }
        return cloned;
    }


    /**
     * Each switch class is cloned field by field with Object.clone; PersonalSwitch's copy shares
     * the same userGroups String.
     */
    public static class DateSwitch implements Cloneable {
        public boolean enabled;

        public DateSwitch(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected DateSwitch clone() throws CloneNotSupportedException {
            return (DateSwitch) super.clone();
        }

    }

    public static class PersonalSwitch implements Cloneable {
        public boolean enabled;
        /**
         * Comma-separated group numbers, e.g. "1,2,3,4,5".
         */
        public String userGroups; //所有分组

        public PersonalSwitch(boolean enabled, String userGroups) {
            this.enabled = enabled;
            this.userGroups =  userGroups;
        }

        @Override
        protected PersonalSwitch clone() throws CloneNotSupportedException {
            return (PersonalSwitch) super.clone();
        }
    }

    public static class CompanySwitch implements Cloneable {

        public boolean enabled;

        public CompanySwitch(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected CompanySwitch clone() throws CloneNotSupportedException {
            return (CompanySwitch) super.clone();
        }
    }

    public static class NightSwitch implements Cloneable {
        public boolean enabled;

        /**
         * Set to 3 by the PosterSwitches constructor.
         */
        public int day;

        public NightSwitch(boolean enabled, int day) {
            this.enabled = enabled;
            this.day = day;
        }

        @Override
        protected NightSwitch clone() throws CloneNotSupportedException {
            return (NightSwitch) super.clone();
        }
    }

    public static class ProductSwitch implements Cloneable {
        public boolean enabled;

        public ProductSwitch(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected ProductSwitch clone() throws CloneNotSupportedException {
            return (ProductSwitch) super.clone();
        }
    }
}
