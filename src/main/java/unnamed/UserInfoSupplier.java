/*
 * Supplies a UserInfo asynchronously by running consent lookups on the task executor. When the
 * consent manager is unavailable, every field is null. Otherwise, null strings from the manager
 * become empty strings.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public final class UserInfoSupplier implements AsyncSource<UserInfo> {
  public final ConsentManager consentManager;
  public final TaskExecutor taskExecutor;

  public final Context context;

  public UserInfoSupplier(ConsentManager consentManager, TaskExecutor taskExecutor, Context context) {
    this.consentManager = consentManager;
    this.taskExecutor = taskExecutor;
    this.context = context;
  }

  @Override
  public final Task<UserInfo> provide() {
    return taskExecutor.submit(
        () -> {
          if (!consentManager.isAvailable(context)) {
            // All-null fields mark the unavailable case, as distinct from an available manager
            // that returned empty values.
            return new UserInfo(null, null, null, null, null);
          }
          String instanceId = consentManager.getInstanceId(context);
          String instanceIdOrEmpty = instanceId == null ? "" : instanceId;
          String status = consentManager.getStatus(context);
          if (status == null) {
            status = "";
          }
          String sessionId = consentManager.getSessionId(context);
          String sessionIdOrEmpty = sessionId == null ? "" : sessionId;
          String appId = consentManager.getAppId(context);
          String appIdOrEmpty = appId == null ? "" : appId;
          Long timeout;
          // Only the status TIME_OUT attaches a timeout, read from the current flag store; any
          // other status, including an empty one, leaves the timeout null.
          if ("TIME_OUT".equals(status)) {
            ConfigFlag<Long> timeoutFlag = ConfigFlags.INFO_TIMEOUT;
            timeout = FlagStore.current().getValue(timeoutFlag);
          } else {
            timeout = null;
          }
          return new UserInfo(instanceIdOrEmpty, status, sessionIdOrEmpty, appIdOrEmpty, timeout);
        });
  }
}
