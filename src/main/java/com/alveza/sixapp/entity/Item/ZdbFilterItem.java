/*
 * Builds the flat row lists behind a filter screen, where each row is either a section header or a
 * selectable company, insurance-subclass or age option. The itemType constant tells which payload
 * field a row carries: headName for headers, or one of company, zdbInsurance or zdbAge for
 * options. Each static factory takes a source list and returns header, then a synthetic "all" row
 * preselected, then one unselected row per entry. A null or empty source gives an empty list with
 * no header.
 */
package com.alveza.sixapp.entity.Item;

import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.ZdbAge;
import com.alveza.sixapp.entity.ZdbInsurance;
import com.alveza.sixapp.entity.ZdbInsurancesType;

import java.util.ArrayList;
import java.util.List;

public class ZdbFilterItem {
    public static final int TypeHeader = 1;
    public static final int TypeCompany = 2;
    public static final int TypeInsureClass = 3;
    public static final int TypeAge = 4;
    /**
     * One of the Type constants above; it decides which payload field is set, while the other
     * payload fields stay null.
     */
    public int itemType;
    public boolean isSelected;

    public ZdbInsurance zdbInsurance; //险种
    public Company company;
    public ZdbAge zdbAge;
    public String headName;//头部显示文字

    public ZdbFilterItem(int itemType, Company company, boolean isSelected) {
        this.itemType = itemType;
        this.company = company;
        this.isSelected = isSelected;
    }

    public ZdbFilterItem(int itemType, ZdbAge zdbAge, boolean isSelected) {
        this.itemType = itemType;
        this.zdbAge = zdbAge;
        this.isSelected = isSelected;
    }

    /**
     * Header rows carry only their label; isSelected keeps its default of false.
     */
    public ZdbFilterItem(int itemType, String headName) {
        this.itemType = itemType;
        this.headName = headName;
    }

    public ZdbFilterItem(int itemType, ZdbInsurance zdbInsurance, boolean isSelected) {
        this.itemType = itemType;
        this.zdbInsurance = zdbInsurance;
        this.isSelected = isSelected;
    }

    public static List<ZdbFilterItem> createCompanyItems(List<Company> companyList) {
        List<ZdbFilterItem> zdbFilterItems = new ArrayList<>();
        if (companyList != null && companyList.size() > 0) {
            zdbFilterItems.add(new ZdbFilterItem(ZdbFilterItem.TypeHeader, "公司"));
            // The "all" company is built with a null first argument, which keeps it apart from the
            // real companies that follow.
            Company company = new Company(null , "全部");
            zdbFilterItems.add(new ZdbFilterItem(ZdbFilterItem.TypeCompany,company , true));
            for (Company com: companyList) {
                zdbFilterItems.add(new ZdbFilterItem(ZdbFilterItem.TypeCompany, com, false));
            }
        }
        return zdbFilterItems;
    }

    /**
     * The insurance types themselves get no rows; only their subclasses do, so two types with
     * three subclasses each give header + "all" + 6 rows, 8 in total.
     */
    public static List<ZdbFilterItem> createZdbInsuranceItems(List<ZdbInsurancesType> zdbInsurancesTypes) {
        List<ZdbFilterItem> zdbFilterItems = new ArrayList<>();
        if (zdbInsurancesTypes != null && zdbInsurancesTypes.size() > 0) {
            zdbFilterItems.add(new ZdbFilterItem(ZdbFilterItem.TypeHeader, "险种"));
            ZdbInsurance zdbInsurance1 = new ZdbInsurance();
            zdbInsurance1.setName("全部");
            zdbFilterItems.add(new ZdbFilterItem(ZdbFilterItem.TypeInsureClass, zdbInsurance1, true));
            for (ZdbInsurancesType insurancesType : zdbInsurancesTypes) {
                List<ZdbInsurance> classifications = insurancesType.getSubclasses();
                for (ZdbInsurance zdbInsurance : classifications) {
                    // Writes the owning type's id into the caller's subclass object, so that, once
                    // flattened, a row can still be traced back to its type.
                    zdbInsurance.parentId = insurancesType.getId();
                    zdbFilterItems.add(new ZdbFilterItem(ZdbFilterItem.TypeInsureClass, zdbInsurance, false));
                }
            }
        }
        return zdbFilterItems;
    }

    public static List<ZdbFilterItem> createZdbAgeItems(List<ZdbAge> zdbAges) {
        List<ZdbFilterItem> zdbFilterItems = new ArrayList<>();
        if (zdbAges != null && zdbAges.size() > 0) {
            zdbFilterItems.add(new ZdbFilterItem(ZdbFilterItem.TypeHeader, "年龄"));
            ZdbAge zdbAgeNoLimit = new ZdbAge();
            // The "no age limit" row stands for every age and, like the other "all" rows, starts
            // selected.
            zdbAgeNoLimit.name = "不限年龄";
            zdbFilterItems.add(new ZdbFilterItem(ZdbFilterItem.TypeAge, zdbAgeNoLimit, true));
            for (ZdbAge zdbAge : zdbAges) {
                zdbFilterItems.add(new ZdbFilterItem(ZdbFilterItem.TypeAge, zdbAge, false));
            }
        }
        return zdbFilterItems;
    }

}
