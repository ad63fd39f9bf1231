package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Yields each map entry as is, except that entries whose value is a LazyField are wrapped in a
 * LazyEntry. The element type is therefore Object.
 */
public final class EntryIterator<K> implements Iterator<Object> {
   public Iterator<Map.Entry<K, Object>> entries;

     /**
      * The source iterator is kept, not copied, so advancing it elsewhere also advances this one.
      */
     public EntryIterator(Iterator<Map.Entry<K,Object>> entries) {
          this.entries = entries;
     }

     /**
      * Returns {@code true} if the iteration has more elements.
      * (In other words, returns {@code true} if {@link next} would
      * return an element rather than throwing an exception.)
      *
      * @return {@code true} if the iteration has more elements
      */
     @Override
     public final boolean hasNext() {
          return entries.hasNext();
     }

     /**
      * Returns the next element in the iteration. Entries whose value is a
      * {@link LazyField} are wrapped in a {@link LazyEntry}.
      *
      * @return the next element in the iteration
      * @throws NoSuchElementException if the iteration has no more elements
      */
     @Override
     public final Object next() {
          Map.Entry<K,Object> entry = entries.next();
          // The instanceof test is false for a null value, so entries with null values are
          // returned unwrapped.
          return entry.getValue() instanceof LazyField? new LazyEntry<>(entry, null) : entry;
     }

     /**
      * Removes from the underlying collection the last element returned
      * by this iterator (optional operation).  This method can be called
      * only once per call to {@link next}.
      * <p>
      * The behavior of an iterator is unspecified if the underlying collection
      * is modified while the iteration is in progress in any way other than by
      * calling this method.
      *
      * @throws UnsupportedOperationException if the {@code remove}
      *                                       operation is not supported by this iterator
      * @throws IllegalStateException         if the {@code next} method has not
      *                                       yet been called, or the {@code remove} method has already
      *                                       been called after the last call to the {@code next}
      *                                       method
      */
     @Override
     public final void remove() {
          // Delegates to the source iterator, so removing a wrapped element removes its underlying
          // entry.
          entries.remove();
     }
}
