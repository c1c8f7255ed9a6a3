/*
 * Serializable holder of a promotion's title, category, material, position, publisher and company
 * details, set through one constructor and exposed as public fields.
 */
package com.alveza.sixapp.promotion.bean;

import java.io.Serializable;

public class SensorsPromotionData implements Serializable {

    /**
     * Thirteen parameters: eleven are String and only paymentStatus and vipType are int, so
     * passing two strings in the wrong order still compiles. Follow the parameter order exactly.
     */
    public SensorsPromotionData(String title, String categoryName, String materialId, String position, String objectId, String objectType, String publisher, String materialText, String company, String companyId, int paymentStatus, int vipType, String outerChannel) {
        this.title = title;
        this.categoryName = categoryName;
        this.materialId = materialId;
        this.position = position;
        this.objectId = objectId;
        this.objectType = objectType;
        this.publisher = publisher;
        this.materialText = materialText;
        this.company = company;
        this.companyId = companyId;
        this.paymentStatus = paymentStatus;
        this.vipType = vipType;
        this.outerChannel = outerChannel;
    }

    public String title;
    public String categoryName;
    public String materialId;
    public String position;
    public String objectId;
    public String objectType;
    public String publisher;
    public String materialText;
    public String company;


    public String companyId;
    public int paymentStatus;
    public int vipType;
    public String outerChannel;

}
