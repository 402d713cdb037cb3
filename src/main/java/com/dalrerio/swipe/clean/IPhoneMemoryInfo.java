package com.dalrerio.swipe.clean;

/**
 * A snapshot of the phone's memory.
 */
public interface IPhoneMemoryInfo {
    long getAvailableMemoryByte();

    long getTotalMemoryByte();

    int getUsedMemoryPercentage();
}
