/*
 * Handles file transfers over a FileService client: downloads return the raw response body,
 * general uploads turn a map of values into multipart parts and report the outcome in an
 * UploadResultEvent, and the agent photo upload saves the new photo URL and state and then
 * dispatches a PersonalPhotoUploadEvent. Every call runs synchronously through execute(), and
 * upload progress is expressed with the integer state codes declared at the top of the class.
 */
package com.alveza.sixapp.data.imp;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.PersonalPhotoUploadEvent;
import com.alveza.sixapp.controller.event.UploadResultEvent;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.FileService;
import com.alveza.sixapp.domain.store.FileStore;
import com.alveza.sixapp.entity.Avatar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class FileStoreImp extends Store implements FileStore {

    /**
     * State codes written into upload events and into the stored photo state.
     */
    private static final int UPLOAD_SUCCESS = 2;
    private static final int UPLOAD_FAIL = 3;

    public static final int UPLOAD_EMPTY = 0;
    public static final int UPLOAD_PROCESSING = 1;

    /**
     * Turns each map entry into one part: a ready Part is kept, a File is sent as octet-stream
     * under the field name file with its own file name, and any other value is cast to String, so
     * a value of another type throws ClassCastException. HashMap iteration fixes no order for the
     * parts.
     */
    private List<MultipartBody.Part> convert2Parts(HashMap<String, Object> paramMap) {
        if (paramMap == null) {
            return null;
        }
        List<MultipartBody.Part> params = new ArrayList<>();
        MediaType type = MediaType.parse("application/octet-stream");
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            if (entry.getValue() instanceof MultipartBody.Part) {
                params.add((MultipartBody.Part) entry.getValue());
            } else if (entry.getValue() instanceof File) {
                RequestBody body = RequestBody.create(type, (File) entry.getValue());
                // Several File entries all share the field name file and differ only by file name.
                params.add(MultipartBody.Part.createFormData("file", ((File) entry.getValue()).getName(), body));
            } else {
                params.add(MultipartBody.Part.createFormData(entry.getKey(), (String) entry.getValue()));
            }
        }
        return params;
    }

    @Override
    public ResponseBody download(String url) throws IOException {
        return API.create(FileService.class).download(url).execute().body();
    }

    @Override
    public UploadResultEvent upload(String url, HashMap<String, Object> map) throws IOException {
        UploadResultEvent uploadResultEvent = new UploadResultEvent();
        // A null or empty map is reported as UPLOAD_FAIL without sending any request.
        if (map != null && !map.isEmpty()) {
            List<MultipartBody.Part> params = convert2Parts(map);
            Response<ResponseBody> response = API.create(FileService.class).upload(url, params).execute();
            if (response == null) {
                uploadResultEvent.state = UPLOAD_FAIL;
            } else if (response.isSuccessful()) {
                // A 2xx response is marked UPLOAD_PROCESSING, and its whole body is read into data
                // as a string.
                uploadResultEvent.state = UPLOAD_PROCESSING;
                uploadResultEvent.data = response.body().string();
            } else {
                // For a non-2xx status the HTTP code and message are copied into the event so the
                // caller can show them.
                uploadResultEvent.state = UPLOAD_FAIL;
                uploadResultEvent.error = response.code();
                uploadResultEvent.msg = response.message();
            }
        } else {
            uploadResultEvent.state = UPLOAD_FAIL;
        }
        return uploadResultEvent;
    }

    @Override
    public Avatar uploadPhotoOfAgent(File file) throws IOException {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The photo is always sent as part file0 named image.jpg, whatever the source file is
        // called.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file0", "image.jpg", requestBody);
        Response<Avatar> response = API.create(FileService.class).uploadAvatarOfUser(part).execute();
        PersonalPhotoUploadEvent avatarEvent = new PersonalPhotoUploadEvent();
        if (response.isSuccessful()) {
            Avatar data = response.body();
            // Success needs both a body and a half-header avatar; only then are the URL and
            // success state saved to AccountManager and preferences and the success event
            // dispatched.
            if (data != null && data.getHalf_header_avatar() != null) {
                String url = data.getHalf_header_avatar().getFile_url();
                AccountManager.getInstance().saveField(AccountManager.NameKey.HALFPHOTOURL, url);
                AccountManager.getInstance().saveField(AccountManager.NameKey.HALFPHOTOSTATE, UPLOAD_SUCCESS);
                PreferenceManager.setData("personal_photo_upload_state", UPLOAD_SUCCESS);
                avatarEvent.state = UPLOAD_SUCCESS;
                avatarEvent.url = url;
                Store.dispatch(avatarEvent);
                return data;
            }
        }

        // Every other outcome dispatches a failure event and returns null, while an IOException
        // from execute leaves the method before any event is sent.
        avatarEvent.state = UPLOAD_FAIL;
        Store.dispatch(avatarEvent);
        return null;
    }
}
