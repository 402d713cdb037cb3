/*
 * Immutable memory snapshot: both byte counts are fixed at construction, and the used percentage
 * is worked out from them on each call.
 */
package com.dalrerio.swipe.clean;

public class PhoneMemoryInfo implements IPhoneMemoryInfo {

    private final long mAvailableMemoryByte;
    private final long mTotalMemoryByte;

    public PhoneMemoryInfo(long availableMemoryByte, long totalMemoryByte) {
        mAvailableMemoryByte = availableMemoryByte;
        mTotalMemoryByte = totalMemoryByte;
    }

    @Override
    public long getAvailableMemoryByte() {
        return mAvailableMemoryByte;
    }

    @Override
    public long getTotalMemoryByte() {
        return mTotalMemoryByte;
    }

    /**
     * (total - available) * 100 / total; 0 when the total is unknown.
     */
    @Override
    public int getUsedMemoryPercentage() {
        if (mTotalMemoryByte <= 0) {
            return 0;
        }
        // Example: total 4000 and available 1000 gives 3000 * 100 / 4000 = 75. The multiply is
        // done in long before the int cast, and the division truncates.
        return (int) ((mTotalMemoryByte - mAvailableMemoryByte) * 100 / mTotalMemoryByte);
    }
}
