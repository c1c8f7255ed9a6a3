/*
 * Keeps a map from company code to color string, built from a JSON theme file in the app cache
 * "theme" directory. Construction reads the last verified md5 from preferences and parses the
 * file. checkConfig compares that md5 with the ZdbTheme config and downloads from config.src when
 * needed. A finished download is kept only if its md5 matches, and then the md5 is saved and the
 * map rebuilt for getCompanyColor.
 */
package com.alveza.sixapp.modules.Theme;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.MD5Utils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.modules.Theme.entity.CompanyColor;
import com.alveza.sixapp.modules.Theme.entity.CompanyColorDTO;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ZdbThemeManager {

    private static volatile ZdbThemeManager instance = null;

    private String filePath;//配置文件存储路径
    /**
     * Read from the "zdb_theme_md5" preference, which is written only after a downloaded file's
     * md5 has matched the config.
     */
    private String md5;//本地配置md5
    private String fileName;//本地主题文件名称
    private final static String ZdbThemeMapJsonName = "xrk_theme_setting.json";//主题文件默认名称
    private Map<String,String> companyColorMap;

    //单例模式
    public ZdbThemeManager() {
        filePath = FileUtils.getAppCache(AppContext.getInstance(), "theme");
        fileName = filePath + ZdbThemeMapJsonName;
        companyColorMap = new HashMap<>();
        init();
    }

    public static ZdbThemeManager getInstance() {
        if (instance == null) {
            synchronized (ZdbThemeManager.class) {
                if (instance == null) {
                    instance = new ZdbThemeManager();
                }
            }
        }
        return instance;
    }


    private void init(){
        md5 = PreferenceManager.getStringData("zdb_theme_md5");
        analyTheme();
    }

    public void checkConfig(){
        ZdbTheme.Config config = ZdbTheme.getInstance().getConfig();
        // A download starts when the config has a non-empty md5 and either the stored md5 differs
        // or the cache directory is empty. For example, a matching md5 with the file present does
        // nothing, while a matching md5 with an empty directory downloads again.
        if (config != null && !StringUtils.isEmpty(config.md5)
                && !(config.md5.equals(md5) && !FileUtils.checkFileisEmpty(filePath))) {
            // The directory is cleared before the download, so a download that errors leaves no
            // file, while the in-memory map keeps its entries.
            FileUtils.deleteAllFile(filePath);
            FileDownloader.getImpl().create(config.src)
                    .setPath(fileName)
                    .setListener(new FileDownloadLargeFileListener() {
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
                            // On a match, init re-reads the preference just written and reparses
                            // the file. On a mismatch the file is removed and the stored md5 stays
                            // unchanged.
                            if (MD5Utils.md5File(new File(fileName)).equals(ZdbTheme.getInstance().getConfig().md5)){
                                PreferenceManager.setData("zdb_theme_md5",ZdbTheme.getInstance().getConfig().md5);
                                init();
                            }else{
                                FileUtils.deleteAllFile(filePath);
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    })
                    .start();
        }
    }


    private void analyTheme(){
        CompanyColorDTO companyColorDTO = GsonUtils.fromJson(FileUtils.getFileString(fileName), CompanyColorDTO.class);
        // The map is cleared only when parsing yields a company list, so a missing or unreadable
        // file keeps the earlier entries. With duplicate codes the last entry wins.
        if (companyColorDTO!=null && companyColorDTO.companies!=null){
            companyColorMap.clear();
            for (CompanyColor companyColor : companyColorDTO.companies) {
                companyColorMap.put(companyColor.code,companyColor.color);
            }
        }
    }

    public String getCompanyColor(String companyCode){
        // A code present with a null color returns null. Only an absent code falls back to the
        // fixed default string.
        if (companyColorMap.containsKey(companyCode)){
            return companyColorMap.get(companyCode);
        }
        return "#FF6430";
    }



}
