/*
 * Buffers writes to a wrapped stream in a byte array borrowed from a Glide ArrayPool, and passes
 * bytes on in chunks the size of that array. Single bytes and array slices are copied into the
 * buffer, which is written out as soon as it fills. A slice at least as long as the buffer,
 * arriving while the buffer is empty, skips it and goes straight to the wrapped stream. flush
 * writes pending bytes and then flushes the wrapped stream; close flushes, closes the wrapped
 * stream and returns the array to the pool.
 */
package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.OutputStream;

public final class BufferedPoolOutputStream extends OutputStream {

    public final OutputStream out;
    public ArrayPool pool;
    public byte[] buffer;
    /**
     * Number of pending bytes at the start of buffer; it stays between 0 and buffer.length, and
     * reaching buffer.length triggers a write to out.
     */
    public int count;

    public BufferedPoolOutputStream(OutputStream out, ArrayPool pool) {
        // ArrayPool.STANDARD_BUFFER_SIZE_BYTES is 64 KiB.
        this(out, pool, ArrayPool.STANDARD_BUFFER_SIZE_BYTES);
    }

    public BufferedPoolOutputStream(OutputStream out, ArrayPool pool, int bufferSize) {
        this.out = out;
        this.pool = pool;
        // All later capacity checks use buffer.length, not bufferSize.
        buffer = pool.get(bufferSize, byte[].class);
    }

    public final void flushBuffer() throws IOException {
        if (count > 0) {
            out.write(buffer, 0, count);
            count = 0;
        }
    }

    public final void flushIfFull() throws IOException {
        if (count == buffer.length) {
            flushBuffer();
        }
    }

    public final void releaseBuffer() {
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } finally {
            out.close();
        }

        releaseBuffer();
    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        buffer[count++] = (byte) oneByte;
        flushIfFull();
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        int writeBytes = 0;
        // Example with a 64-byte buffer already holding 10 bytes and a 100-byte write: 54 bytes
        // fill the buffer and flush it, count drops to 0, then the other 46 bytes are copied in;
        // the same 100-byte write into an empty buffer goes straight to out.
        do {
            int remainingBytes = length - writeBytes;
            int newOffset = offset + writeBytes;
            if (count == 0 && remainingBytes >= this.buffer.length) {
                // We have no bytes written into the internal buffer and the user's buffer remaining
                // is at least as large as our flush buffer, so write it directly to the underlying
                // stream buffer without intermediary.
                out.write(buffer, newOffset, remainingBytes);
                return;
            }

            // Write as much as we can to current buffer and flush if appropriate.
            int bytestToWrite = Math.min(remainingBytes, this.buffer.length - count);
            System.arraycopy(buffer, newOffset, this.buffer, count, bytestToWrite);
            count += bytestToWrite;
            writeBytes += bytestToWrite;
            flushIfFull();
        } while (writeBytes < length);
    }
}
