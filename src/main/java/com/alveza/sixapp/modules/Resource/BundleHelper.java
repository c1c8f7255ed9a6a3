/*
 * Manages one downloadable bundle of local web resources, keeping an unpacked copy in the app
 * cache and answering WebView requests from it. init either parses the cached copy, when the MD5
 * saved in preferences matches the bundle's and the folder check passes, or downloads the zip,
 * checks its MD5, unpacks it, saves the MD5, notifies the server and then parses. Parsing fills a
 * URL-to-entry map that the lookup methods consult, and a static cleanup removes folders of
 * unknown bundle ids.
 */
package com.alveza.sixapp.modules.Resource;

import android.os.Build;
import android.webkit.WebResourceResponse;

import bolts.Task;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.MD5Utils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.TaskService;
import com.alveza.sixapp.data.net.dto.ResourceMapDTO;
import com.alveza.sixapp.entity.ResourceMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

class BundleHelper {

    public final int OUTLINE_RESOURCE_TYPE = 0;
    public static final int REACT_NATIVE_RESOURCE_TYPE = 1;

    private String resourceSubDirName;
    private final Resource.Bundle mBundle;
    /**
     * False makes init do nothing and the id and entrance getters return an empty string; it also
     * turns false when a downloaded zip fails the MD5 check.
     */
    private boolean mIsValid;
    private String mCacheMd5;

    private static final String ResourceZipCacheFileName = "RecourceZipCache";
    private static final String ResourceCacheFileName = "RecourceCache";
    private static final String ResourceMapJsonName = "map.json";
    private static String FileResourcePath = FileUtils.getAppCache(AppContext.getInstance(),ResourceCacheFileName);
    /**
     * Keyed by URL from map.json; stays empty until analysisResource succeeds, so lookups miss
     * while a download is still running.
     */
    private Map<String,ResourceMap> netResourceMap = new HashMap<>();
    private String fileZipsPath = FileUtils.getAppCache(AppContext.getInstance(), ResourceZipCacheFileName);

    public BundleHelper(Resource.Bundle bundle) {
        mBundle = bundle;
        // Only valid bundles of type 0 are served; the null check must come first because isValid
        // is called on the bundle.
        mIsValid = mBundle != null && mBundle.isValid() && bundle.type == OUTLINE_RESOURCE_TYPE;
        if (mIsValid) {
            // The preference key includes the bundle id, so each bundle tracks its own last
            // unpacked MD5.
            mCacheMd5 = PreferenceManager.getStringData(getMd5Key());
        }
    }

    private String getMd5Key() {
        return mIsValid ? "net_rescource_md5" + mBundle.id : "";
    }

    /**
     * 获取Bundle的ID
     */
    public String getId(){
        return mIsValid ? mBundle.id : "";
    }

    /**
     * 获取网页的入口链接
     * 用于标记不同的网页
     */
    public String getEntranceUrl(){
        return mIsValid ? mBundle.entranceUrl : "";
    }

    public void init() {
        if (mIsValid) {
            // For example, a config whose md5 differs from the one saved at the last unpack forces
            // a fresh download.
            if (mBundle.md5.equals(mCacheMd5) && !FileUtils.checkFileisEmpty(getResourcePath())){
                analysisResource();
            } else {
                downloadZip();
            }
        }
    }

    public boolean containResource(String url){
        return netResourceMap.containsKey(url);
    }

    /**
     * Callers must check containResource first, since an unknown URL leaves map null.
     */
    public WebResourceResponse createWebResourceResponse(String url){
        ResourceMap map = netResourceMap.get(url);
        String route = map.route;
        WebResourceResponse response;
        try {
            // The file path is the bundle folder, then its single unpacked top folder, then the
            // route from map.json.
            String newRoute = getResourcePath() + getResourceFileName() + File.separator +
                    route;
            response = new WebResourceResponse(map.type, "UTF-8", new FileInputStream
                    (new File(newRoute)));
            // setResponseHeaders needs API 21; the headers allow cross-origin GET reads of the
            // local file.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> responseHeader = new HashMap<String, String>();
                responseHeader.put("Access-Control-Allow-Origin", "*");
                responseHeader.put("Access-Control-Allow-Methods", "GET");
                response.setResponseHeaders(responseHeader);
            }
        } catch (FileNotFoundException e) {
            response = null;
        }
        return response;
    }

    private void downloadZip() {
        FileDownloader.getImpl().create(mBundle.link).setPath(getZipName())
                .setForceReDownload(true).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                File zipFile = new File(getZipName());
                String nowMd5 = MD5Utils.md5File(zipFile);
                if (nowMd5.equals(mBundle.md5)) {
                    try {
                        // Old files are removed first because getResourceFileName picks the first
                        // entry in the folder, and a leftover folder could be chosen.
                        FileUtils.deleteAllFile(getResourcePath());
                        FileUtils.upZipFileDir(zipFile, getResourcePath());
                        // The MD5 is saved only after unzipping succeeds, so a failed unzip leaves
                        // the old value and the next init downloads again.
                        PreferenceManager.setData(getMd5Key(), nowMd5);
                        FileUtils.deleteFile_2(getZipName());
                        // The server notification runs on a background thread; its Task is not
                        // observed, so its failures do not affect loading.
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                TaskService taskService = API.create(TaskService.class);
                                taskService.notify(mBundle.notifyUrl, mBundle.id).execute();
                                return null;
                            }
                        });
                        analysisResource();
                    } catch (IOException e) {
                        CrashReport.postCatchedException(e);
                    }
                } else {
                    mIsValid = false;
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
    }

    /**
     * Reads map.json from the unpacked folder and adds each entry by URL, so a repeated URL keeps
     * the last entry. Any failure, such as a missing file or bad JSON, goes to the crash reporter
     * and leaves the map unchanged.
     */
    private void analysisResource() {
        try {
            String filePath = getResourcePath() + getResourceFileName() + File.separator +
                    ResourceMapJsonName;
            String json = FileUtils.getFileString(filePath);
            ResourceMapDTO resourceMapDTO = GsonUtils.fromJson(json, ResourceMapDTO.class);
            if (resourceMapDTO != null && resourceMapDTO.resourceMaps != null) {
                for (ResourceMap map : resourceMapDTO.resourceMaps) {
                    netResourceMap.put(map.url, map);
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

    }

    private String getResourcePath() {
        return FileResourcePath + mBundle.id + File.separator;
    }

    /**
     * Caches the first name listed in the bundle folder, expecting the archive to unpack into one
     * top folder; it stays null while the folder is missing or empty.
     */
    private String getResourceFileName() {
        if (StringUtils.isEmpty(resourceSubDirName)) {
            File fileDir = new File(getResourcePath());
            if (fileDir.exists()) {
                String[] fileNames = fileDir.list();
                if(fileNames != null && fileNames.length > 0){
                    resourceSubDirName = fileNames[0];
                }
            }
        }
        return resourceSubDirName;
    }

    private String getZipName() {
        return fileZipsPath + mBundle.id + ".zip";
    }

    /**
     * Deletes every entry under the resource base folder whose name is not in bundleIds; for ids
     * {a} and folders a and b, only b goes. A null or empty set deletes nothing.
     */
    public static void clearUselessFiles(final Set<String> bundleIds){
        if (bundleIds == null || bundleIds.isEmpty()) {
            return;
        }
        File dir = new File(FileResourcePath);
        if (dir.exists()) {
            File[] fileNames = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return !bundleIds.contains(name);
                }
            });
            if (fileNames == null || fileNames.length <= 0) {
                return;
            }
            for (File file : fileNames) {
                FileUtils.deleteDirectory(file.getAbsolutePath());
            }
        }
    }

}
