/*
 * Serializable result of one clean run, holding an outcome code, a kill count and a
 * released-memory figure, all filled in by SwipeClean.startClean.
 */
package com.dalrerio.swipe.clean;

import java.io.Serializable;

public class ProcessCleanModel implements Serializable {

    /**
     * A fixed UID keeps instances serialized earlier readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -2089291366515665201L;
    /**
     * Stays UNKNOW until a clean run sets an outcome.
     */
    private CLEAN_RESULT mResultCode = CLEAN_RESULT.UNKNOW;
    private int mKillProcessesCount;
    /**
     * SwipeClean stores the byte difference in available memory here, and that difference can be
     * negative.
     */
    private float mReleaseMemory;

    public enum CLEAN_RESULT {
        UNKNOW, FAIL, TIMELIMIT, ZERO_PROCESS, SUCCESS
    };

    public CLEAN_RESULT getResultCode() {
        return mResultCode;
    }

    public void setResultCode(CLEAN_RESULT resultCode) {
        mResultCode = resultCode;
    }

    public int getKillProcessesCount() {
        return mKillProcessesCount;
    }

    public void setKillProcessesCount(int count) {
        mKillProcessesCount = count;
    }

    public float getReleaseMemory() {
        return mReleaseMemory;
    }

    public void setReleaseMemory(float memory) {
        mReleaseMemory = memory;
    }

}
