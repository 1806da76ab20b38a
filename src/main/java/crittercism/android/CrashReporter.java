/*
 * Pairs a disabled flag with a queue of pending crash reports. The flag is volatile, so a change
 * made on one thread is seen by the others. The queue is a lock-free concurrent queue that several
 * threads may add to and poll.
 */
package crittercism.android;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the reporting settings and the queue of reports waiting to be sent to the crash server
 * (which cannot be had: nothing sends them).
 */
final class CrashReporter {
    final Settings settings = new Settings();
    final ReportManager manager = new ReportManager();

    static final class Settings {
        volatile boolean disabled;

        boolean isDisabled() {
            return disabled;
        }
    }

    static final class ReportManager {
        private final Queue<CrashReport> reportQueue = new ConcurrentLinkedQueue<CrashReport>();

        Queue<CrashReport> getReportQueue() {
            return reportQueue;
        }
    }
}
