package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.ArticleMeta;
import com.alveza.sixapp.entity.MaterialShareRequest;

import java.io.IOException;

/**
 * artile 相关
 */
public interface ReaderStore {
    /**
     * Returns an Article even though the call records a share.
     */
    Article recordShare(String sixMemberId, String cid,String url, String desc) throws IOException;

    /**
     * Returns nothing, so an IOException is the only failure this signature can report.
     */
    void postMaterialShare(MaterialShareRequest request) throws IOException;

    ArticleMeta getArticleMetaData(String articleId) throws IOException;
}
