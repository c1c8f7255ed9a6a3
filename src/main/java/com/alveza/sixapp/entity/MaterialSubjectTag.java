/*
 * Top-level tag that adds a material type and nested subtags, read from label_list, to the
 * inherited id and name.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialSubjectTag extends MaterialSubjectSubtag {
    @SerializedName("material_type")
    public int materialType;
    @SerializedName("label_list")
    public List<MaterialSubjectSubtag> subtagList;
}
