// Stand-in for a library type named by the fragment EventLogger: only what it uses, no behaviour.
package unnamed;

public final class LogRequest {
    public static Builder newBuilder() {
        return null;
    }

    public interface Builder {
        void setPackageName(String packageName);
        void setExecutionTimeMs(long executionTimeMs);
        void setStackTrace(String stackTrace);
        void setExceptionClass(String exceptionClass);
        void setFailureReason(String failureReason);
        void addDetail(Detail.Builder detail);
    }

    public static final class Detail {
        public static Builder newBuilder() {
            return null;
        }

        public interface Builder {
            void setKey(String key);
            void setValue(String value);
        }
    }
}
