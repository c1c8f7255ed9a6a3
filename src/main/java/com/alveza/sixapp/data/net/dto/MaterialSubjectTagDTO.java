/*
 * Response whose "data" object nests a list of MaterialSubjectTag items under "list", with an
 * integer "material_subject_type" beside it; the type is 0 when absent.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.MaterialSubjectTag;

import java.util.List;

public class MaterialSubjectTagDTO extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("list")
        public List<MaterialSubjectTag> list;

        @SerializedName("material_subject_type")
        public int materialSubjectType;
    }
}
