/*
 * Static helpers for notices, file uploads, share records, popup info and share counts. Most wrap
 * a single store call from ServiceManager in Task.callInBackground and return that Task, so errors
 * surface as a faulted Task. uploadCustomFile runs synchronously instead. getShareCountCount also
 * reports its outcome as a ShareCountEvent through the Dispatcher, besides the Task result.
 */
package com.alveza.sixapp.controller;

import bolts.Task;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.event.ShareCountEvent;
import com.alveza.sixapp.controller.event.UploadResultEvent;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.UserService;
import com.alveza.sixapp.data.net.dto.NoticeDto;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.domain.Dispatcher;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AppStore;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.domain.store.FileStore;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.SharedCount;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class CommonController extends BaseController {

    public static Task<NoticeDto> getRedRemindList() {
        return Task.callInBackground(() -> ServiceManager.fetchService(ConfigStore.class).getNoticeList());
    }

    /**
     * This is called directly rather than through Task.callInBackground, so the upload runs on the caller's
     * thread and IOException reaches the caller. The target is the avatar URL built from userId.
     */
    public static UploadResultEvent uploadCustomFile(long userId, String filePath) throws IOException {
        // The file is not checked for existence here; RequestBody only reads it when the body is
        // written.
        File file = new File(filePath);
        // The map mixes a plain ssoid string and a multipart file part under "file", and
        // FileStore.upload receives both together.
        HashMap<String,Object> map = new HashMap<>();
        map.put("ssoid", AccountManager.getInstance().getAccount().ssoid);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file); //Content-Disposition: form-data; name=“file"; filename=
        MultipartBody.Part mutiFile = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        map.put("file",mutiFile);
        String url = ApiConstants.avatarUrl(userId);
        return ServiceManager.fetchService(FileStore.class).upload(url, map);
    }

    /**
     * Unlike uploadCustomFile, the caller supplies both the URL and the form map, and the upload
     * runs in the background.
     */
    public static Task<UploadResultEvent> uploadFile(String url, HashMap<String, Object> map) {
        return Task.callInBackground(() -> ServiceManager.fetchService(FileStore.class).upload(url, map));
    }


    /**
     * Records a share through ReaderStore and yields the Article it returns; postShareRecord
     * records through AppStore instead and yields only a Boolean.
     */
    public static Task<Article> share2Xrk(String mediaType, String contentId, String channelId, String channelType) {
        return Task.callInBackground(() -> ServiceManager.fetchService(ReaderStore.class).recordShare(mediaType, contentId, channelId, channelType));
    }

    public static Task<Boolean> postShareRecord(String shareContentStyle, String contentId, String channelId) {
        return Task.callInBackground(() -> ServiceManager.fetchService(AppStore.class).recordShare(shareContentStyle, contentId, channelId));
    }

    public static Task<PopupInfoDTO> getQuestionnairesPopupInfo(int style){
        return Task.callInBackground(() -> ServiceManager.fetchService(AppStore.class).fetchQuestionnairesPopupInfo(style));
    }

    /**
     * The invite link and download counts of the signed-in user, posted as a ShareCountEvent:
     * state 1 with the data, state 3 when the request fails.
     */
    public static Task<SharedCount> getShareCountCount() {
        return Task.callInBackground(() -> {
            ShareCountEvent event = new ShareCountEvent();
            // Failure is the default, so a non-2xx reply, a 2xx reply with no body and an
            // IOException all dispatch state 3.
            event.state = 3;
            try {
                Response<SharedCount> response = API.create(UserService.class)
                        .getSharedCount(AccountManager.getInstance().getAccount().ssoid).execute();
                if (response.isSuccessful() && response.body() != null) {
                    event.state = 1;
                    event.data = response.body();
                }
            } catch (IOException e) {
                // Only IOException is caught; any other exception faults the Task before the
                // dispatch, so no event is posted in that case.
                event.msg = e.getMessage();
            }
            // The dispatch call is made from the background thread, not the UI thread.
            ServiceManager.fetchService(Dispatcher.class).dispatch(event);
            // This is null on failure, since data is only set on success.
            return event.data;
        });
    }
}
