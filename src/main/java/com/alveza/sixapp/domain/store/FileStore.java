/*
 * Declares file transfer: download hands back the okhttp ResponseBody, which the caller owns and
 * must close; upload posts a map body and yields an event; the photo upload returns an Avatar.
 */
package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.controller.event.UploadResultEvent;
import com.alveza.sixapp.entity.Avatar;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

public interface FileStore {


    ResponseBody download(String url) throws IOException;

    UploadResultEvent upload(String url, HashMap<String, Object> body) throws IOException;

    /**
     * 上传头像
     *
     * @param file
     * @return
     * @throws IOException
     */
    Avatar uploadPhotoOfAgent(File file) throws IOException;
}
