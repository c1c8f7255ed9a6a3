/*
 * Works as a service locator over two static maps shared by every caller: the class name maps to a
 * fetcher, and the class name maps to a cached instance. A static initializer registers a fetcher
 * for each domain interface. fetchService checks the cache first, and on a miss calls the fetcher
 * once and caches what it returns. Executor and Dispatcher resolve through getInstance, and each
 * store through its constructor.
 */
package com.alveza.sixapp.domain;

import com.alveza.modsynchroniz.data.CaptchaStore;
import com.alveza.sixapp.DefaultDispatcher;
import com.alveza.sixapp.DefaultExecutor;
import com.alveza.sixapp.data.imp.AdvStoreImp;
import com.alveza.sixapp.data.imp.AppStoreImp;
import com.alveza.sixapp.data.imp.CaptchaStoreImp;
import com.alveza.sixapp.data.imp.CardStoreImp;
import com.alveza.sixapp.data.imp.ConfigStoreImp;
import com.alveza.sixapp.data.imp.CustomerStoreImp;
import com.alveza.sixapp.data.imp.FileStoreImp;
import com.alveza.sixapp.data.imp.HomeStoreImp;
import com.alveza.sixapp.data.imp.LearnStoreImp;
import com.alveza.sixapp.data.imp.PlanStoreImp;
import com.alveza.sixapp.data.imp.PosterStoreImp;
import com.alveza.sixapp.data.imp.ReaderStoreImp;
import com.alveza.sixapp.data.imp.SignStoreImp;
import com.alveza.sixapp.data.imp.UserStoreImp;
import com.alveza.sixapp.data.imp.WenbaStoreImp;
import com.alveza.sixapp.data.imp.ZdbStoreImp;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.AppStore;
import com.alveza.sixapp.domain.store.CardStore;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.domain.store.FileStore;
import com.alveza.sixapp.domain.store.HomeStore;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.domain.store.PlanStore;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.domain.store.SignStore;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.domain.store.WenbaStore;
import com.alveza.sixapp.domain.store.ZdbStore;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    /**
     * Keyed by Class.getName(). Registering again for the same class replaces the fetcher, but an
     * instance already cached is not rebuilt.
     */
    private static final Map<String, ServiceFetcher> fetchers = new HashMap<>();
    // services are created lazily on first fetch and cached by class name
    private static final Map<String, Object> instances = new HashMap<>();

    public interface ServiceFetcher{
        Object getService();
    }

    /**
     * Only records the fetcher; nothing is created until the first fetch of that class.
     */
    public static void registerFetcher(Class<?> clazz,ServiceFetcher fetcher){
        fetchers.put(clazz.getName(),fetcher);
    }

    /**
     * Returns null when clazz is null or when no fetcher is registered for its name. A fetcher
     * that returns null is cached as null, which the next lookup treats as a miss, so that fetcher
     * runs again. The cast is unchecked, so a wrong type fails with ClassCastException where the
     * caller assigns the result.
     */
    public static <T> T fetchService(Class<T> clazz){
        T service = null;
        if (clazz != null){
            service = (T) instances.get(clazz.getName());
            if (service == null){
                ServiceFetcher fetcher = fetchers.get(clazz.getName());
                if (fetcher != null){
                    service = (T) fetcher.getService();
                    instances.put(clazz.getName(),service);
                }
            }
        }
        return service;
    }

    /**
     * The other names callers use for fetchService.
     */
    public static <T> T a(Class<T> clazz) {
        return fetchService(clazz);
    }

    /**
     * Same lookup as fetchService, with the same null results and caching.
     */
    public static <T> T get(Class<T> clazz) {
        return fetchService(clazz);
    }

    public static <T> T getService(Class<T> clazz) {
        return fetchService(clazz);
    }

    public static <T> T getStore(Class<T> clazz) {
        return fetchService(clazz);
    }

    public static <T> T of(Class<T> clazz) {
        return fetchService(clazz);
    }

    static {
        // Runs when the class is first loaded, so these entries exist before any outside call to
        // fetchService.
        registerFetcher(Executor.class, DefaultExecutor::getInstance);
        registerFetcher(Dispatcher.class, DefaultDispatcher::getInstance);
        // Constructor reference: the store is built on its first fetch and served from the cache
        // after that.
        registerFetcher(CustomerStore.class, CustomerStoreImp::new);
        registerFetcher(CardStore.class,CardStoreImp::new);
        registerFetcher(ConfigStore.class, ConfigStoreImp::new);
        registerFetcher(UserStore.class, UserStoreImp::new);
        registerFetcher(ReaderStore.class, ReaderStoreImp::new);
        registerFetcher(AppStore.class, AppStoreImp::new);
        registerFetcher(ZdbStore.class, ZdbStoreImp::new);
        registerFetcher(AdvStore.class, AdvStoreImp::new);
        registerFetcher(FileStore.class,FileStoreImp::new);
        registerFetcher(PosterStore.class, PosterStoreImp::new);
        registerFetcher(WenbaStore.class, WenbaStoreImp::new);
        registerFetcher(LearnStore.class, LearnStoreImp::new);
        registerFetcher(HomeStore.class, HomeStoreImp::new);
        registerFetcher(PlanStore.class, PlanStoreImp::new);
        registerFetcher(SignStore.class, SignStoreImp::new);
        // CaptchaStore comes from the com.alveza.modsynchroniz package but is registered like the
        // local stores, backed by CaptchaStoreImp.
        registerFetcher(CaptchaStore.class, CaptchaStoreImp::new);
    }
}
