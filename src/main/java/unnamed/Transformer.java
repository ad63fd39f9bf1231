package unnamed;

import android.database.Cursor;

/**
 * A transform function which creates an object of type T from a {@link Cursor}.
 *
 * @param <T> The type of object to create.
 */
public interface Transformer<T> {
  /**
   * Transforms the given {@link Cursor} into an object of type T.
   *
   * @param input the {@link Cursor} to transform.
   * @return the transformed object.
   */
  T transform(Cursor input);
}
