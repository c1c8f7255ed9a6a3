/*
 * Company entry for pinyin-sorted lists. Gson accepts several JSON key spellings for id and name,
 * and initPingyingName fills the sort fields inherited from PinYinSort from the company name.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Company extends PinYinSort implements Serializable {

    /**
     * Accepts CompanyId, company_id or id, and the matching three spellings for the name.
     */
    @SerializedName(
            alternate = {"company_id", "id"},
            value = "CompanyId")
    private String CompanyId;
    @SerializedName(
            alternate = {"company_name", "name"},
            value = "CompanyName")
    private String CompanyName;

    private boolean isSikpSelected;

    /**
     * The first parameter is stored as the company id, despite its name.
     */
    public Company(String email, String name) {
        this.CompanyId = email;
        this.CompanyName = name;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    /**
     * Upper-cases the two strings returned for the name; when none come back, the sort name
     * becomes a single space and the second field null. Names starting with 长 that came back as
     * ZHANG are changed to CHANG: for 长城, ZHANGCHENG becomes CHANGCHENG. Only the first ZHANG is
     * replaced.
     */
    public void initPingyingName() {
        String[] _Py = new PinYinSort.PingYinHelp().getStringPinYin(this.CompanyName);
        if (_Py != null) {
            this.pingyinName = _Py[0].toUpperCase();
            this.chinesePinyinTemp = _Py[1].toUpperCase();
        } else {
            this.pingyinName = " ";
            this.chinesePinyinTemp = null;
        }
        if (CompanyName != null && CompanyName.startsWith("长")) {
            if (pingyinName != null && pingyinName.startsWith("ZHANG")) {
                this.pingyinName = this.pingyinName.replaceFirst("ZHANG", "CHANG");
            }
        }
    }

    public boolean isSikpSelected() {
        return isSikpSelected;
    }

    public void setCompanyID(String CompanyId) {
        this.CompanyId = CompanyId;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public void setSikpSelected(boolean sikpSelected) {
        isSikpSelected = sikpSelected;
    }
}
