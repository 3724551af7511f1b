/*
 * Turns successive /proc/stat totals into a busy fraction; LoadCpuInfo must run before getCpuLoad,
 * and the static counters carry each reading on to the next instance.
 */
package com.zalralix.overlaysystemmonitor.Service;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU load read from the kernel's /proc/stat. A new wrapper is made at every tick, so the previous
 * reading is kept across wrappers.
 */
public class CpuInfoWrapper {
    private static long lastIdle;
    private static long lastTotal;

    private double cpuLoad;

    /**
     * The share of busy time since the previous reading, since boot at the first. The first line
     * holds user, nice, system, idle, iowait, irq, softirq and steal; idle and iowait are not busy.
     */
    public void LoadCpuInfo() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
        // Index 0 holds the cpu label, so the counters start at index 1.
        String[] fields = reader.readLine().trim().split("\\s+");
        reader.close();
        long idle = Long.parseLong(fields[4]) + Long.parseLong(fields[5]);
        long total = 0;
        for (int i = 1; i <= 8; i++)
            total += Long.parseLong(fields[i]);
        // E.g. total up 200 and idle up 50 gives 1 - 50/200 = 0.75; if total has not risen the
        // load is 0, not a division by zero.
        cpuLoad = total > lastTotal ? 1 - (double) (idle - lastIdle) / (total - lastTotal) : 0;
        lastIdle = idle;
        lastTotal = total;
    }

    /**
     * The CPU load as a fraction, from 0 to 1.
     */
    public double getCpuLoad() {
        return cpuLoad;
    }
}
