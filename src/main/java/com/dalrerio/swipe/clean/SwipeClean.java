/*
 * Runs one memory clean: it kills background processes of the packages AppFiltHelper scans,
 * measures available memory before and after, records the outcome in a ProcessCleanModel and
 * reports the freed amount to a listener. A listener must be set through setMemoryCleanCallBack
 * before startClean. Runs are throttled by a last-clean timestamp kept in ServiceConfigManager.
 * The measured amount stays in mCleanSize until getCleanSize reads and clears it.
 */
package com.dalrerio.swipe.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;
import com.dalrerio.swiper.AppFiltHelper;

public class SwipeClean {

	private ProcessCleanModel mReturnModel;

	private SwipeConfigManagerInterface.ProcessCleanListener mMemoryCleanCallback;
	private long mPreClearMemory = 0;
	private long mFinishClearMemory = 0;

	private long mEngineClearMemory = 0;
	private int mClearCount = 0;
	private long mCleanSize;

	/**
	 * Read-once: returns the last measured amount and resets it to 0, so a second call returns 0
	 * until the next clean.
	 */
	public long getCleanSize() {
		long size = mCleanSize;
		mCleanSize = 0;
		return size;
	}

	ActivityManager mActivityManager;

	public SwipeClean() {
		mActivityManager = (ActivityManager) SwipeApplication.getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		mReturnModel = new ProcessCleanModel();
		initDetectService();
	}

	private void initDetectService() {
	}

	public void startClean() {

		// Cleared first so that an early return leaves no amount from an earlier run.
		mCleanSize = 0;

		// Without a listener the run ends as FAIL and nobody is notified.
		if (mMemoryCleanCallback == null) {
			Log.v("##########", "mMemoryCleanCallback is null, returning...");
			mReturnModel.setResultCode(ProcessCleanModel.CLEAN_RESULT.FAIL);
			return;
		}

		// abs also blocks runs when the stored time is ahead of the clock; a stored time 5,000 ms
		// in the future gives 5,000, which is under the 10,000 ms limit.
		if (Math.abs((System.currentTimeMillis() - getClearTime())) < 10000) {
			mReturnModel.setResultCode(ProcessCleanModel.CLEAN_RESULT.TIMELIMIT);
			Log.v("##########", "clean too frequently, returning...");
			mMemoryCleanCallback.finishClean(0);
			return;
		}

		mPreClearMemory = ProcessInfoHelper.getAvailableMemoryByte();
		mEngineClearMemory = 0;

		Log.v("##########", "start scan...");

		// Kills the background processes of the running apps the clean animation shows, then
		// measures what came free.
		mClearCount = 0;
		for (String pkg : AppFiltHelper.getInstance(SwipeApplication.getAppContext()).scanAppIconList()) {
			mActivityManager.killBackgroundProcesses(pkg);
			// Counts packages passed to killBackgroundProcesses, not processes that actually
			// stopped.
			mClearCount++;
		}

		mFinishClearMemory = ProcessInfoHelper.getAvailableMemoryByte();
		// Negative if memory shrank in the meantime; 800 MB before and 790 MB after gives -10 MB.
		mEngineClearMemory = mFinishClearMemory - mPreClearMemory;
		mCleanSize = mEngineClearMemory;

		mReturnModel.setKillProcessesCount(mClearCount);
		mReturnModel.setReleaseMemory(mCleanSize);
		mReturnModel.setResultCode(mClearCount > 0 ? ProcessCleanModel.CLEAN_RESULT.SUCCESS
				: ProcessCleanModel.CLEAN_RESULT.ZERO_PROCESS);

		// The timestamp is stored only for runs that reached the kill loop, and it is stored
		// before the listener is called.
		ServiceConfigManager.getInstanse(SwipeApplication.getAppContext()).setLastCleanTime(System.currentTimeMillis());

		mMemoryCleanCallback.finishClean(mCleanSize);
	}

	private long getClearTime() {
		ServiceConfigManager serviceConfigManager = ServiceConfigManager
				.getInstanse(SwipeApplication.getAppContext());
		return serviceConfigManager.getLastCleanTime();
	}

	public void setMemoryCleanCallBack(SwipeConfigManagerInterface.ProcessCleanListener callBack) {
		mMemoryCleanCallback = callBack;
	}
}
