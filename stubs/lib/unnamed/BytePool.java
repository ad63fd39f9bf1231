// Stand-in (issue 15) for a library type named by the orphan BufferedPoolOutputStream: only what it uses, no behaviour.
package unnamed;

public interface BytePool {
    <T> T get(int size, Class<T> arrayClass);
    <T> void put(T array);
}
