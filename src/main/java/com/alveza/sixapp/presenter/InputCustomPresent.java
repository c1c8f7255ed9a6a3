/*
 * Presents the screen for importing phone-book contacts as customers. loadAddressCustoms reads the
 * device contacts on a background thread, converts them with LetterUtil and flags each one already
 * stored for the current user via isCustomInput. It then hands the list, or an error, to
 * InputCustomView on the UI thread. saveCustoms passes chosen entries to CustomsManager, and
 * UploadContactStateEvent messages arrive on the main thread, where they drive a loading dialog,
 * toasts and list refreshes.
 */
package com.alveza.sixapp.presenter;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.UploadContactStateEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.iview.InputCustomView;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.utils.LetterUtil;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.dao.ContactInfoDao;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.util.AddressUtils;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description:录入客户 present 类
 */
public class InputCustomPresent extends NetBasePresenter {
    private InputCustomView inputView;
    /**
     * Used to read contacts, build the loading dialog and resolve strings; it is held for the
     * presenter's lifetime.
     */
    private Context         context;

    public InputCustomPresent(IView view, Context context) {
        super(view);
        this.inputView = (InputCustomView) view;
        this.context = context;
    }

    /**
     * 根据通讯录联系人的联系方式判断该客户是否已录入
     */
    public boolean isCustomInput(Custom custom) {
        // A null custom, a null contact list or an empty contact list all count as not yet
        // imported.
        if (custom == null || custom.getContactInfos() == null || custom.getContactInfos().size
                () < 1) {
            return false;
        }
        boolean isUpload = false;
        // Runs one count query per contact entry, matching both the entry's value and the
        // logged-in user's ssoid, so a row stored under another account does not count. The method
        // returns on the first match, so a custom with entries A and B returns true after one
        // query if A is found.
        for (ContactInfo contactInfo : custom.getContactInfos()) {
            // 是否已经上传
            isUpload = DatabaseManager.getInstance().getContactInfoDao().queryBuilder()
                    .where(ContactInfoDao.Properties.Value.eq(contactInfo.getValue()), new WhereCondition[0])
                    .where(ContactInfoDao.Properties.Ssoid.eq(AccountManager.getInstance().getUser().ssoid),
                            new WhereCondition[0]).count() > 0;

            if (isUpload) {
                return true;
            }
        }
        return false;
    }

    public void loadAddressCustoms() {
        Task.callInBackground(new Callable<List<Custom>>(){
            @Override
            public List<Custom> call() throws Exception {
                return loadCustoms();
            }

            public List<Custom> loadCustoms() throws Exception {
                // isCustomInput runs a database query for each contact entry, which is why this
                // whole pass stays on the background thread.
                List<Custom> customs = LetterUtil.toCustoms(AddressUtils.getContacts(context));
                for (Custom custom : customs) {
                    custom.isInput = isCustomInput(custom);
                }
                return customs;
            }
        }).continueWith(new Continuation<List<Custom>, Void>() {
            @Override
            public Void then(Task<List<Custom>> task) throws Exception {
                onCustomsLoaded(task);
                return null;
            }

            public Void onCustomsLoaded(Task<List<Custom>> task) {
                // A fault from reading contacts or from the database lookups shows the load error
                // instead of the list; getResult is only read when there is no fault.
                if (task.isFaulted()) {
                    inputView.showLoadError();
                    return null;
                }
                inputView.showCustoms(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void saveCustoms(List<Custom> customs) {
        CustomsManager.getInstance().uploadCustoms(customs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadContactStateEvent(UploadContactStateEvent event) {
        switch (event.uploadState) {
            case LOAD_START:
                // The dialog cannot be dismissed by back or by an outside touch, so it stays until
                // a NOTHING_UPLOAD, UPLOAD_FAIL or UPLOAD_SUCC event calls hideLoading.
                LoadingDialog dialog = LoadingDialog.showLoading(context, context.getString(R.string
                        .upload_contacts_uploading));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                break;
            case NOTHING_UPLOAD:
                LoadingDialog.hideLoading();
                inputView.showToast(R.string.upload_contacts_loaded);
                break;
            case LOAD_FAIL:
                inputView.showLoadFail();
                break;
            case UPLOAD_FAIL:
                LoadingDialog.hideLoading();
                inputView.showToast(R.string.upload_contacts_upload_fail);
                break;
            case UPLOAD_SUCC:
                LoadingDialog.hideLoading();
                // A null payload only hides the dialog, with no toast and no refresh.
                if (event.data != null) {
                    // The counts pick the message. Success 3, fails 2 refreshes and shows both
                    // numbers. Success 5, fails 0 and success 0, fails 0 both take the fails == 0
                    // branch and refresh. Success 0, fails 4 only shows the failure toast, with no
                    // refresh.
                    if (event.data.success > 0 && event.data.fails > 0) {
                        inputView.refreshCustoms();
                        ToastUtils.toastMessage(context, String.format(context.getResources()
                                        .getString(R.string.upload_contacts_upload_suc_fail),
                                event.data.success, event.data.fails));
                    } else if (event.data.fails == 0) {
                        inputView.refreshCustoms();
                        inputView.showToast(R.string.upload_contacts_upload_done);
                    } else if (event.data.success == 0) {
                        inputView.showToast(R.string.upload_contacts_upload_fail);
                    }
                }
                break;
            default:
                break;
        }
    }
}
