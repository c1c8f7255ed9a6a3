/*
 * Keeps the signed-in account's customers in a letter-sorted in-memory list backed by the local
 * database, and syncs them with the server incrementally. Construction runs load2, which fills the
 * list from the database in the background, sets loaded, then calls syncFromServer; refresh and
 * loadCustomsByType do nothing until loaded is true. Sync sends a per-account cursor kept in
 * preferences, using 0 until a full fetch has set the full-update flag. Results go to the
 * database, reloadFromDatabase rebuilds the list, and CustomerListChangeEvent tells listeners.
 * Most edit operations call the server through Bolts tasks, and all methods report outcomes
 * through EventBus events or toasts.
 */
package com.alveza.sixapp.custom.manager;

import bolts.Task;

import com.google.gson.reflect.TypeToken;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.CustomCount;
import com.alveza.sixapp.custom.entity.CustomListBean;
import com.alveza.sixapp.custom.entity.CustomListDTO;
import com.alveza.sixapp.custom.entity.Follow;
import com.alveza.sixapp.custom.entity.FollowDTO;
import com.alveza.sixapp.custom.entity.SearchCustomerResult;
import com.alveza.sixapp.custom.event.CustomAvatarUploadEvent;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.event.CustomCountEvent;
import com.alveza.sixapp.custom.event.CustomDelEvent;
import com.alveza.sixapp.custom.event.CustomGetFollowEvent;
import com.alveza.sixapp.custom.event.CustomGetInfoEvent;
import com.alveza.sixapp.custom.event.CustomInfoEvent;
import com.alveza.sixapp.custom.event.CustomTypeEvent;
import com.alveza.sixapp.custom.event.CustomTypeListEvent;
import com.alveza.sixapp.custom.event.CustomTypeTopEvent;
import com.alveza.sixapp.custom.event.CustomerListChangeEvent;
import com.alveza.sixapp.custom.event.CustomerSearchEvent;
import com.alveza.sixapp.custom.event.FollowChangeSuccessEvent;
import com.alveza.sixapp.custom.utils.LetterUtil;
import com.alveza.sixapp.data.net.dto.CustomErrorDTO;
import com.alveza.sixapp.data.net.dto.CustomerDto;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.dao.ContactInfoDao;
import com.alveza.sixapp.store.entity.custom.CertInfo;
import com.alveza.sixapp.store.entity.custom.ContactInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class CustomsManager {

    /**
     * Volatile so the double-checked locking in getInstance() does not hand out a partly built
     * manager; reset() sets it back to null.
     */
    private static volatile CustomsManager instance;

    /**
     * Counts cache, filled lazily from CustomCount.getCacheCustomCount() by getCustomCount() and
     * cleared by reset().
     */
    private CustomCount cachedCount;
    /**
     * Live letter-sorted list handed out as-is by getCustomList(); reloadFromDatabase and
     * removeCustomLocally rewrite its contents in place rather than replacing the reference.
     */
    private List<Custom> customList;
    /**
     * Cleared by load2 and set by its background pass once the database has been read; while
     * false, refresh() and loadCustomsByType() return without doing anything.
     */
    private boolean loaded = false;
    /**
     * In-memory mirror of the per-account sync cursor in preferences, written by
     * saveLastModifyTime and read lazily by getFullUpdateTime.
     */
    private long lastModifyTime = 0;

    /**
     * Starts the local load and first sync right away, so calling getInstance() while signed in
     * triggers database and network work.
     */
    private CustomsManager() {
        customList = new ArrayList<>();
        load2();
    }

    public static CustomsManager getInstance() {
        if (instance == null) {
            synchronized (CustomsManager.class) {
                if (instance == null) {
                    instance = new CustomsManager();
                }
            }
        }

        return instance;
    }

    /**
     * Rebuilds the list from every stored customer. The certs JSON is turned into certInfos only
     * when it parses as valid JSON, so a bad value leaves certInfos as loaded.
     */
    private synchronized void reloadFromDatabase() {
        getCustomList().clear();
        List<Custom> customerList = DatabaseManager.getInstance().getCustomerDao().loadAllCustoms();
        if (customerList != null && !customerList.isEmpty()) {
            for (Custom cust : customerList) {
                if (GsonUtils.isValidJson(cust.certs)) {
                    Type t = new TypeToken<List<CertInfo>>() {
                    }.getType();
                    List<CertInfo> certInfos = GsonUtils.fromJson(cust.certs, t);
                    cust.certInfos = certInfos;
                }
            }
        }
        getCustomList().addAll(LetterUtil.sortAndGroupByLetter(customerList));
        // An empty list resets the cursor to 0 but leaves the full-update flag set;
        // getFullUpdateTime() then re-reads that 0, so the next sync fetches everything again.
        if (getCustomList().isEmpty()) {
            saveLastModifyTime(0L, false);
        }
    }

    /**
     * Fetches customers changed since the cursor, refreshes the counts, stores the batch, then
     * advances the cursor.
     */
    private void syncFromServer() {
        // Worked example: on a fresh install the full-update flag is 0, so getCustomers(0) asks
        // for everything; if the reply has lastModified 5000, the flag becomes 1 and the next pass
        // sends 5000.
        Task.callInBackground(() -> {
            long newLastModifyTime = getFullUpdateTime();
            return ServiceManager.fetchService(CustomerStore.class).getCustomers(newLastModifyTime);

        }).continueWith(task -> {
            CustomListDTO customerListDTO = task.getResult();
            // With no DTO or no data, the cursor and database are left alone and state 2 is
            // posted, so the next refresh repeats the same request.
            if (customerListDTO == null || customerListDTO.data == null) {
                notifyListChanged(2);
                return null;
            }

            CustomListBean customListBean = customerListDTO.data;
            // Updates the counts on the cached CustomCount object rather than replacing it, so
            // holders of that object see the new numbers; CustomCountEvent then signals the
            // change.
            getCustomCount().setCustomCount(new CustomCount(customListBean.clueCount, customListBean.contractCount,
                    customListBean.potentialCount, customListBean.recentCount));

            EventBus.getDefault().post(new CustomCountEvent());
            // The full-update flag is written only when this pass was the full fetch, that is,
            // when the flag was still 0. The customers are written before the cursor advances.
            if (customListBean.customers != null && !customListBean.customers.isEmpty()) {
                DatabaseManager.getInstance().getCustomerDao().saveAllCustoms(customListBean.customers);
            }
            saveLastModifyTime(customListBean.lastModified, getFullUpdateTime() == 0);

            // saveCustoms posts the list-change event: an empty batch reports without reloading,
            // otherwise the sorted list is reloaded from the database first.
            saveCustoms(customListBean.customers);
            return null;
        });

    }

    /**
     * The lock only covers scheduling; the work runs later on the background executor. An empty or
     * null batch posts state 1 when the in-memory list is empty and 3 otherwise, with no database
     * access.
     */
    public synchronized void saveCustoms(List<Custom> customers) {
        Task.forResult(customers).continueWith(task -> {
            if (task.getResult() == null || task.getResult().isEmpty()) {
                if (getCustomList().isEmpty()) {
                    notifyListChanged(1);
                } else {
                    notifyListChanged(3);
                }
                return null;
            }

            DatabaseManager.getInstance().getCustomerDao().saveAllCustoms(task.getResult());

            reloadFromDatabase(); // 排序
            notifyListChanged(1);
            return null;
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Posts state 0 first, which notifyListChanged drops when the list is empty, then syncs. It is
     * a no-op when signed out or while load2 has not finished its local read.
     */
    public void refresh() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        if (!loaded) {
            return;
        }

        notifyListChanged(0);
        syncFromServer();
    }

    /**
     * Can be called again: it re-reads the cursor, clears loaded, and repeats the local load
     * followed by a sync.
     */
    public void load2() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        // Preference keys carry the account's ssoid, so each account keeps its own cursor and
        // full-update flag.
        lastModifyTime = PreferenceManager.getLongData("customs_last_modify_4_47_0_" +
                AccountManager.getInstance().getAccount().ssoid);
        loaded = false;
        Task.callInBackground(() -> {
            // 加载本地数据
            reloadFromDatabase();
            notifyListChanged(0);
            // Set only after the list is filled, so refresh() cannot start a sync before the local
            // list exists.
            loaded = true;

            // 刷新数据
            syncFromServer();
            return null;
        });
    }

    /**
     * Clears memory state and drops the singleton; the next getInstance() builds a new manager
     * whose constructor runs load2 again. Preferences and database rows are left in place.
     */
    public void reset() {
        getCustomList().clear();
        cachedCount = null;
        notifyListChanged(4);
        instance = null;
    }

    /**
     * Returns the cursor to send: 0 while the full-update flag is unset, otherwise lastModifyTime,
     * re-read from preferences when the in-memory copy is 0.
     */
    private long getFullUpdateTime() {
        long fullUpdateTime = PreferenceManager.getLongData("customs_full_update_time_7_14_0_" +
                AccountManager.getInstance().getAccount().ssoid);

        // 尚未完成全量同步时拉取全部数据
        if (fullUpdateTime == 0) {
            return 0;
        }

        if (lastModifyTime == 0) {
            lastModifyTime = PreferenceManager.getLongData("customs_last_modify_4_47_0_" +
                    AccountManager.getInstance().getAccount().ssoid);
        }
        return lastModifyTime;
    }

    /**
     * Three chained steps: save on the server, optionally upload the avatar, then store locally.
     * Each step passes the server's Custom forward or null, and a null makes the later steps do
     * nothing, so a first-step failure posts CustomInfoEvent(3) and stops there. The method lock
     * covers only building the chain.
     */
    private synchronized void saveCustomWithAvatar(Custom cust, String path, String source) {
        CustomerController.addOrUpdateCustom(cust, source).continueWith(task -> {

            Response<CustomerDto> response = task.getResult();
            if (response == null) {
                EventBus.getDefault().post(new CustomInfoEvent(3));
                return null;
            }
            if (response.isSuccessful()) {
                CustomerDto customerDto = response.body();
                if (customerDto != null && customerDto.customer != null) {
                    // A successful reply without a customer falls through; Retrofit's errorBody()
                    // is null on success, so it ends in the plain CustomInfoEvent(3).
                    return customerDto.customer;
                }
            }
            if (response.errorBody() != null) {
            // The server's error message is passed along when the error body parses; an
            // IOException while reading it falls back to the event without a message.
            try {
                CustomErrorDTO customErrorDTO = GsonUtils.fromJson(response.errorBody().string(),
                        CustomErrorDTO.class);
                EventBus.getDefault().post(new CustomInfoEvent(3, customErrorDTO.message));
                return null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            }
            EventBus.getDefault().post(new CustomInfoEvent(3));
            return null;
        }).continueWith(task -> {
                if (task.getResult() != null) {
                    if (StringUtils.isNotEmpty(path)) {
                        DataEvent event = CommonController.uploadCustomFile(task.getResult().customerId, path);
                        if (event != null && event.state == 1) {
                            task.getResult().avatar = "file://" + path;
                            EventBus.getDefault().post(new CustomAvatarUploadEvent(1));
                        } else {
                            EventBus.getDefault().post(new CustomAvatarUploadEvent(3));
                        }
                    }
                    return task.getResult();
                }
            return null;
        }).continueWith(task -> {
            if (task.getResult() != null) {
                Custom custom = task.getResult();
                List<CertInfo> certInfos = custom.certInfos;
                // certInfos are serialized back into certs only when non-empty, so an empty list
                // keeps whatever certs string the server returned.
                if (certInfos != null && !certInfos.isEmpty()) {
                    custom.setCerts(GsonUtils.toJson(custom.certInfos));
                }
                DatabaseManager.getInstance().getCustomerDao().saveCustom(custom);
                // Reloads the sorted list so the saved customer is in getCustomList() before
                // CustomInfoEvent(1) is posted.
                reloadFromDatabase();
                EventBus.getDefault().post(new CustomInfoEvent(1, custom));
            }
            return null;
        });
    }

    public synchronized void saveCustom(Custom cust, String path) {
        // No source is forwarded.
        saveCustomWithAvatar(cust, path, null);
    }

    /**
     * recordId is forwarded as the source argument of CustomerController.addOrUpdateCustom.
     */
    public synchronized void saveCustom(Custom cust, String path, String recordId) {
        saveCustomWithAvatar(cust, path, recordId);
    }

    /**
     * Removes the first in-memory customer with a matching id and re-sorts the rest. It then
     * deletes the row by id whether or not it was in memory, and posts CustomDelEvent(1) and list
     * state 6.
     */
    private void removeCustomLocally(Custom customer) {
        Task.forResult(customer).continueWith(task -> {
            if (task.getResult() == null) {
                return null;
            }
            synchronized (this) {
            for (Custom cust : getCustomList()) {
                if (!cust.customerId.equals(task.getResult().customerId)) {
                    continue;
                }
                // Breaking right after the remove stops the for-each loop from continuing over a
                // modified list, which would throw ConcurrentModificationException.
                getCustomList().remove(cust);
                // 重新排序
                List<Custom> customers = LetterUtil.sortAndGroupByLetter(getCustomList());
                getCustomList().clear();
                getCustomList().addAll(customers);
                break;
            }
            }
            DatabaseManager.getInstance().getCustomerDao().deleteCustomById(task.getResult().customerId);
            EventBus.getDefault().post(new CustomDelEvent(1));
            notifyListChanged(6);
            return null;
        });
    }

    /**
     * localOnly skips the server. Otherwise the server delete runs first and local removal uses
     * the customer it returns, so an empty reply leaves local data as it was and posts
     * CustomDelEvent(3).
     */
    public synchronized void deleteCustom(final Custom customer, final boolean localOnly) {
        if (localOnly) {
            removeCustomLocally(customer);
            return;
        }

        Task.callInBackground(() -> {
            CustomerStore customerStore = ServiceManager.fetchService(CustomerStore.class);
            CustomerDto customerDto = customerStore.deleteCustomer(String.valueOf(customer.customerId));
            return customerDto;
        }).continueWith(task -> {
            CustomerDto customerDto = task.getResult();
            if (customerDto != null && customerDto.customer != null) {
                removeCustomLocally(customerDto.customer);
            } else {
                EventBus.getDefault().post(new CustomDelEvent(3));
            }
            return null;
        });
    }


    /**
     * Only state 0 is filtered; the other codes used in this class (1, 2, 3, 4 and 6) are posted
     * even for an empty list.
     */
    private void notifyListChanged(int state) {
        // 列表为空时不发送刷新通知
        if (state == 0 && getCustomList().isEmpty()) {
            return;
        }
        EventBus.getDefault().post(new CustomerListChangeEvent(state));
    }

    /**
     * On success the server copy gets its pinyin name, is written with insertOrReplace, then is
     * read back by id, so the event carries the stored row with certs parsed when non-blank. The
     * in-memory sorted list is not rebuilt here. A missing reply posts CustomTypeEvent(3).
     */
    public synchronized void updateCustomType(final long customerId, final int customerType) {
        Task.callInBackground(() -> {
            CustomerStore customerStore = ServiceManager.fetchService(CustomerStore.class);
            CustomerDto customerDto = customerStore.updateCustomerType(String.valueOf(customerId), customerType);
            return customerDto;
        }).continueWith(task -> {
            CustomerDto customerDto = task.getResult();
            if (customerDto == null || customerDto.customer == null) {
                EventBus.getDefault().post(new CustomTypeEvent(3));
                return null;
            }
            customerDto.customer.initPingyingName();
            DatabaseManager.getInstance().getCustomerDao().insertOrReplaceInTx(customerDto.customer);
            Custom custom = DatabaseManager.getInstance().getCustomerDao().load(customerDto.customer.customerId);
            if (custom != null && StringUtils.isNotBlank(custom.certs)) {
                Type t = new TypeToken<List<CertInfo>>() {
                }.getType();
                List<CertInfo> certInfos = GsonUtils.fromJson(custom.certs, t);
                custom.certInfos = certInfos;
            }
            EventBus.getDefault().post(new CustomTypeEvent(custom, 1));
            return null;
        });
    }

    /**
     * Any reply that is not a usable success falls back to the stored copy, which may be null, and
     * posts it with state 3.
     */
    public synchronized void fetchCustomInfo(final long customerId) {
        Task.callInBackground(() -> {
            CustomerStore customerStore = ServiceManager.fetchService(CustomerStore.class);
            Response<CustomerDto> response = customerStore.getCustomer(String.valueOf(customerId));
            return response;
        }).continueWith(task -> {
            Response<CustomerDto> response = task.getResult();
            if (response == null) {
                Custom custom = DatabaseManager.getInstance().getCustomerDao().findByCustomerId(customerId);
                EventBus.getDefault().post(new CustomGetInfoEvent(custom, 3));
                return null;
            }
            if (response.isSuccessful()) {
                CustomerDto customerDto = response.body();
                if (customerDto != null && customerDto.customer != null) {
                    customerDto.customer.initPingyingName();
                    DatabaseManager.getInstance().getCustomerDao().saveCustom(customerDto.customer);
                    // Attaches the DAO session so lazy relations on the posted entity resolve like
                    // those of rows loaded from the database.
                    customerDto.customer.__setDaoSession(DatabaseManager.getInstance().getCustomerDao().getDaoSession());
                    EventBus.getDefault().post(new CustomGetInfoEvent(customerDto.customer, 1));
                    return null;
                }
                // Successful but empty reply: state 1 with no customer.
                EventBus.getDefault().post(new CustomGetInfoEvent(1));
            } else {
                Custom custom = DatabaseManager.getInstance().getCustomerDao().findByCustomerId(customerId);
                EventBus.getDefault().post(new CustomGetInfoEvent(custom, 3));
            }
            return null;
        });
    }

    public synchronized void fetchFollowList(final long customerId) {
        Task.callInBackground(() -> {
            CustomerStore customerStore = ServiceManager.fetchService(CustomerStore.class);
            // Only the first returned follow is kept, and hasMore marks that the reply held more
            // than one. Example: three items post the first with hasMore true, one item posts it
            // with hasMore untouched.
            FollowDTO followDTO = customerStore.getFollowList(customerId, 2, 1);
            return followDTO;
        }).continueWith(task -> {
            FollowDTO followDTO = task.getResult();
            Follow follow = null;
            // A faulted task, a null reply or empty data each post an event with a null follow.
            boolean fetchSucceed = !task.isFaulted() && followDTO != null && followDTO.data != null && !followDTO.data.isEmpty();
            if (fetchSucceed) {
                follow = followDTO.data.get(0);
            }
            if (fetchSucceed && followDTO.data.size() > 1) {
                follow.hasMore = true;
            }
            EventBus.getDefault().post(new CustomGetFollowEvent(fetchSucceed ? follow : null));
            return null;
        });
    }

    /**
     * Matches contact values exactly, not by prefix or substring, and only for the signed-in
     * account. An empty or null key still runs the query but posts an empty result carrying "".
     */
    public void searchCustomers(String key) {
        Task.forResult(key).continueWith(task -> {
            String condition = task.getResult() == null ? "" : task.getResult();
            List<ContactInfo> ls = DatabaseManager.getInstance().getContactInfoDao().queryBuilder()
                    .where(ContactInfoDao.Properties.Value.eq(condition))
                    .where(ContactInfoDao.Properties.SsoId.eq(AccountManager.getInstance().getAccount().ssoid))
                    .list();
            List<Custom> customByPhoneList = new ArrayList<>();
            if (StringUtils.isNotEmpty(condition)) {
                for (ContactInfo contactInfo : ls) {
                    // Each matching contact adds its linked customer, so a customer reached
                    // through two matching contacts is added twice.
                    Custom custom = contactInfo.getCustom();
                    if (custom != null) {
                        custom.initPingyingName();
                        Type t = new TypeToken<List<CertInfo>>() {
                        }.getType();
                        List<CertInfo> certInfos = GsonUtils.fromJson(custom.certs, t);
                        custom.certInfos = certInfos;
                        customByPhoneList.add(custom);
                    }
                }
            }
            SearchCustomerResult searchCustomerResult = new SearchCustomerResult(LetterUtil.sortAndGroupByLetter
                    (customByPhoneList), condition);
            EventBus.getDefault().post(new CustomerSearchEvent(searchCustomerResult));
            return null;
        });
    }

    /**
     * Reads straight from the database, not from the in-memory list, and is ignored until load2's
     * local pass has finished. The result, possibly null, is ordered with LetterUtil.ComparatorTop
     * and posted as CustomTypeListEvent.
     */
    public void loadCustomsByType(int type) {
        if (!loaded) {
            return;
        }
        Task.callInBackground(() -> {
            List<Custom> data = DatabaseManager.getInstance().getCustomerDao().loadCustomsByType(type);
            if (data != null && !data.isEmpty()) {
                for (Custom cust : data) {
                    if (GsonUtils.isValidJson(cust.certs)) {
                        Type t = new TypeToken<List<CertInfo>>() {
                        }.getType();
                        List<CertInfo> certInfos = GsonUtils.fromJson(cust.certs, t);
                        cust.certInfos = certInfos;
                    }
                }

            }
            if (data != null) {
                Collections.sort(data, new LetterUtil.ComparatorTop());
            }
            EventBus.getDefault().post(new CustomTypeListEvent(data));
            return null;
        });
    }

    /**
     * Returns the live list itself; the lock covers only reading the field, so a caller iterating
     * it shares it with reloadFromDatabase, which clears and refills it.
     */
    public synchronized List<Custom> getCustomList() {
        return customList;
    }

    /**
     * Loads the cached counts on first use, including after reset() has cleared them.
     */
    public CustomCount getCustomCount() {
        if (cachedCount == null) {
            cachedCount = CustomCount.getCacheCustomCount();
        }
        return cachedCount;
    }

    /**
     * Always rewrites the per-account cursor and its in-memory mirror; the full-update flag is
     * only ever set to 1 here, and nothing in this class clears it.
     */
    private void saveLastModifyTime(long modifyTime, boolean fullUpdate) {
        PreferenceManager.setData("customs_last_modify_4_47_0_" + AccountManager.getInstance().getAccount().ssoid, modifyTime);
        lastModifyTime = modifyTime;
        if (fullUpdate) {
            PreferenceManager.setData("customs_full_update_time_7_14_0_" + AccountManager.getInstance().getAccount().ssoid, 1l);
        }
    }

    /**
     * Follow edits share one pattern: the server call runs in the background and the result is
     * handled on the UI thread, where the failure toast is shown. Success posts a
     * CustomChangeEvent with a Custom carrying only customerId, plus FollowChangeSuccessEvent; no
     * local data is changed.
     */
    public void addFollow2(final long customerId, final String content, final long nextTime) {
        Task.callInBackground(() -> {
            Boolean result = ServiceManager.fetchService(CustomerStore.class).addFollow(customerId, content, nextTime);
            return result;
        }).continueWith(task -> {
            Boolean result = task.getResult();
            if (task.isFaulted() || result == null || !result) {
                ToastUtils.toastMessage(XRKApplicationLike.getInstance(), "保存失败，请重试");
            } else {
                Custom custom = new Custom();
                custom.customerId = customerId;
                EventBus.getDefault().post(new CustomChangeEvent(custom));
                EventBus.getDefault().post(new FollowChangeSuccessEvent());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Same flow as addFollow2, with followId naming the entry to change.
     */
    public void updateFollow2(final long customerId, final long followId, final String content, final long nextTime) {
        Task.callInBackground(() -> {
            Boolean result = ServiceManager.fetchService(CustomerStore.class).updateFollow(customerId, followId,
                    content, nextTime);
            return result;
        }).continueWith(task -> {
            Boolean result = task.getResult();
            if (task.isFaulted() || result == null || !result) {
                ToastUtils.toastMessage(XRKApplicationLike.getInstance(), "保存失败，请重试");
            } else {
                Custom custom = new Custom();
                custom.customerId = Long.valueOf(customerId);
                EventBus.getDefault().post(new CustomChangeEvent(custom));
                EventBus.getDefault().post(new FollowChangeSuccessEvent());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Same flow as addFollow2, but a failure shows a delete-failure toast instead of a
     * save-failure one.
     */
    public void deleteFollow2(final long customerId, final long followId) {
        Task.callInBackground(() -> {
            Boolean result = ServiceManager.fetchService(CustomerStore.class).deleteFollow(customerId, followId);
            return result;
        }).continueWith(task -> {
            Boolean result = task.getResult();
            if (task.isFaulted() || result == null || !result) {
                ToastUtils.toastMessage(XRKApplicationLike.getInstance(), "删除失败，请重试");
            } else {
                Custom custom = new Custom();
                custom.customerId = Long.valueOf(customerId);
                EventBus.getDefault().post(new CustomChangeEvent(custom));
                EventBus.getDefault().post(new FollowChangeSuccessEvent());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Writes only the top flag and topTime for the customer's id to the database on a background
     * thread, then posts CustomTypeTopEvent. There is no server call, and the in-memory list is
     * not re-sorted.
     */
    public synchronized void updateTop(Custom customer) {
        Task.forResult(customer).continueWith(task -> {
            DatabaseManager.getInstance().getCustomerDao()
                    .updateTop(task.getResult().customerId, task.getResult().top, task.getResult().topTime);
            EventBus.getDefault().post(new CustomTypeTopEvent());
            return null;
        }, Task.BACKGROUND_EXECUTOR);
    }

}
