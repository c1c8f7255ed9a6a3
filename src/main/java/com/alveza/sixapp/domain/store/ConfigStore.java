package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.AppConfigsDTO;
import com.alveza.sixapp.data.net.dto.DynamicDTO;
import com.alveza.sixapp.data.net.dto.HeadLineDTO;
import com.alveza.sixapp.data.net.dto.InfoModulesDTO;
import com.alveza.sixapp.data.net.dto.MaterialDTO;
import com.alveza.sixapp.data.net.dto.NoticeDto;
import com.alveza.sixapp.data.net.dto.PlanProductDTO;
import com.alveza.sixapp.entity.AppConfig.AppConfigs;
import com.alveza.sixapp.entity.AppConfig.AppModule;
import com.alveza.sixapp.entity.Area;
import com.alveza.sixapp.entity.Products;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Most calls throw only IOException. get(String) and fetchConfigsOfURL also throw JSONException,
 * and fetchConfigOfModule throws Exception, so callers of those need a wider catch.
 */
public interface ConfigStore {
    /**
     * 获取所有配置项
     *
     * @return
     * @throws IOException
     */
    AppConfigs fetchConfigs() throws IOException;

    /**
     * 获取所有配置信息
     *
     * @return
     * @throws IOException
     */
    AppConfigs get() throws IOException;

    /**
     * 获取所有配置信息：内存 > 磁盘 > 远程
     *
     * @param key
     * @return
     * @throws IOException
     */
    AppModule get(String key) throws IOException, JSONException;

    /**
     * 写储存
     * @param appConfig
     */
    void save(AppConfigsDTO.AppConfig appConfig);

    /**
     * 通过URL获取该模块的配置信息：内存 -> 本地 -> 远程
     *
     * @param url
     * @return
     * @throws IOException
     */
    AppModule fetchConfigsOfURL(String url) throws IOException, JSONException;

    /**
     * 获取配置中的省份列表：远程 > 磁盘 > 内存
     *
     * @return
     * @throws IOException
     */
    Area fetchAreaList() throws IOException;

    /**
     * 获取城市列表：远程
     *
     * @param provinceCode
     * @return
     * @throws IOException
     */
    Area fetchCities(String provinceCode) throws IOException;


    /**
     * 获取省市区列表：远程
     *
     * @param cityCode
     * @return
     * @throws IOException
     */
    Area fetchDistrict(String cityCode) throws IOException;

    /**
     * 获取是否能使用的配置值
     *
     * @param enableKey
     * @return
     */
    String getConfig(String enableKey);

    /**
     * justLocale is a boolean flag; the same name is used by getPlanProducts here and by
     * HomeStore.getHomeNewProd.
     */
    MaterialDTO getAppMaterials(boolean justLocale) throws IOException;

    /**
     * 获取广告列表
     *
     * @param forceNet
     * @return
     * @throws IOException
     */
    AdvDto fetchInfoAdv(boolean forceNet) throws IOException;

    /**
     * 获取动态
     *
     * @param forceNet
     * @return
     * @throws IOException
     */
    DynamicDTO getHomeDynamics(boolean forceNet) throws IOException;

    /**
     * 获取头条
     *
     * @return
     * @throws IOException
     */
    HeadLineDTO getHomeHeadLine() throws IOException;

    /**
     * 查询配置
     * @param moduleName
     * @return
     * @throws Exception
     */
    AppModule fetchConfigOfModule(String moduleName) throws Exception;

    /**
     * 更新配置
     * @param appConfigs
     */
    void updateAppConfigs(AppConfigs appConfigs);

    /**
     * 在我菜单页显示的分类列表
     * @param justNet
     * @return
     * @throws IOException
     */
    InfoModulesDTO fetchDynamicMeMenu(boolean justNet) throws IOException;

    /**
     * This takes no force or local flag, unlike fetchInfoAdv and getHomeDynamics.
     */
    NoticeDto getNoticeList() throws IOException;

    /**
     * This returns a List directly rather than a DTO wrapper, unlike the other list calls in this
     * interface.
     */
    List<Products> getProducts() throws IOException;

    /**
     * page and pageSize are ints side by side, so swapping them still compiles.
     */
    PlanProductDTO getPlanProducts(int page,int pageSize,boolean justLocale) throws IOException;
}
