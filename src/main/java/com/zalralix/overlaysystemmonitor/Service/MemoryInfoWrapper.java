/*
 * LoadMemory keeps the MemTotal and MemAvailable values from /proc/meminfo; both getters return 0
 * until it runs, and a missing line leaves that figure unchanged.
 */
package com.zalralix.overlaysystemmonitor.Service;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * RAM figures in kB, read from the kernel's /proc/meminfo.
 */
public class MemoryInfoWrapper {
    private long memoryAvail;
    private long memoryTotal;

    public void LoadMemory() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            // A line reads as the name with its colon, the value, then the unit, so fields[1]
            // holds the number in kB.
            String[] fields = line.split("\\s+");
            if (fields[0].equals("MemTotal:"))
                memoryTotal = Long.parseLong(fields[1]);
            else if (fields[0].equals("MemAvailable:"))
                memoryAvail = Long.parseLong(fields[1]);
        }
        reader.close();
    }

    public long getMemoryAvail() {
        return memoryAvail;
    }

    public long getMemoryTotal() {
        return memoryTotal;
    }
}
