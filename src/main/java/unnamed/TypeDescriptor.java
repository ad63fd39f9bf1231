/*
 * Contract that describes an element type: array creation, element size, version and name.
 */
package unnamed;

public interface TypeDescriptor<E> {

    E newArray(int paramInt);

    int sizeOf(E paramE);

    int getVersion();

    String getTypeName();
}
