/*
 * Drives a contact-import screen. It reads the phone's contacts, groups them by letter, marks each
 * one the signed-in user has already stored, and shows the list through InputCustomView. Saving is
 * handed to CustomsManager. Upload progress arrives as UploadContactStateEvent on the main thread,
 * where a loading dialog is shown or dismissed and the outcome is reported through the view or
 * toasts.
 */
package com.alveza.sixapp.custom.presenter;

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
import com.alveza.sixapp.presenter.NetBasePresenter;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.dao.ContactInfoDao;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.util.AddressUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputCustomPresent extends NetBasePresenter {

    private Context context;
    private InputCustomView view;

    /**
     * The cast throws ClassCastException unless the view also implements InputCustomView. The
     * Context is kept for reading contacts, dialogs and string resources.
     */
    public InputCustomPresent(IView iView,Context context) {
        super(iView);
        this.view = (InputCustomView) iView;
        this.context = context;
    }

     /**
      * Runs one count query per contact value, filtered by that value and the current user's
      * ssoid, and returns true at the first match. A null custom, or a null or empty contact list,
      * returns false without touching the database. It blocks on the database, which is why
      * loadCustoms calls it off the main thread.
      */
     public boolean hasSavedContact(Custom custom) {
        if(custom != null && custom.getContactInfos() != null && custom.getContactInfos().size()>0){
            for(ContactInfo info : custom.getContactInfos()) {
                if (DatabaseManager.getInstance().getContactInfoDao().queryBuilder()
                        .where(ContactInfoDao.Properties.Value.eq(info.getValue()))
                        .where(ContactInfoDao.Properties.SsoId.eq(AccountManager.getInstance().getUser().ssoid))
                        .count() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reading contacts, sorting them by letter and running the per-contact database checks all
     * happen inside the background callable. Only showCustoms, or showLoadError when that task
     * failed, runs in the continuation.
     */
    public void loadCustoms(){
        Task.callInBackground(new Callable<List<Custom>>() {

            @Override
            public List<Custom> call() throws Exception {
                List<Custom> customs = LetterUtil.sortAndGroupByLetter(AddressUtils.getContacts(context));
                // Each custom runs at least one database query, so the cost grows with the number
                // of contacts and their values.
                for(Custom custom : customs){
                    // isInput is set on the grouped list after sorting, so the flag follows each
                    // Custom into showCustoms.
                    custom.isInput = hasSavedContact(custom);
                }
                return customs;
            }

        }).continueWith(new Continuation<List<Custom>, Void>() {
            @Override
            public Void then(Task<List<Custom>> task) throws Exception {
               // Any exception from reading, sorting or querying faults the task. That ends in
               // showLoadError, and getResult is never read.
               if (task.isFaulted()) {
                   view.showLoadError();
                   return null;
               }
               view.showCustoms(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Hands the list straight to the CustomsManager singleton. This presenter keeps no copy.
     */
    public void saveCustoms(List<Custom> customs){
        CustomsManager.getInstance().saveCustoms(customs);
    }


    /**
     * MAIN thread mode is needed because the dialog and view calls touch UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadContactStateEvent(UploadContactStateEvent event) {
        switch (event.uploadState){
            case LOAD_START:
                // The loading dialog cannot be cancelled by back or by an outside tap, so it stays
                // until a later state calls dismissLoading.
                LoadingDialog dialog = LoadingDialog.showLoading(context, context.getString(R.string.upload_contacts_uploading));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                break;
            case NOTHING_UPLOAD:
                LoadingDialog.dismissLoading();
                view.showToast(R.string.upload_contacts_loaded);
                break;
            case LOAD_FAIL:
                view.showLoadError();
                break;
            case UPLOAD_FAIL:
                LoadingDialog.dismissLoading();
                view.showToast(R.string.upload_contacts_upload_fail);
                break;
            case UPLOAD_SUCC:
                LoadingDialog.dismissLoading();
                // A null data leaves only the dismissal, with no toast and no showUploadDone.
                if(event.data != null) {
                    // With 5 successes and 2 failures, this branch marks the upload done and
                    // formats both counts into the mixed-result message.
                    if (event.data.success > 0 && event.data.fails > 0) {
                        view.showUploadDone();
                        ToastUtils.toastMessage(context,
                                String.format(
                                        context.getResources().getString(R.string.upload_contacts_upload_suc_fail),
                                        event.data.success, event.data.fails));
                    } else if (event.data.fails == 0) {
                        view.showUploadDone();
                        view.showToast(R.string.upload_contacts_upload_done);
                    } else if (event.data.success == 0) {
                        view.showToast(R.string.upload_contacts_upload_fail);
                    }
                }
                break;
        }
    }
}
