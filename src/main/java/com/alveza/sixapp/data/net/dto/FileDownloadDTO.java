/*
 * Keeps a record of downloaded files, as name and URL pairs, in the database cache under the key
 * file_download_relationship. setFileDownloadDTO loads the whole record, adds, updates or removes
 * one entry, and writes it back. refreshData checks a file on disk against that record. Each call
 * reloads from the cache; nothing is held in memory between calls.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.entity.FileDownload;
import com.alveza.sixapp.store.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadDTO {

    @SerializedName("download_list")
    private List<FileDownload> downloadList;

    private static FileDownloadDTO getFileDownloadDTO() {
        String json = DatabaseManager.getInstance().getCacheDao().getCache("file_download_relationship", false);

        if (StringUtils.isEmpty(json)) {
            return null;
        }

        return GsonUtils.fromJson(json, FileDownloadDTO.class);
    }

    /**
     * True only when an entry matches both name and URL; an entry with the same name but another
     * URL counts as not downloaded.
     */
    private static boolean isDownloaded(String name, String url) {
        FileDownloadDTO fileDownloadDTO = getFileDownloadDTO();

        if (fileDownloadDTO != null && fileDownloadDTO.downloadList != null && !fileDownloadDTO.downloadList.isEmpty()) {
            for (FileDownload fileDownload : fileDownloadDTO.downloadList) {
                if (fileDownload != null && StringUtils.isNotEmpty(fileDownload.name) && fileDownload.name.equals(name)
                        && StringUtils.isNotEmpty(fileDownload.url) && fileDownload.url.equals(url)) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Example: the record holds (a, u1). A call with (a, u2, p) where p exists finds no exact
     * match and deletes p. A call with (a, u1, p) where p is missing passes an empty URL to drop
     * entry a.
     */
    public static void refreshData(String name, String url, String filePath) {
        if (!isDownloaded(name, url)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                setFileDownloadDTO(name, "");
            }
        }

    }

    private static void save(FileDownloadDTO fileDownloadDTO) {
        if (fileDownloadDTO == null) {
            return;
        }

        // Writes the whole record back under the same key that getFileDownloadDTO reads.
        DatabaseManager.getInstance().getCacheDao().saveCache(fileDownloadDTO, "file_download_relationship", false);

    }

    public static void setFileDownloadDTO(String name, String url) {
        FileDownloadDTO fileDownloadDTO = getFileDownloadDTO();

        if (fileDownloadDTO != null && fileDownloadDTO.downloadList != null && !fileDownloadDTO.downloadList.isEmpty()) {
            for (FileDownload fileDownload : fileDownloadDTO.downloadList) {
                if (fileDownload.name.equals(name)) {

                    if (StringUtils.isNotEmpty(url)) {
                        fileDownload.url = url;
                    } else {
                        // Removing inside the for-each is followed at once by save and return, so
                        // iteration never continues over the changed list.
                        fileDownloadDTO.downloadList.remove(fileDownload);
                    }

                    save(fileDownloadDTO);

                    return;
                }
            }

            FileDownload fileDownloadNew = new FileDownload(name, url);
            fileDownloadDTO.downloadList.add(fileDownloadNew);

            save(fileDownloadDTO);

        } else {
            if (fileDownloadDTO == null) {
                fileDownloadDTO = new FileDownloadDTO();
            }
            if (fileDownloadDTO.downloadList == null) {
                fileDownloadDTO.downloadList = new ArrayList<>();
            }
            // Always true here, because this branch runs only with a null or empty list, so the
            // given pair becomes the first entry.
            if (fileDownloadDTO.downloadList.isEmpty()) {
                FileDownload fileDownload = new FileDownload(name, url);
                fileDownloadDTO.downloadList.add(fileDownload);
            }

            save(fileDownloadDTO);
        }


    }
}
