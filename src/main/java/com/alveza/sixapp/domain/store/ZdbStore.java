/*
 * Declares product list and configuration operations. Several methods take a getCache boolean,
 * described on getZdbInsuranceTypeList, and the others offer no such option. getZdbProductsSort is
 * overloaded, so the argument list picks the form: one takes a type String and three ints, the
 * other a set of String filters, two ints and getCache. Every method declares IOException.
 */
package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.data.net.dto.AgeDTO;
import com.alveza.sixapp.data.net.dto.NoticeRenewalDTO;
import com.alveza.sixapp.data.net.dto.ZdbInsuranceDTO;
import com.alveza.sixapp.entity.Companies;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.ZdbDelProductDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.data.net.dto.ZdbHotSaleDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductTimeLimitDTO;
import com.alveza.sixapp.product.bean.FilterConditionDTO;
import com.alveza.sixapp.product.bean.InsuranceTypeDTO;
import com.alveza.sixapp.product.bean.LongInsuranceNavigationDTO;
import com.alveza.sixapp.product.bean.LongInsureProductDTO;
import com.alveza.sixapp.product.bean.ProductAdvDTO;
import com.alveza.sixapp.product.bean.ProductDTO;
import com.alveza.sixapp.product.bean.ProductWeChatDTO;
import com.alveza.sixapp.product.bean.ZdbSearchConfigData;

import java.io.IOException;

public interface ZdbStore {
    /**
     * Five Strings come before page and pageSize, so any two filter Strings can be swapped and
     * still compile.
     */
    ProductDTO getFilterProductList(String sort, String type, String channel,
            String productTags, String otherConditions, int page, int pageSize) throws IOException;

    InsuranceTypeDTO getInsuranceType() throws IOException;

    FilterConditionDTO getFilterCondition() throws IOException;

    ProductAdvDTO fetchProductListAdv(String type) throws IOException;

    ProductWeChatDTO getProductWeChat() throws IOException;

    ZdbDelProductDTO deleteZdbCommonProduct(String type) throws IOException;

    ZdbSearchConfigData getZdbSearchConfig() throws IOException;

    ZdbProductDTO getZdbMedicals(String keywords, int page, int pageSize) throws IOException;

    /**
     * Takes two type parameters, a String type and an int type1, so the caller must tell them
     * apart by position.
     */
    ZdbProductDTO getZdbProductsSort(String type, int page, int pageSize, int type1)
            throws IOException;

    LongInsuranceNavigationDTO getLongInsuranceNavigation() throws IOException;

    /**
     * The int type and the String sortype come after page and pageSize.
     */
    LongInsureProductDTO getLongInsuranceProducts(int page, int pageSize, int type, String sortype) throws IOException;

    NoticeRenewalDTO getNoticeRenewal() throws IOException;

    PopupInfoDTO getPopupInfo() throws IOException;

    /**
     * getCache: a failed request falls back to the copy saved by the last successful one.
     */
    ZdbInsuranceDTO getZdbInsuranceTypeList(boolean getCache) throws IOException;

    Companies getZdbCompanies(boolean getCache) throws IOException;

    AgeDTO getZdbAgeTypeList(boolean getCache) throws IOException;

    /**
     * The size comes before the page here and in getZdbProductsCommon, unlike the
     * page-then-pageSize order elsewhere, and both are ints, so a reversed pair compiles.
     */
    ZdbProductDTO getZdbProductsSort(String classCode, String companyId, String subclassCode, String age,
                                     int size, int page, boolean getCache) throws IOException;

    ZdbProductTimeLimitDTO getZdbProductTimeLimits() throws IOException;

    ZdbProductDTO getZdbProductNewList() throws IOException;

    ZdbHotSaleDTO getZdbProductsHotSale(boolean getCache) throws IOException;

    ZdbProductDTO getZdbProductsCommon(int size, int page) throws IOException;
}
