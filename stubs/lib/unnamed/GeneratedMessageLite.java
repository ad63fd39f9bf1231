// Stand-in for a library type named by the fragments LiteUnknownFieldsSchema and OperationSwitchMap: only what they use, no behaviour.
package unnamed;

public abstract class GeneratedMessageLite {
    public UnknownFieldSetLite unknownFields;

    public static final class Operation {
        public static final int NEW_MUTABLE_INSTANCE = 1;
        public static final int NEW_BUILDER = 2;
        public static final int BUILD_MESSAGE_INFO = 3;
        public static final int GET_DEFAULT_INSTANCE = 4;
        public static final int GET_PARSER = 5;
        public static final int GET_MEMOIZED_IS_INITIALIZED = 6;
        public static final int SET_MEMOIZED_IS_INITIALIZED = 7;

        public static int[] values() {
            return new int[] {1, 2, 3, 4, 5, 6, 7};
        }
    }
}
