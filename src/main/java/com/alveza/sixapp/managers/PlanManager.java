/*
 * Stores the chosen plan company's id and name in preferences and announces every save through an
 * EventBus PlanCompanyChangeEvent. An empty name falls back to GlobalVariable.serverPort and
 * GlobalVariable.appName. getCompany writes that default the first time it finds no stored name. A
 * new name that differs from the stored one is passed to an empty method whose annotations mark it
 * for event tracking.
 */
package com.alveza.sixapp.managers;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.event.LocalEvent.PlanCompanyChangeEvent;

import org.greenrobot.eventbus.EventBus;

public class PlanManager {

    public static class Company {
        public int id;
        public String name;
        /**
         * Defaults to true; PlanManager never changes it.
         */
        public boolean enabled = true;

        public Company(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static volatile PlanManager instance = null;

    public static PlanManager getPlanManager() {
        if (instance == null) {
            synchronized (PlanManager.class) {
                if (instance == null) {
                    instance = new PlanManager();
                }
            }
        }
        return instance;
    }

    public void setCompany(int companyId, String companyName) {
        // The fallback replaces the id as well, so an id passed with an empty name is discarded.
        if (StringUtils.isEmpty(companyName)) {
            companyId = GlobalVariable.serverPort;
            companyName = GlobalVariable.appName;
        }

        String originCompanyName = PreferenceManager.getStringData("last_plan_company_name");
        // Only the name is compared, so an id change under the same name is not traced. The first
        // save, with nothing stored, is always traced.
        if (!companyName.equals(originCompanyName)) {
            analySensorCompanyChange(originCompanyName, companyName);
        }

        PreferenceManager.setData("last_plan_company_id", companyId);
        PreferenceManager.setData("last_plan_company_name", companyName);

        // Posted on every call, even when nothing changed.
        EventBus.getDefault().post(new PlanCompanyChangeEvent());
    }

    public Company getCompany() {
        int companyId = PreferenceManager.getIntData("last_plan_company_id");
        String companyName = PreferenceManager.getStringData("last_plan_company_name");
        if (StringUtils.isEmpty(companyName)) {
            companyId = GlobalVariable.serverPort;
            companyName = GlobalVariable.appName;
            // The default is saved through setCompany, so this first read also posts
            // PlanCompanyChangeEvent and triggers the trace.
            this.setCompany(companyId, companyName); //保存默认值
        }
        return new Company(companyId, companyName);
    }


    //===================================================================================================
    //神策埋点
    @SensorsTrace("company_change")
    private void analySensorCompanyChange(@SensorsTraceParam("current_company") String currentCompany,
                                          @SensorsTraceParam("after_company_name") String afterCompany) {
    }

}
