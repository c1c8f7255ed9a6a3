/*
 * Builds one DAO per table for a single session and exposes them through getters. The constructor
 * copies each shared DaoConfig from the master's map and gives the copy an identity scope of the
 * requested type. It then builds the DAO on that copy, so entity caches belong to this session and
 * are not shared with other sessions from the same master. Each DAO is also registered under its
 * entity class, which lets entity-typed session calls find the DAO for an object. clear() empties
 * those caches without touching stored rows.
 */
package com.alveza.sixapp.store;

import android.database.sqlite.SQLiteDatabase;

import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.store.dao.ArticleDao;
import com.alveza.sixapp.store.dao.CacheDao;
import com.alveza.sixapp.store.dao.ClueEntityDao;
import com.alveza.sixapp.store.dao.ContactInfoDao;
import com.alveza.sixapp.store.dao.CustomerDao;
import com.alveza.sixapp.store.dao.LastFollowDao;
import com.alveza.sixapp.store.dao.NoticeEntityDao;
import com.alveza.sixapp.store.dao.WenbaQuestionDao;
import com.alveza.sixapp.store.dao.ZdbProductAllDao;
import com.alveza.sixapp.store.dao.ZdbProductComDao;
import com.alveza.sixapp.store.entity.ArticleEntity;
import com.alveza.sixapp.store.entity.CacheData;
import com.alveza.sixapp.store.entity.ClueEntity;
import com.alveza.sixapp.store.entity.NoticeEntity;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.sixapp.store.entity.custom.LastFollow;
import com.alveza.sixapp.wenba.bean.WenbaQuestion;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each holds this session's identity scope, which
     * clear() empties.
     */
    private final DaoConfig articleDaoConfig;
    private final DaoConfig cacheDaoConfig;
    private final DaoConfig customerDaoConfig;
    private final DaoConfig zdbProductAllDaoConfig;
    private final DaoConfig zdbProductComDaoConfig;
    private final DaoConfig noticeEntityDaoConfig;
    private final DaoConfig clueEntityDaoConfig;
    private final DaoConfig lastFollowDaoConfig;
    private final DaoConfig contactInfoDaoConfig;

    private final DaoConfig wenbaQuestionDaoConfig;

    /**
     * DAOs bound to the configs above and to this session; being final, they are set once here and
     * never replaced.
     */
    private final ArticleDao articleDao;
    private final CacheDao cacheDao;
    private final CustomerDao customerDao;
    private final ZdbProductAllDao zdbProductAllDao;
    private final ZdbProductComDao zdbProductComDao;
    private final NoticeEntityDao noticeEntityDao;
    private final ClueEntityDao clueEntityDao;
    private final LastFollowDao lastFollowDao;
    private final ContactInfoDao contactInfoDao;
    private final WenbaQuestionDao wenbaQuestionDao;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() comes before initIdentityScope so the scope is attached to this session's copy;
        // attaching it to the shared map entry would let later sessions from the same master share
        // one cache. A class missing from daoConfigMap makes get return null and the clone call
        // throw, so the map must come from a DaoMaster that registered all ten DAO classes.
        articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleDaoConfig.initIdentityScope(type);

        cacheDaoConfig = daoConfigMap.get(CacheDao.class).clone();
        cacheDaoConfig.initIdentityScope(type);

        customerDaoConfig = daoConfigMap.get(CustomerDao.class).clone();
        customerDaoConfig.initIdentityScope(type);

        zdbProductAllDaoConfig = daoConfigMap.get(ZdbProductAllDao.class).clone();
        zdbProductAllDaoConfig.initIdentityScope(type);

        zdbProductComDaoConfig = daoConfigMap.get(ZdbProductComDao.class).clone();
        zdbProductComDaoConfig.initIdentityScope(type);

        noticeEntityDaoConfig = daoConfigMap.get(NoticeEntityDao.class).clone();
        noticeEntityDaoConfig.initIdentityScope(type);

        clueEntityDaoConfig = daoConfigMap.get(ClueEntityDao.class).clone();
        clueEntityDaoConfig.initIdentityScope(type);

        lastFollowDaoConfig = daoConfigMap.get(LastFollowDao.class).clone();
        lastFollowDaoConfig.initIdentityScope(type);

        contactInfoDaoConfig = daoConfigMap.get(ContactInfoDao.class).clone();
        contactInfoDaoConfig.initIdentityScope(type);

        wenbaQuestionDaoConfig = daoConfigMap.get(WenbaQuestionDao.class).clone();
        wenbaQuestionDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO takes its
        // identity scope from the config it is given.
        articleDao = new ArticleDao(articleDaoConfig, this);
        cacheDao = new CacheDao(cacheDaoConfig, this);
        customerDao = new CustomerDao(customerDaoConfig, this);
        zdbProductAllDao = new ZdbProductAllDao(zdbProductAllDaoConfig, this);
        zdbProductComDao = new ZdbProductComDao(zdbProductComDaoConfig, this);
        noticeEntityDao = new NoticeEntityDao(noticeEntityDaoConfig, this);
        clueEntityDao = new ClueEntityDao(clueEntityDaoConfig, this);
        lastFollowDao = new LastFollowDao(lastFollowDaoConfig, this);
        contactInfoDao = new ContactInfoDao(contactInfoDaoConfig, this);
        wenbaQuestionDao = new WenbaQuestionDao(wenbaQuestionDaoConfig, this);

        // Maps entity classes to DAOs for the session's entity-typed calls, which pick the DAO by
        // the object's class.
        registerDao(ArticleEntity.class, articleDao);
        registerDao(CacheData.class, cacheDao);
        registerDao(Custom.class, customerDao);
        // ZdbProduct is registered twice; the session keeps one DAO per entity class, so the later
        // call leaves zdbProductComDao as the one found for ZdbProduct. zdbProductAllDao stays
        // reachable through its getter.
        registerDao(ZdbProduct.class, zdbProductAllDao);
        registerDao(ZdbProduct.class, zdbProductComDao);
        registerDao(NoticeEntity.class, noticeEntityDao);
        registerDao(ClueEntity.class, clueEntityDao);
        registerDao(LastFollow.class, lastFollowDao);
        registerDao(ContactInfo.class, contactInfoDao);
        registerDao(WenbaQuestion.class, wenbaQuestionDao);

    }

    public ArticleDao getArticleDao() {
        return articleDao;
    }

    public CacheDao getCacheDao() {
        return cacheDao;
    }

    public ClueEntityDao getClueEntityDao() {
        return clueEntityDao;
    }

    /**
     * Empties every identity-scope cache, so the next load of any entity reads it back from the
     * database; stored rows are untouched and the DAOs stay usable.
     */
    public void clear() {
        articleDaoConfig.getIdentityScope().clear();
        cacheDaoConfig.getIdentityScope().clear();
        customerDaoConfig.getIdentityScope().clear();
        zdbProductAllDaoConfig.getIdentityScope().clear();
        zdbProductComDaoConfig.getIdentityScope().clear();
        noticeEntityDaoConfig.getIdentityScope().clear();
        clueEntityDaoConfig.getIdentityScope().clear();
        lastFollowDaoConfig.getIdentityScope().clear();
        contactInfoDaoConfig.getIdentityScope().clear();
        wenbaQuestionDaoConfig.getIdentityScope().clear();
    }

    public ContactInfoDao getContactInfoDao() {
        return contactInfoDao;
    }

    public CustomerDao getCustomerDao() {
        return customerDao;
    }

    public LastFollowDao getLastFollowDao() {
        return lastFollowDao;
    }

    public NoticeEntityDao getNoticeEntityDao() {
        return noticeEntityDao;
    }

    public WenbaQuestionDao getWenbaQuestionDao() {
        return wenbaQuestionDao;
    }

    public ZdbProductAllDao getZdbProductAllDao() {
        return zdbProductAllDao;
    }

    public ZdbProductComDao getZdbProductComDao() {
        return zdbProductComDao;
    }
}
