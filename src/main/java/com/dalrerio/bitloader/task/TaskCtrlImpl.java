/*
 * Lets a worker thread poll a shared status to decide whether to continue, stop, or sleep one
 * pause interval and then resume; every read and the timed wait happen while holding mSyncObj.
 */
package com.dalrerio.bitloader.task;

public class TaskCtrlImpl{

    private int mStatus;
    private long mPauseTime;
    private Object mSyncObj = new Object();
    
    /**
     * 检查是否要暂停或中止;如果暂停时间到，则将状态恢复为running
     * @return true如果中止;否则返回false
     */
    public boolean checkStop() {
        
        boolean ret = false;
        boolean flag = false;
        
        synchronized(mSyncObj) {
            
            while(true) {
                
                switch(mStatus) {
                
                //运行中
                case 0:
                    break;
                    
                //中止
                case 1:
                case 2:
                    ret = true;
                    break;
                    
                //暂停
                case 3:
                    
                    if(!flag) {
                        //暂停指定时间
                        try {
                            // wait releases the monitor, so another thread can change mStatus
                            // meanwhile; a zero pause waits until notified.
                            mSyncObj.wait(mPauseTime);
                        }catch(InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        //标记已暂停过
                        flag = true;
                    }else {
                        //恢复下载状态
                        mStatus = 0;
                    }
                    
                    continue;
                    
                default:
                    continue;
                }
                
                return ret;
            }
        }
    }
    
}
