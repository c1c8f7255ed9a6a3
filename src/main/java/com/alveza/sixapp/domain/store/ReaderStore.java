/*
 * Declares article operations: share recording, article metadata, paged article, reader and master
 * lists, search, and collecting or uncollecting. Each paged method takes page and limit rather
 * than the page and pageSize used by the other stores, and every method declares IOException.
 */
package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.data.net.dto.ArticleAllListDTO;
import com.alveza.sixapp.data.net.dto.ArticleReaderListDTO;
import com.alveza.sixapp.data.net.dto.ArticleRecommendListDTO;
import com.alveza.sixapp.data.net.dto.BeReadArticleListDTO;
import com.alveza.sixapp.data.net.dto.BeReadOtherArticleListDTO;
import com.alveza.sixapp.data.net.dto.ReadMoreArticleListDTO;
import com.alveza.sixapp.data.net.dto.WhoLookArticleListDTO;
import com.alveza.sixapp.dto.ArticleListDTO;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.ArticleMeta;
import com.alveza.sixapp.entity.MaterialShareRequest;
import com.alveza.sixapp.reader.bean.ArticlesOfMasterDTO;
import com.alveza.sixapp.reader.bean.InsuranceConceptDTO;
import com.alveza.sixapp.reader.bean.MasterDTO;
import com.alveza.sixapp.reader.bean.MastersDTO;

import java.io.IOException;

/**
 * artile 相关
 */
public interface ReaderStore {
    Article recordShare(String sixMemberId, String cid,String url, String desc) throws IOException;

    /**
     * Returns void, so the caller learns of a failure only through a thrown exception.
     */
    void postMaterialShare(MaterialShareRequest request) throws IOException;

    ArticleMeta getArticleMetaData(String articleId) throws IOException;

    ArticleAllListDTO getAllArticleList(int page, int limit) throws IOException;

    ArticleListDTO searchArticles(String title, int page, int limit) throws IOException;

    InsuranceConceptDTO getInsuranceConcepts() throws IOException;

    MastersDTO getMasters(int page, int limit) throws IOException;

    MasterDTO getMaster(String masterId) throws IOException;

    ArticlesOfMasterDTO getArticlesOfMaster(String masterId, int page, int limit) throws IOException;

    ArticleReaderListDTO getArticleReaderList(String articleId, int page, int limit) throws IOException;

    WhoLookArticleListDTO getWhoLookArticleList(String articleId, int page, int limit) throws IOException;

    BeReadArticleListDTO getBeReadArticleList(int page, int limit) throws IOException;

    /**
     * Takes an openId String, unlike the articleId used by the reader-list methods above.
     */
    BeReadOtherArticleListDTO getBeReadOtherArticleList(String openId, int page, int limit) throws IOException;

    ReadMoreArticleListDTO getReadMoreArticleList(String openId, int page, int limit) throws IOException;

    ArticleRecommendListDTO getRecommendArticleList(int page, int limit) throws IOException;

    /**
     * Collecting takes both an sso id and an article id and returns an Article, while unCollect
     * needs only the collectId.
     */
    Article collect(String ssoId, String articleId) throws IOException;

    /**
     * Returns a boxed Boolean, so a null result is allowed by the type and unboxing it needs a
     * check.
     */
    Boolean unCollect(String collectId) throws IOException;
}
