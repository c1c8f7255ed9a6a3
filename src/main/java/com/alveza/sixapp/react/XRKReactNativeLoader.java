/*
 * Keeps React Native bundles unpacked in the app cache. loadBundles starts two background tasks
 * with no order between them: one copies the zips listed in the asset file bundles.json and unzips
 * them, the other runs updateBundle for each remote bundle of type 1. An update rebuilds the
 * bundle zip by applying a downloaded patch to the common zip from assets, checks its MD5 against
 * bundleMd5, then unzips it into the bundle's directory. Each bundle's directory is named by the
 * MD5 of its entranceUrl, and the entry file inside is index.android.bundle.
 */
package com.alveza.sixapp.react;

import android.content.Context;

import bolts.Task;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.MD5Utils;
import com.alveza.patch.PatchHelper;
import com.alveza.sixapp.modules.Resource.Resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Load React-Native JSBundle files from local zip files within assets folder.
 */

public class XRKReactNativeLoader {
    /**
     * Cache subfolder holding downloaded patches, one per bundle id.
     */
    private static final String PATCH_CACHE_DIR = "RNBundlePatchCache";
    /**
     * Cache subfolder holding the common zip, bundle zips and the unpacked bundle directories.
     */
    private static final String BUNDLE_CACHE_DIR = "RNBundle";

    private final Context context;

    /**
     * Instances come only from loadBundles.
     */
    private XRKReactNativeLoader(Context context) {
        this.context = context;
    }

    public void updateBundle(final Resource.Bundle bundle) {
        // A patch already on disk whose MD5 matches bundle.md5 is reused without download, and
        // applied only when the bundle is not yet unpacked.
        if (isPatchValid(bundle)){
            if (!isBundleExtracted(bundle))
                createPatchTask(bundle, getPatchFile(bundle));
        } else {
            // Otherwise the patch is fetched from bundle.link, overwriting any file at the patch
            // path, with up to two automatic retries.
            FileDownloader.getImpl().create(bundle.link).setPath(getPatchDownloadPath(bundle)).setForceReDownload(true).setAutoRetryTimes(2)
                    .setListener(new FileDownloadListener () {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }
                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtil.e("RNLoader", "patch downloading...");
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The downloaded patch is applied at once; the check that guards the
                            // result is the bundleMd5 comparison inside createPatchTask.
                            createPatchTask(bundle, new File(task.getTargetFilePath()));
                            LogUtil.d("RNLoader", "patch download success!");

                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {}
                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {}

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            // A warning, such as the same task already running, makes the task
                            // reusable instead of failing it.
                            task.reuse();
                        }
                    }).start();
        }
    }

    /**
     * Runs off the main thread; the Boolean is false when the rebuilt zip's MD5 differs from
     * bundleMd5 or the directory cannot be made, and an exception faults the task.
     */
    private Task createPatchTask(final Resource.Bundle bundle, final File patchFile) {
        return Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The rebuilt zip is written at the bundle's zip path, next to its directory.
                File newBinFile = applyPatch(getBundleZipFile(bundle), getCommonBundleZip(), patchFile);
                if (bundle.bundleMd5 == null || !bundle.bundleMd5.equals(MD5Utils.md5File(newBinFile))) return false;
                File newBundleDir = new File(getBundleDir(bundle));
                // Old contents are cleared first so files from an earlier version do not mix with
                // the new ones.
                if (newBundleDir.exists()){
                    FileUtils.deleteAllFile(newBundleDir.getAbsolutePath());
                }
                // Accepts both outcomes of deleteAllFile: the emptied directory remaining, or it
                // being gone and created again.
                if (newBundleDir.exists() || newBundleDir.mkdir()){
                    FileUtils.upZipFileDir(newBinFile, newBundleDir.getAbsolutePath());
                    // The zip is deleted only once index.android.bundle exists, so a failed unzip
                    // leaves the archive on disk.
                    if (isBundleExtracted(bundle)) {
                        newBinFile.delete();
                    }
                    LogUtil.e("RN", "patch success!");
                    return true;
                }
                return false;
            }
        });
    }

    // Rebuilds the bundle zip from the common zip and the patch file
    private File applyPatch(File bundleZipFile, File commonFile, File patchFile) throws IOException {
        // PatchHelper takes the common zip as the old file, the bundle zip path as the output and
        // the patch; the returned file is that output, or null if any input is null.
        if (null != bundleZipFile
                && null != commonFile
                && null != patchFile){
            PatchHelper.patch(commonFile.getAbsolutePath(), bundleZipFile.getAbsolutePath(), patchFile.getAbsolutePath());
        } else {
            bundleZipFile = null;
        }
        return bundleZipFile;
    }

    private boolean isPatchValid(Resource.Bundle bundle){
        File patchFile = getPatchFile(bundle);
        // bundle.md5 is the expected hash of the patch itself, not of the resulting bundle.
        return patchFile.exists() && bundle.md5.equals(MD5Utils.md5File(patchFile));
    }

    public boolean hasBundleArchive(Resource.Bundle bundle){
        File bundleArchive = getBundleZipFile(bundle);
        return bundleArchive.exists();
    }

    public boolean isBundleExtracted(Resource.Bundle bundle){
        File bundleFile = getBundleFile(bundle);
        return bundleFile.exists();
    }

    private String getPatchDownloadPath(Resource.Bundle bundle){
        String patchDir = FileUtils.getAppCache(context, PATCH_CACHE_DIR);
        // The patch is named by bundle id, e.g. id 7 gives 7.zip in the patch cache folder.
        return patchDir + bundle.id + ".zip";
    }

    public String getBundleDir(Resource.Bundle bundle){
        String bundleDir = FileUtils.getAppCache(context, BUNDLE_CACHE_DIR);
        // Keyed on the MD5 of entranceUrl, so each entry url maps to one fixed directory across
        // versions.
        return bundleDir + MD5Utils.MD5(bundle.entranceUrl);
    }

    public File getBundleFile(Resource.Bundle bundle) {
        String bundleDir = getBundleDir(bundle);
        String bundleFile = bundleDir + File.separator + "index.android.bundle";
        return new File(bundleFile);
    }

    private File getPatchFile(Resource.Bundle bundle){
        return new File(getPatchDownloadPath(bundle));
    }

    private File getBundleZipFile(Resource.Bundle bundle){
        String bundleDir = FileUtils.getAppCache(context, BUNDLE_CACHE_DIR);
        String fileName = MD5Utils.MD5(bundle.entranceUrl);
        return new File(bundleDir + fileName + ".zip");
    }

    /**
     * Copied out of assets on first use and reused from the cache afterwards.
     */
    private File getCommonBundleZip() throws IOException {
        String bundle_dir = FileUtils.getAppCache(context, BUNDLE_CACHE_DIR);
        String fileName = "common.android.zip";
        File file = new File(bundle_dir+fileName);
        if (!file.exists()){
            FileUtils.writeFile(context.getAssets().open(fileName), file);
        }
        return file;
    }

    private void extractBundleFromAssets(final Resource.Bundle bundle) throws IOException {
        File bundleZipFile = getBundleZipFile(bundle);
        // Asset copies happen only when neither the zip nor the unpacked bundle exists, so a
        // bundle already updated from a patch is not replaced by the asset version.
        if (!bundleZipFile.exists() && !isBundleExtracted(bundle)){
            // The asset must be named by the same MD5 of entranceUrl followed by ".zip".
            FileUtils.writeFile(context.getAssets().open(MD5Utils.MD5(bundle.entranceUrl)+".zip"),
                    bundleZipFile);
            if (bundleZipFile.exists()){
                FileUtils.upZipFileDir(bundleZipFile, getBundleDir(bundle));
                if (isBundleExtracted(bundle)) {
                    bundleZipFile.delete();
                }
            }
        }
    }

    private void loadAssetBundles() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The list is parsed with Gson into BundlesList; closing the reader also closes
                // the asset stream.
                InputStream bundleListStream = context.getAssets().open("bundles.json");
                InputStreamReader bundleListReader = new InputStreamReader(bundleListStream);
                BundlesList list;
                try {
                    list = GsonUtils.fromJson(bundleListReader, BundlesList.class);
                } finally {
                    bundleListReader.close();
                }
                for (Resource.Bundle bundle : list.bundles) {
                    extractBundleFromAssets(bundle);
                }
                return null;
            }
        });
    }

    private void updateRemoteBundles() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<Resource.Bundle> bundles = Resource.getInstance().getBundle();
                if (bundles != null) {
                    for (Resource.Bundle bundle : bundles) {
                        // Only type 1 bundles are updated, matching the filter in findBundleByUrl.
                        if (bundle.type == 1)
                            updateBundle(bundle);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Builds the same path as getBundleFile without an instance; returns null when the bundle or
     * its entranceUrl is null.
     */
    public static File resolveBundleFile(Context context, Resource.Bundle bundle){
        if (bundle != null && bundle.entranceUrl != null){
            String bundleFile = FileUtils.getAppCache(context, BUNDLE_CACHE_DIR) + MD5Utils.MD5(bundle.entranceUrl);
            File file = new File(bundleFile + File.separator + "index.android.bundle");
            return file;
        }
        return null;
    }

    public static boolean isBundleAvailable(Context context, Resource.Bundle bundle){
        File file = resolveBundleFile(context, bundle);
        return file != null && file.exists();
    }

    /**
     * Returns the first type 1 bundle whose entranceUrl equals the given one exactly, or null.
     */
    public static Resource.Bundle findBundleByUrl(Context context, String entranceUrl){
        List<Resource.Bundle> bundles = Resource.getInstance().getBundle();
        if (bundles != null) {
            for (Resource.Bundle bundle : bundles) {
                if (bundle.entranceUrl != null && bundle.entranceUrl.equals(entranceUrl)) {
                    if (bundle.type == 1) {
                        return bundle;
                    }
                }
            }
        }
        return null;
    }

    public static void loadBundles(Context context){
        XRKReactNativeLoader loader = new XRKReactNativeLoader(context);
        loader.loadAssetBundles();
        loader.updateRemoteBundles();
    }

    /**
     * Gson target for bundles.json; the field name must match the JSON key "bundles".
     */
    public static class BundlesList {
        List<Resource.Bundle> bundles;
    }
}
