/*
 * Static helpers that report heap figures: one returns the remaining heap headroom in kilobytes,
 * the other formats native heap sizes in megabytes for the debug log.
 */
package com.velrinor.general.util;

import android.os.Build;
import android.os.Debug;

import java.text.DecimalFormat;

public class MemoryUtils {

    private MemoryUtils() {
    }

    /**
     * Headroom is the heap ceiling minus what is already taken, all in KB. For example, a max of
     * 196608 KB and a total of 65536 KB give 131072 KB. Below Honeycomb, the native heap
     * allocation counts as the taken part instead.
     */
    public static long calcAvailableMemory() {
        long maxMem = (Runtime.getRuntime().maxMemory() / 1024);
        long allocMem;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            allocMem = Runtime.getRuntime().totalMemory() / 1024;
        } else {
            allocMem = Debug.getNativeHeapAllocatedSize() / 1024;
        }
        return maxMem - allocMem;
    }

    @Deprecated
    public static void logHeap(Class<?> clazz) {
        double allocated = Debug.getNativeHeapAllocatedSize() / 1048576.0;
        double available = Debug.getNativeHeapSize() / 1048576.0;
        double free = Debug.getNativeHeapFreeSize() / 1048576.0;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        System.gc();
        System.gc();
        // Logs the native heap figures in megabytes.
        LoggingUtil.logDebug(clazz.getSimpleName(), "native heap: allocated " + df.format(allocated) + " MB of "
                + df.format(available) + " MB, " + df.format(free) + " MB free");
    }
}
