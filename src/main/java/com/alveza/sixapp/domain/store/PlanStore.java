package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.data.net.dto.PlanToolbarDTO;
import com.alveza.sixapp.plan.model.CompaniesDTO;

import java.io.IOException;

/**
 * Both calls declare IOException. getToolbars takes an int version and a String named android.
 */
public interface PlanStore {

    /**
     * 获取方案要用的公司列表
     *
     * @return
     * @throws IOException
     */
    CompaniesDTO getCompanies() throws IOException;

    /**
     * 获取计划书工具万到弹窗
     * @param version
     * @param android
     * @return
     * @throws IOException
     */
    PlanToolbarDTO getToolbars(int version, String android) throws IOException;
}
