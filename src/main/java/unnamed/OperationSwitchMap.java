/*
 * Builds, once at class load, a lookup from each message operation to a switch case number from 1
 * to 7.
 */
package unnamed;

/**
 * Maps each message operation constant to its case number in a switch.
 */
public final class OperationSwitchMap {
  /**
   * Sized by the number of operations; any slot with no assignment below stays 0.
   */
  public static final int[] SWITCH_MAP = new int[GeneratedMessageLite.Operation.values().length];

  static {
    try {
      // Each constant minus one is the slot, so a constant of 3 writes index 2; NoSuchFieldError
      // is caught so a constant absent at runtime leaves its slot 0 instead of failing class
      // loading.
      SWITCH_MAP[GeneratedMessageLite.Operation.NEW_MUTABLE_INSTANCE - 1] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      SWITCH_MAP[GeneratedMessageLite.Operation.NEW_BUILDER - 1] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      SWITCH_MAP[GeneratedMessageLite.Operation.BUILD_MESSAGE_INFO - 1] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      SWITCH_MAP[GeneratedMessageLite.Operation.GET_DEFAULT_INSTANCE - 1] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      SWITCH_MAP[GeneratedMessageLite.Operation.GET_PARSER - 1] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      SWITCH_MAP[GeneratedMessageLite.Operation.GET_MEMOIZED_IS_INITIALIZED - 1] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      SWITCH_MAP[GeneratedMessageLite.Operation.SET_MEMOIZED_IS_INITIALIZED - 1] = 7;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
