/*
 * Fetches insurance product data for the store layer. Each method builds a ZdbService proxy from
 * the shared Retrofit instance in API, runs the call synchronously with execute(), and hands the
 * Retrofit Response to a helper inherited from Store. Plain getters use the one-argument
 * getResponse, and others use the five-argument form with a target class, two flags and a key
 * string. The two older product-sort pages use getHttpState with an empty DTO. Because execute()
 * blocks, these methods must run off the main thread, and network failures reach the caller as the
 * declared IOException.
 */
package com.alveza.sixapp.data.imp;

import com.alveza.sixapp.controller.event.ZdbSearchConfigDataEvent;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.ZdbService;
import com.alveza.sixapp.data.net.dto.AgeDTO;
import com.alveza.sixapp.data.net.dto.NoticeRenewalDTO;
import com.alveza.sixapp.data.net.dto.ZdbInsuranceDTO;
import com.alveza.sixapp.entity.Companies;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.ZdbDelProductDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.data.net.dto.ZdbHotSaleDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductTimeLimitDTO;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.product.bean.FilterConditionDTO;
import com.alveza.sixapp.product.bean.InsuranceTypeDTO;
import com.alveza.sixapp.product.bean.LongInsuranceNavigationDTO;
import com.alveza.sixapp.product.bean.LongInsureProductDTO;
import com.alveza.sixapp.product.bean.ProductAdvDTO;
import com.alveza.sixapp.product.bean.ProductDTO;
import com.alveza.sixapp.product.bean.ProductWeChatDTO;
import com.alveza.sixapp.product.bean.ZdbSearchConfigData;
import com.alveza.sixapp.product.bean.ZdbSearchConfitDTO;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds no fields of its own, so instances share nothing beyond the static Retrofit and header
 * state kept in API.
 */
public class ZdbStoreImp extends Store implements ZdbStore {

    @Override
    public ZdbDelProductDTO deleteZdbCommonProduct(String id) throws IOException {
        // API.create returns a new service proxy on each call, but the Retrofit client and its
        // interceptors behind it are built once and reused.
        Call<ZdbDelProductDTO> call = API.create(ZdbService.class).deleteZdbCommonProduct(id);
        // execute() runs the request on the current thread; an I/O failure, including the
        // message-less IOException thrown by the header interceptor in API, propagates out of this
        // method.
        Response<ZdbDelProductDTO> response = call.execute();
        return getResponse(response);
    }

    @Override
    public ProductAdvDTO fetchProductListAdv(String listAdvType) throws IOException {
        Call<ProductAdvDTO> call = API.create(ZdbService.class).fetchProductListAdv(listAdvType);
        Response<ProductAdvDTO> response = call.execute();
        return getResponse(response);
    }

    @Override
    public FilterConditionDTO getFilterCondition() throws IOException {
        Call<FilterConditionDTO> call = API.create(ZdbService.class).getFilterCondition();
        Response<FilterConditionDTO> response = call.execute();
        // The five-argument overload receives the DTO class, a true and a false flag and the key
        // "product_filter_cache"; every fixed key string passed in this class is different.
        FilterConditionDTO ret = getResponse(response,FilterConditionDTO.class,true,false,"product_filter_cache");
        return ret;
    }

    @Override
    public ProductDTO getFilterProductList(String catId, String sort, String order, String name, String sort_type, int page, int limit) throws IOException {
        // The seven filter arguments are forwarded unchanged and in the same order; page and limit
        // pass through unchecked.
        Call<ProductDTO> call = API.create(ZdbService.class).getFilterProductList(catId,  sort,  order,  name,  sort_type, page, limit);
        Response<ProductDTO> response = call.execute();
        return getResponse(response);
    }

    @Override
    public InsuranceTypeDTO getInsuranceType() throws IOException {
        Call<InsuranceTypeDTO> call = API.create(ZdbService.class).getInsuranceType();
        Response<InsuranceTypeDTO> response = call.execute();
        InsuranceTypeDTO ret = getResponse(response,InsuranceTypeDTO.class,true,false,"product_insurance_cache");
        return ret;
    }

    @Override
    public LongInsuranceNavigationDTO getLongInsuranceNavigation() throws IOException {
        Call<LongInsuranceNavigationDTO> call = API.create(ZdbService.class).getLongInsureNavigation();
        Response<LongInsuranceNavigationDTO> response = call.execute();
        return getResponse(response);
    }

    @Override
    public LongInsureProductDTO getLongInsuranceProducts(int commodityType, int order, int sort, String sort_type) throws IOException {
        Call<LongInsureProductDTO> call = API.create(ZdbService.class).getLongInsuranceProduct(commodityType, order, sort,sort_type);
        Response<LongInsureProductDTO> response = call.execute();
        // The key "long_insure_product_list_cache" does not include commodityType, order, sort or
        // sort_type, so every combination of them is handed the same key.
        LongInsureProductDTO ret = getResponse(response,LongInsureProductDTO.class,true,false,"long_insure_product_list_cache");
        return ret;
    }

    @Override
    public NoticeRenewalDTO getNoticeRenewal() throws IOException {
        Call<NoticeRenewalDTO> call = API.create(ZdbService.class).getNoticeRenewal();
        Response<NoticeRenewalDTO> response = call.execute();
        return getResponse(response);
    }

    @Override
    public PopupInfoDTO getPopupInfo() throws IOException {
        Call<PopupInfoDTO> call = API.create(ZdbService.class).getPopupInfo();
        Response<PopupInfoDTO> response = call.execute();
        return getResponse(response);
    }

    @Override
    public ProductWeChatDTO getProductWeChat() throws IOException {
        Call<ProductWeChatDTO> call = API.create(ZdbService.class).getProductWeChat();
        Response<ProductWeChatDTO> response = call.execute();
        return getResponse(response);
    }

    @Override
    public ZdbProductDTO getZdbMedicals(String sort, int page, int limit) throws IOException {
        Call<ZdbProductDTO> call = API.create(ZdbService.class).getZdbMedicals(sort, page, limit);
        Response<ZdbProductDTO> response = call.execute();
        // Unlike most methods here, the response goes to getHttpState together with a freshly
        // created empty ZdbProductDTO, one per call.
        return getHttpState(response,new ZdbProductDTO());
    }

    @Override
    public ZdbProductDTO getZdbProductsSort(String sort, int category, int search_key, int page) throws IOException {
        Call<ZdbProductDTO> call = API.create(ZdbService.class).getZdbProductsSort(sort, category, search_key, page);
        Response<ZdbProductDTO> response = call.execute();
        // Same getHttpState path as getZdbMedicals; this overload sends category and search_key as
        // ints, unlike the string-based getZdbProductsSort overload further down.
        return getHttpState(response,new ZdbProductDTO());
    }

    @Override
    public ZdbSearchConfigData getZdbSearchConfig() throws IOException {
        Call<ZdbSearchConfitDTO> call = API.create(ZdbService.class).getZdbSearchConfig();
        Response<ZdbSearchConfitDTO> response = call.execute();
        // The server replies with a ZdbSearchConfitDTO wrapper, but only its zdbSearchConfig field
        // is used and returned.
        ZdbSearchConfitDTO ret = getResponse(response,ZdbSearchConfitDTO.class,true,false,"zdb_search_config_cache");
        // When the wrapper or its zdbSearchConfig field is null, no event is posted and the method
        // returns null.
        if(ret!=null && ret.zdbSearchConfig!=null){
            ZdbSearchConfigDataEvent ev = new ZdbSearchConfigDataEvent();
            ev.data = ret.zdbSearchConfig;
            ev.state = 1;
            // The same config object is posted on the default EventBus with state 1 and then
            // returned, so subscribers and the caller receive one shared instance.
            EventBus.getDefault().post(ev);
            return ev.data;
        }
        return null;
    }

    @Override
    public ZdbInsuranceDTO getZdbInsuranceTypeList(boolean getCache) throws IOException {
        Response<ZdbInsuranceDTO> response = API.create(ZdbService.class).getZdbInsuranceTypeList().execute();
        // The caller's getCache value goes straight into the third argument; the other flag stays
        // false and the key is fixed.
        return getResponse(response, ZdbInsuranceDTO.class, getCache, false, "zdb_insurance_types");
    }

    @Override
    public Companies getZdbCompanies(boolean getCache) throws IOException {
        Response<Companies> response = API.create(ZdbService.class).getZdbCompanies().execute();
        return getResponse(response, Companies.class, getCache, false, "zdb_companies");
    }

    @Override
    public AgeDTO getZdbAgeTypeList(boolean getCache) throws IOException {
        Response<AgeDTO> response = API.create(ZdbService.class).getZdbAgeTypeList().execute();
        return getResponse(response, AgeDTO.class, getCache, false, "zdb_ages");
    }

    @Override
    public ZdbProductDTO getZdbProductsSort(String classCode, String companyId, String subclassCode, String age,
                                            int size, int page, boolean getCache) throws IOException {
        Response<ZdbProductDTO> response = API.create(ZdbService.class)
                .getZdbProductsSort(classCode, companyId, subclassCode, age, size, page).execute();
        // The third argument is true only when getCache is set and page is 1, so later pages
        // always pass false. The key joins classCode, subclassCode, companyId and age in that
        // order, which differs from the parameter order: classCode "A", companyId "7",
        // subclassCode "B" and age "30" give "zdb_products_A_B_7_30". Size and page are not part
        // of the key.
        return getResponse(response, ZdbProductDTO.class, getCache && page == 1, false,
                "zdb_products_" + classCode + "_" + subclassCode + "_" + companyId + "_" + age);
    }

    @Override
    public ZdbProductTimeLimitDTO getZdbProductTimeLimits() throws IOException {
        Response<ZdbProductTimeLimitDTO> response = API.create(ZdbService.class).getZdbProductTimeLimits().execute();
        return getResponse(response);
    }

    @Override
    public ZdbProductDTO getZdbProductNewList() throws IOException {
        Response<ZdbProductDTO> response = API.create(ZdbService.class).getZdbProductNewList().execute();
        return getResponse(response);
    }

    @Override
    public ZdbHotSaleDTO getZdbProductsHotSale(boolean getCache) throws IOException {
        Response<ZdbHotSaleDTO> response = API.create(ZdbService.class).getZdbProductsHotSale().execute();
        return getResponse(response, ZdbHotSaleDTO.class, getCache, false, "zdb_products_hot_sale");
    }

    @Override
    public ZdbProductDTO getZdbProductsCommon(int size, int page) throws IOException {
        // size and page are forwarded with no key or flags, through the one-argument getResponse
        // like the other plain getters.
        Response<ZdbProductDTO> response = API.create(ZdbService.class).getZdbProductsCommon(size, page).execute();
        return getResponse(response);
    }
}
