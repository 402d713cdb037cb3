/*
 * Supplies device memory figures, first from a remote service reached through SyncIpcCtrl and
 * otherwise from ProcessInfoHelperImpl. getPhoneMemoryInfo is the shared path: each getter reads
 * through it (getTotalMemoryByte only on a cache miss). It also raises the cached total in
 * sTotalMemByte whenever it sees a larger positive total. When the used percentage falls outside 1
 * to 99, the first lines of /proc/meminfo are logged for diagnosis.
 */
package com.dalrerio.swipe.clean;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class ProcessInfoHelper {

    /**
     * -1 means the total is not yet known, and only a value above 1 counts as cached.
     */
    private static long sTotalMemByte = -1;

    public static long getAvailableMemoryByte() {
        return getPhoneMemoryInfo().getAvailableMemoryByte();
    }

    public static long getTotalMemoryByte() {
        if (sTotalMemByte > 1) {
            return sTotalMemByte;
        }

        IPhoneMemoryInfo tempMem = getPhoneMemoryInfo();
        // Whatever comes back is stored, even 0 or less, and in that case the next call fetches
        // again because the cache test needs a value above 1.
        sTotalMemByte = tempMem.getTotalMemoryByte();
        return sTotalMemByte;
    }

    public static int getUsedMemoryPercentage() {
        int nPercentage = getPhoneMemoryInfo().getUsedMemoryPercentage();
        // An out-of-range value only triggers the meminfo log, and the caller still receives it
        // unchanged.
        if (nPercentage <= 0 || nPercentage >= 100) {
            writeTotalMemoryInfoAllDirect("HelperGet");
        }
        return nPercentage;
    }

    /*
     * 外部如果需要多个Memory数据，可以使用它拿Service的Memory
     */
    public static IPhoneMemoryInfo getPhoneMemoryInfo() {

        IPhoneMemoryInfo iPhoneMemoryInfo = null;

        // Holds the start time at first and becomes the elapsed milliseconds in the finally block,
        // which also runs on the early returns.
        long costTime = System.currentTimeMillis();

        try {
            // 尝试连接Service
            ISyncIpcService imem = SyncIpcCtrl.getIns().getIPCClient();
            if (imem != null) {
                try {
                    iPhoneMemoryInfo = imem.getProcMemoryInfo();
                } catch (RemoteException ee) {
                    ee.printStackTrace();
                }
                if (null != iPhoneMemoryInfo) {
                    return iPhoneMemoryInfo;
                }
            } else {
                // 连接失败，等待100ms后重试
                SystemClock.sleep(100);
                // This is the second and last attempt, and if the client is still missing the
                // method falls through to the direct read. Because getIPCClient in SyncIpcCtrl
                // returns null, every call spends this 100 ms wait before falling back.
                imem = SyncIpcCtrl.getIns().getIPCClient();
                if (imem != null) {
                    try {
                        iPhoneMemoryInfo = imem.getProcMemoryInfo();
                    } catch (RemoteException ee) {
                        ee.printStackTrace();
                    }
                    if (null != iPhoneMemoryInfo) {
                        return iPhoneMemoryInfo;
                    }
                }
            }
        } finally {
            costTime = System.currentTimeMillis() - costTime;
            Log.i("memx", "getPhoneMemoryInfo cost " + costTime);
        }

        // 从Service获取失败，使用直接获取方式
        if (null == iPhoneMemoryInfo) {
            iPhoneMemoryInfo = new PhoneMemoryInfo(ProcessInfoHelperImpl.getAvailableMemoryByteDirect(),
                    ProcessInfoHelperImpl.getTotalMemoryByteDirect());
        }

        //在直接获取Memory时， 成功获得 TotalMemoryByte才有用
        if (sTotalMemByte < iPhoneMemoryInfo.getTotalMemoryByte() &&
                0 < iPhoneMemoryInfo.getTotalMemoryByte()
                ) {
            // The cache only grows: a cached 3,000,000,000 is kept when a later reading reports
            // 2,900,000,000, and a total of 0 or less is never stored here.
            sTotalMemByte = iPhoneMemoryInfo.getTotalMemoryByte();
        }

        return iPhoneMemoryInfo;
    }

    public static void writeTotalMemoryInfoAllDirect(String strTag) {
        String path = "/proc/meminfo";
        String firstLine = null;
        try {
            // A null or empty tag becomes empty, so the log tag is plain "Memory" rather than
            // "Memorynull".
            if (TextUtils.isEmpty(strTag))
            {
                strTag = "";
            }
            StringBuffer strMsg = new StringBuffer();

            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // Empty lines are skipped but still count toward the ten.
            int nMaxLine = 10;
            int nCount = 0;
            // The loop ends at end of file, or when a tenth line has been read, since the limit is
            // checked before each append.
            while ((firstLine = br.readLine()) != null) {
                if(nCount >= nMaxLine)
                {
                    break;
                }

                if(!TextUtils.isEmpty(firstLine)) {
                    strMsg.append("\n" + firstLine);
                }
                nCount++;
            }

            Log.e("Memory" + strTag, strMsg.toString());


            br.close();
        } catch (Exception e) {
            // Any failure opening or reading the file is only logged under the same tag and is not
            // rethrown.
            if(null != e) {
                Log.e("Memory" + strTag, "MemoryInfo-->getTotalMem:" + e.toString());
            }
        }
    }
}
