/*
 * Turns a caught throwable and its timestamp into a crash report and adds it to the manager's
 * report queue, unless the reporter's settings disable reporting. Before it is queued, the report
 * gets a fixed state and app_version and loses any logcat metadata. Every throwable raised along
 * the way is swallowed, ThreadDeath included.
 */
package crittercism.android;

import org.json.JSONException;

final class CrashReportTask
  implements Runnable
{
  final CrashReporter reporter;
  final long timestamp;
  final Throwable throwable;

  CrashReportTask(CrashReporter reporter, Throwable throwable, long timestamp)
  {
    this.reporter = reporter;
    this.throwable = throwable;
    this.timestamp = timestamp;
  }

  @Override
  public final void run()
  {
    try
    {
      if (this.reporter.settings.isDisabled())
      {
        return;
      }
      CrashReport crashReport = new CrashReport(this.throwable, this.timestamp);
      crashReport.state = "he";
      try
      {
        // If this put fails, the report is still queued, just without app_version.
        crashReport.metadata.put("app_version", "4.5.3");
      }
      catch (JSONException jsonException)
      {
      }
      crashReport.metadata.remove("logcat");
      this.reporter.manager.getReportQueue().add(crashReport);
      return;
    }
    catch (ThreadDeath threadDeath)
    {
      return;
    }
    catch (Throwable failure)
    {
      // failures while reporting are ignored
      return;
    }
  }
}
