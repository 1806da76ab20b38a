/*
 * Robolectric tests of CrashReportTask. The task is run synchronously on a fresh CrashReporter,
 * and its manager's report queue is then checked. One report is queued with the given timestamp,
 * the state "he", app_version 4.5.3 and the exception's message, and with no logcat entry. When
 * reporting is disabled in settings, nothing is queued.
 */
package crittercism.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTaskTest {

    @Test
    public void queuesOneReportWithTimeStateAndVersionWithoutLogcat() throws Exception {
        CrashReporter reporter = new CrashReporter();
        // run() is called directly, so the report is queued on the test thread before the
        // assertions.
        new CrashReportTask(reporter, new IllegalStateException("boom"), 1234L).run();

        assertEquals(1, reporter.manager.getReportQueue().size());
        CrashReport report = reporter.manager.getReportQueue().peek();
        assertEquals(1234L, report.timestamp);
        assertEquals("he", report.state);
        assertEquals("4.5.3", report.metadata.getString("app_version"));
        assertEquals("boom", report.metadata.getString("message"));
        assertFalse(report.metadata.has("logcat"));
    }

    @Test
    public void queuesNothingWhileReportingIsOff() {
        CrashReporter reporter = new CrashReporter();
        // The flag is set after construction, and the task still reads it.
        reporter.settings.disabled = true;
        new CrashReportTask(reporter, new RuntimeException(), 1L).run();
        assertTrue(reporter.manager.getReportQueue().isEmpty());
    }
}
