package unnamed;

/**
 * Schema for the {@link ig4} unknown fields held by {@link ud4} messages.
 */
public final class LiteUnknownFieldsSchema extends gg4 {

  /**
   * Replaces the message's unknown fields outright. Both two-argument setters route here.
   */
  public static void setUnknownFields(Object message, ig4 fields) {
    ((ud4) message).zzb_2 = fields;
  }

  @Override
  public final Object a() {
    return ig4.e();
  }

  @Override
  public final Object a(Object message) {
    return ((ud4) message).zzb_2;
  }

  /**
   * The tag is fieldNumber shifted left by 3, which leaves the low three wire-type bits 0. For
   * example, field 5 gives tag 40.
   */
  @Override
  public final void a(Object fields, int fieldNumber, long value) {
    ((ig4) fields).a(fieldNumber << 3, Long.valueOf(value));
  }

  @Override
  public final void a(Object fields, ah4 writer) {
    ((ig4) fields).b(writer);
  }

  @Override
  public final void a(Object message, Object fields) {
    setUnknownFields(message, (ig4) fields);
  }

  @Override
  public final void b(Object message) {
    ((ud4) message).zzb_2.a();
  }

  @Override
  public final void b(Object fields, ah4 writer) {
    ((ig4) fields).a(writer);
  }

  @Override
  public final void b(Object message, Object fields) {
    setUnknownFields(message, (ig4) fields);
  }

  @Override
  public final int c(Object fields) {
    return ((ig4) fields).b();
  }

  /**
   * Merges source into target unless source is the default instance, in which case target is
   * returned unchanged.
   */
  @Override
  public final Object c(Object first, Object second) {
    ig4 target = (ig4) first;
    ig4 source = (ig4) second;
    // Nothing to merge when the source is the default instance.
    if (source.equals(ig4.d())) {
      return target;
    }
    return ig4.a(target, source);
  }

  @Override
  public final int d(Object fields) {
    return ((ig4) fields).c();
  }
}
