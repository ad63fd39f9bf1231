/*
 * Hands gg0 a copy of the first 25 bytes, zero-padded when shorter, while a() returns the whole
 * array.
 */
package unnamed;

import java.util.Arrays;

public final class ByteArrayValue extends gg0 {

    public final byte[] data;

    public ByteArrayValue(byte[] data) {
        super(Arrays.copyOfRange(data, 0, 25));
        this.data = data;
    }

    @Override
    public final byte[] a() {
        return this.data;
    }

}
