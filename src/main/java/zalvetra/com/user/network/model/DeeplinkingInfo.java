package zalvetra.com.user.network.model;

/**
 * Pairs each deep-link target with a fixed string key read through getClassInfo; for example,
 * Dashboard gives "home".
 */
public enum DeeplinkingInfo {

    Acceptance("acceptance"),
    Dashboard("home");

    private final String classInfo;

    DeeplinkingInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    public String getClassInfo() {
        return classInfo;
    }
}
