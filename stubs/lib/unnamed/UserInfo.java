// Stand-in for a library type named by the fragment UserInfoSupplier: only what it uses, no behaviour.
package unnamed;

public class UserInfo {
    public UserInfo(String instanceId, String status, String sessionId, String appId, Long timeout) {
    }
}
