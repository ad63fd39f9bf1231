/*
 * Adapts UnknownFieldSchema's Object-typed operations to lite messages by casting each argument to
 * GeneratedMessageLite or UnknownFieldSetLite. Every operation reads, replaces or delegates to the
 * unknownFields field of the message.
 */
package unnamed;

/**
 * Schema for the {@link UnknownFieldSetLite} unknown fields held by {@link GeneratedMessageLite}
 * messages.
 */
public final class LiteUnknownFieldsSchema extends UnknownFieldSchema {

  /**
   * Both two-argument setters route through here, so both replace the same unknownFields field.
   */
  public static void setUnknownFields(Object message, UnknownFieldSetLite fields) {
    ((GeneratedMessageLite) message).unknownFields = fields;
  }

  @Override
  public final Object a() {
    return UnknownFieldSetLite.e();
  }

  @Override
  public final Object a(Object message) {
    return ((GeneratedMessageLite) message).unknownFields;
  }

  /**
   * Shifting by three builds a protobuf tag with wire type 0 (varint) in the low bits, e.g. field
   * 5 gives tag 40.
   */
  @Override
  public final void a(Object fields, int fieldNumber, long value) {
    ((UnknownFieldSetLite) fields).a(fieldNumber << 3, Long.valueOf(value));
  }

  @Override
  public final void a(Object fields, Writer writer) {
    ((UnknownFieldSetLite) fields).b(writer);
  }

  @Override
  public final void a(Object message, Object fields) {
    setUnknownFields(message, (UnknownFieldSetLite) fields);
  }

  @Override
  public final void b(Object message) {
    ((GeneratedMessageLite) message).unknownFields.a();
  }

  @Override
  public final void b(Object fields, Writer writer) {
    ((UnknownFieldSetLite) fields).a(writer);
  }

  @Override
  public final void b(Object message, Object fields) {
    setUnknownFields(message, (UnknownFieldSetLite) fields);
  }

  @Override
  public final int c(Object fields) {
    return ((UnknownFieldSetLite) fields).b();
  }

  @Override
  public final Object c(Object first, Object second) {
    UnknownFieldSetLite target = (UnknownFieldSetLite) first;
    UnknownFieldSetLite source = (UnknownFieldSetLite) second;
    // Nothing to merge when the source is the default instance.
    if (source.equals(UnknownFieldSetLite.getDefaultInstance())) {
      return target;
    }
    return UnknownFieldSetLite.a(target, source);
  }

  @Override
  public final int d(Object fields) {
    return ((UnknownFieldSetLite) fields).c();
  }
}
