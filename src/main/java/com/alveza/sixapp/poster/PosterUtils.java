/*
 * Keeps a poster clock font on disk that matches the MD5 given in the stored poster config, and
 * handles choosing and submitting the user's employment date. downloadFontIfNeeded downloads into
 * a temp file and only moves it over the final font once its hash matches. getValidFontFile checks
 * the final file against the current config again before handing it out. showEmploymentDatePicker
 * wraps the caller's listener so that no date after today can be picked. submitEmployDate sends
 * the chosen date in the background, then on the UI thread stores it in the account and reports
 * the outcome.
 */
package com.alveza.sixapp.poster;

import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.Toast;

import bolts.Task;

import com.alveza.base.download.DownloadTaskManager;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.MD5Utils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.common.BusinessException;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.ui.dialog.SimpleDatePickerDialog;
import com.alveza.sixapp.ui.dialog.SimpleDatePickerDialog.OnPickerDialogListener;
import com.alveza.sixapp.util.ToastUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PosterUtils {

    public static final String FONT_DIR = Cache.getPosterConfigFileDirectory();
    public static final String TEMP_FONT_NAME = "clockFont_temp.ttf";
    /**
     * The temp and final fonts sit in the same directory, so a verified download can be moved into
     * place with renameTo.
     */
    public static final String TEMP_FONT_PATH = FONT_DIR + TEMP_FONT_NAME;
    public static final String FONT_PATH = FONT_DIR + "clockFont.ttf";
    /**
     * Set when a check starts. Cleared on each early return, after the completed handler's
     * background step, and on error, so a call made while it is true does nothing.
     */
    private static volatile boolean downloading;

    public static void downloadFontIfNeeded() {
        if (downloading) return;
        downloading = true;
        final PosterConfig.Info info = PosterConfig.loadConfig();
        if (info == null || info.font == null) {
            downloading = false;
            return;
        }
        File file = new File(FONT_PATH);
        // If a font is already present and its MD5 equals the configured one, no download is
        // needed.
        if (file.exists() && MD5Utils.md5File(file).equals(info.font.md5)) {
            downloading = false;
            return;
        }
        // Clears any temp file left by an earlier download before the new one writes to that name.
        FileUtils.deleteFile_2(TEMP_FONT_PATH);
        DownloadTaskManager.getInstance().addTask(info.font.url, FONT_DIR, TEMP_FONT_NAME, true, new DownloadTaskManager.DownloadListener() {
            @Override
            public void prepare() {
            }

            @Override
            public void progress(int completed) {
            }

            @Override
            public void paused() {
            }

            @Override
            public void completed(boolean isAlreadyExist) {
                // Hashing runs off the calling thread. continueWith runs whether or not the check
                // or rename threw, so the flag is reset after every completed download.
                Task.callInBackground(()->{
                    // If the hash does not match, the current font is left untouched and the bad
                    // temp file stays until the next call deletes it.
                    if (MD5Utils.md5File(new File(TEMP_FONT_PATH)).equals(info.font.md5)) {
                        // The old font is deleted first so the verified temp file can take its
                        // name.
                        FileUtils.deleteFile_2(FONT_PATH);
                        new File(TEMP_FONT_PATH).renameTo(new File(FONT_PATH));
                    }
                    return null;
                }).continueWith((task)->{
                    downloading = false;
                    return null;
                });
            }

            @Override
            public void error(Throwable e) {
                // Clearing the flag on failure lets a later call retry the download.
                downloading = false;
            }
        });
    }

    /**
     * 获取校验过的字体文件
     * @return
     */
    public static File getValidFontFile() {
        // The config is reloaded on every call, so a new md5 in preferences makes an older
        // downloaded font invalid.
        PosterConfig.Info info = PosterConfig.loadConfig();
        File file = new File(FONT_PATH);
        if (info != null && info.font != null
                && file.isFile()
                && file.exists()
                && MD5Utils.md5File(new File(FONT_PATH)).equals(info.font.md5)) {
            return file;
        }
        return null;
    }

    /**
     * 显示入司日期选择器
     * @param context
     * @param selectedDate 默认选择的日期
     * @param pickerListener
     * @return
     */
    public static SimpleDatePickerDialog showEmploymentDatePicker(Context context, String selectedDate,
                                                                  OnPickerDialogListener pickerListener) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDatePickerDialog dialog = new SimpleDatePickerDialog(context);
        long employDateMillis = AccountManager.getInstance().getAccount().employmentDate;
        // The initial selection comes from selectedDate if it is given, else from the account's
        // employment date if it is positive, else two years before now. For example, "" with
        // employmentDate 0 opens on today minus two years. A selectedDate that fails to parse
        // leaves the dialog on its own default.
        if (!TextUtils.isEmpty(selectedDate)) {
            try {
                Date date = sdf.parse(selectedDate);
                if (date != null) {
                    dialog.setSelectedMillis(date.getTime());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            if (employDateMillis > 0) {
                dialog.setSelectedMillis(employDateMillis);
            } else {
                Calendar calendar = Calendar.getInstance();
                //默认显示两年前的日期
                calendar.add(Calendar.YEAR, -2);
                dialog.setCalendar(calendar);
            }
        }
        dialog.setListener(new OnPickerDialogListener() {
            @Override
            public void onPickerReady(DatePicker datePicker) {
                // Caps the picker at the current time before passing it to the caller's optional
                // listener.
                datePicker.setMaxDate(new Date().getTime());
                if (pickerListener != null) {
                    pickerListener.onPickerReady(datePicker);
                }
            }

            @Override
            public void onDateConfirmed(String date) {
                if (pickerListener != null) {
                    pickerListener.onDateConfirmed(date);
                }
            }

            @Override
            public void onDateChanged2(String date) {
                if (pickerListener != null) {
                    pickerListener.onDateChanged2(date);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 提交入司日期
     * @param context
     * @param selectedDate
     * @param callback
     */
    public static void submitEmployDate(Context context, String selectedDate, SubmitEmployDateCallback callback) {
        // An empty date only shows a toast, and no callback method is called.
        if (TextUtils.isEmpty(selectedDate)) {
            Toast.makeText(context, "日期不能为空", Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.showLoading(context);
            if (callback != null) {
                callback.onSubmitStart();
            }
            // The continuation runs on Task.UI_THREAD_EXECUTOR, so hiding the loader, the toasts,
            // the account update and the callback all happen on the main thread.
            Task.callInBackground(()-> ServiceManager.fetchService(UserStore.class).setEmploymentDate(selectedDate)).continueWith((task)->{
                ToastUtil.hideLoading();
                if (task.isFaulted()) {
                    String msg = null;
                    Exception error = task.getError();
                    // A BusinessException with this retCode gets its own message. Every other
                    // failure shows the generic one.
                    if (error instanceof BusinessException && "42060001".equals(((BusinessException) error).retCode)) {
                        msg = "您的时光机太快了，请重新选择！";
                    }
                    Toast.makeText(context, TextUtils.isEmpty(msg)? "提交失败"
                            : msg, Toast.LENGTH_SHORT).show();
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // The stored value is the chosen day's midnight in milliseconds, the same form
                    // read from employmentDate when the picker opens.
                    Date employmentDate = sdf.parse(selectedDate);
                    if (employmentDate != null) {
                        AccountManager.getInstance().saveField(AccountManager.NameKey.EMPLOYMENT_DATE,
                                employmentDate.getTime());
                    }
                }
                if (callback != null) {
                    // Reported after the loading indicator is hidden, for both outcomes; success
                    // is the negation of task.isFaulted().
                    callback.onSubmitResult(!task.isFaulted());
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * onSubmitStart fires after the loading indicator appears and before the request is sent.
     * onSubmitResult fires after it is hidden.
     */
    public interface SubmitEmployDateCallback {

        void onSubmitStart();

        void onSubmitResult(boolean isSuccess);
    }
}
