/*
 * Resolves a cache folder path for images, preferring external storage and falling back to the
 * app's internal files area, and creates the folder if needed. openFile picks the root from the
 * mount state and calls getSdcardIconCacheDir, which builds on getExternalStorageDirectoryx, which
 * in turn prefers the app-specific external folder from getExternalFilesRootDir. Most failures
 * along the way become a null return rather than an exception.
 */
package com.dalrerio.bitmapcache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dalrerio.swiper.CurlApplication;

import java.io.File;
import java.io.IOException;

public class DbPath {
    /**
     * Read once when the class loads; every method here uses this same context.
     */
    private static Context appContext = CurlApplication.getInstance().getAppContext();
    /**
     * apk缓存目录名称
     */
    private static String externalDirName;

    private static DbPath dbPath = null;

    /**
     * 打开文件目录，如果目录不存在 则创建，无法创建，则返回null
     *
     * @param path 以'/'分割的目录名
     * @Title: openFile
     */
    public static String openFile(String path, String file) {
        String resultFreeFlow = null;
        String state = Environment.getExternalStorageState();
        // Mounted storage goes through the sdcard helper; otherwise the path is built under the
        // internal data directory, e.g. "/iconcache/" gives
        // <data>/data/<package>/files/iconcache/.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            resultFreeFlow = getSdcardIconCacheDir(path);
        } else {
            /**
             * 如果外部存储不存在，则使用内存存储
             */
            if (Environment.getDataDirectory() != null && appContext != null && !TextUtils.isEmpty(appContext.getPackageName())
                    && !TextUtils.isEmpty(path)) {
                resultFreeFlow = (Environment.getDataDirectory()) + "/data/"
                        + appContext.getPackageName() + "/files" + path;
            }
        }
        // 判空
        if (TextUtils.isEmpty(resultFreeFlow)) {
            return null;
        }
        try {
            File cachPath = new File(resultFreeFlow);
            // The marker file is created only when this call itself makes the folder; a folder
            // that already exists is returned as is.
            if (cachPath.exists() == false) {
                if (cachPath.mkdirs() == false) {
                    return null;
                }
                File cachFile = new File(resultFreeFlow, file);
                if (cachFile.exists() == false) {
                    cachFile.createNewFile();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return resultFreeFlow;
    }

    public static String getPictureParentDir() {
        // .nomedia is the Android convention that keeps the media scanner from indexing this
        // folder's images.
        String path = openFile("/iconcache/", ".nomedia");
        return path;
    }


    /**
     * 获取在sdcard的路径
     *
     * @param parentName 目录名
     * @return : 得到Sdcard路径成功返回路径字符串,否则返回null
     * @Title: getSdcardIconCacheDir
     */
    public static String getSdcardIconCacheDir(String parentName) {
        String extsdcard = getExternalStorageDirectoryx();
        Log.e("project", "extsdcard==" + extsdcard);
        if (extsdcard != null) {
            String apkCacheDir = extsdcard + parentName;
            File f = new File(apkCacheDir);
            // A plain file occupying the folder's name is deleted so mkdirs can put a directory
            // there.
            if (!f.exists() || f.isFile()) {
                f.delete();
                f.mkdirs();
            }
            if (f.exists() == true && f.isDirectory() == true) {
                return apkCacheDir;
            }
        }
        return null;
    }

    /**
     * 获取Sdcard路径
     *
     * @return : 成功返回路径，失败返回null
     * @Title: getExternalStorageDirectoryx
     */
    public static String getExternalStorageDirectoryx() {
        File apkCacheFile = null;
        try {
            apkCacheFile = getExternalFilesRootDir();
        } catch (NullPointerException ignored) {
        }

        String apkCacheDir = null;
        if (apkCacheFile != null && apkCacheFile.exists()) {
            apkCacheDir = apkCacheFile.getAbsolutePath();
        }

        try {
            // Falls back to the external storage root plus externalDirName when the app-specific
            // folder is unavailable or missing; exceptions are only printed, so the result may
            // still be null.
            if (apkCacheDir == null) {
                if (Environment.getExternalStorageDirectory() != null)
                    apkCacheDir = new File(Environment.getExternalStorageDirectory(), externalDirName).getAbsolutePath();
            }

            //创建目录
            new File(apkCacheDir + "/").mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apkCacheDir;
    }

    public static File getExternalFilesRootDir() {

        File file = null;

        try {
            // An exception from the lookup is caught and gives null.
            file = appContext.getExternalFilesDir(null);
        } catch (NullPointerException | SecurityException | ArrayIndexOutOfBoundsException ignored) {
        }

        return file;
    }

}
