/*
 * Builds log requests for events and exceptions and sends them through a LogClient that loads
 * asynchronously. create starts loading the client on the given executor. Each logging call builds
 * its request at once and chains the send after that load task, so calls made before the client is
 * ready wait for it rather than fail. logException and logEvent both pass through
 * logEventWithDetails with the fields they lack set to null.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.Executor;

public class EventLogger {

  public final Context context;
  public final Task<LogClient> logger;
  public final Executor executor;

  public EventLogger(Context context, Executor executor, Task<LogClient> logger) {
    this.context = context;
    this.executor = executor;
    this.logger = logger;
  }

  public static EventLogger create(Context context, Executor executor) {
    // Tasks.call runs LogClientLoader on the executor and returns a task that completes with the
    // loaded client.
    Task<LogClient> logger =
        Tasks.call(
            executor,
            new LogClientLoader(context));

    return new EventLogger(context, executor, logger);
  }

  public Task<Boolean> logException(int eventCode, long execTimeMs, Exception exceptionToLog) {
    return logEventWithDetails(eventCode, execTimeMs, exceptionToLog, null, null);
  }

  public final Task<Boolean> logEventWithDetails(
      int eventCode,
      long execTimeMs,
      Exception exceptionToLog,
      String failureReason,
      Map<String, String> otherDetails) {
    LogRequest.Builder requestExtension = LogRequest.newBuilder();

    requestExtension.setPackageName(context.getPackageName());
    requestExtension.setExecutionTimeMs(execTimeMs);

    if (exceptionToLog != null) {
      requestExtension.setStackTrace(StackTraces.format(exceptionToLog));
      requestExtension.setExceptionClass(exceptionToLog.getClass().getName());
    }
    if (failureReason != null) {
      requestExtension.setFailureReason(failureReason);
    }
    if (otherDetails != null) {
      // Each map entry becomes one detail; a null value in the map is passed to setValue
      // unchanged.
      for (String key : otherDetails.keySet()) {
        LogRequest.Detail.Builder detail = LogRequest.Detail.newBuilder();
        detail.setKey(key);
        detail.setValue(otherDetails.get(key));
        requestExtension.addDetail(detail);
      }
    }

    // continueWith runs LogEventTask on the same executor once the client task completes, whether
    // it succeeded or failed; the Boolean result comes from that task.
    return logger.continueWith(
        executor,
        new LogEventTask(
            requestExtension, eventCode));
  }

  public Task<Boolean> logEvent(
      int eventCode,
      long execTimeMs,
      String failureReason,
      Map<String, String> otherDetails) {
    return logEventWithDetails(eventCode, execTimeMs, null, failureReason, otherDetails);
  }
}
