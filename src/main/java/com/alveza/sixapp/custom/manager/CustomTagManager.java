/*
 * Lazily created process-wide holder for three tag lists: custom, industry and group. Each list
 * starts empty and is replaced wholesale by its setter, and every getter returns the stored list
 * itself.
 */
package com.alveza.sixapp.custom.manager;

import com.alveza.sixapp.custom.entity.CustomTagData;

import java.util.ArrayList;
import java.util.List;

public class CustomTagManager {

    private List<CustomTagData> customTags = new ArrayList<>();
    private List<CustomTagData> industryTags = new ArrayList<>();
    private List<CustomTagData> groupTags = new ArrayList<>();


    private static CustomTagManager instance;

    public static CustomTagManager getInstance() {
        if (instance == null) {
            instance = new CustomTagManager();
        }
        return instance;
    }

    private CustomTagManager() {
    }

    /**
     * Stores the given list itself, not a copy; passing null makes getCustomTags() return null.
     */
    public void setCustomTags(List<CustomTagData> customTags) {
        this.customTags = customTags;
    }

    public List<CustomTagData> getIndustryTags() {
        return  industryTags;
    }

    public List<CustomTagData> getGroupTags() {
        return groupTags;
    }

    public List<CustomTagData> getCustomTags() {
        return customTags;
    }

    public void setIndustryTags(List<CustomTagData> industryTags) {
        this.industryTags = industryTags;
    }

    public void setGroupTags(List<CustomTagData> groupTags) {
        this.groupTags = groupTags;
    }
}
