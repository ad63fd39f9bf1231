/*
 * Opens image streams for content URIs through a file path looked up by a query, and reads image
 * orientation from a URI. openInputStream gets the path with queryFilePath and maps it to a File
 * through the FileAccess factory. It checks that file with isNonEmptyFile and only then opens it
 * as a file URI through the ContentResolver. getOrientation opens the URI directly and passes the
 * stream to the header parsers, using the shared byte array pool.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ThumbStreamOpener {
    /**
     * Shared by every instance built with the four-argument constructor.
     */
    public static final FileAccess defaultFactory = new FileAccess();
    public final ThumbQuery queryProvider;
    public final FileAccess factory;

    public final ArrayPool byteArrayPool;
    public final ContentResolver contentResolver;
    public final List<ImageHeaderParser> parsers;

    public ThumbStreamOpener(List<ImageHeaderParser> parsers, ThumbQuery queryProvider, ArrayPool byteArrayPool,
                             ContentResolver contentResolver) {
        this(parsers, defaultFactory, queryProvider, byteArrayPool, contentResolver);
    }

    public ThumbStreamOpener(List<ImageHeaderParser> parsers, FileAccess factory, ThumbQuery queryProvider,
                             ArrayPool byteArrayPool, ContentResolver contentResolver) {
        this.factory = factory;
        this.queryProvider = queryProvider;
        this.byteArrayPool = byteArrayPool;
        this.contentResolver = contentResolver;
        this.parsers = parsers;
    }

    /**
     * Returns -1 when opening or parsing throws IOException or NullPointerException. Any stream
     * that was opened is closed in the finally block, and a failure to close is ignored.
     */
    public int getOrientation(Uri uri) {
        InputStream is = null;
        try {
            is = contentResolver.openInputStream(uri);
            return ImageHeaderParserUtils.getOrientation(parsers, is, byteArrayPool);
        } catch (IOException | NullPointerException e) {
            if (Log.isLoggable("ThumbStreamOpener", Log.DEBUG)) {
                Log.d("ThumbStreamOpener", "Failed to open uri: " + uri, e);
            }
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
    }

    public final boolean isNonEmptyFile(File file) {
        // exists is checked first, so length is never asked of a missing file; a file of zero
        // length counts as absent.
        return factory.exists(file) && 0 < factory.length(file);
    }

    public final String queryFilePath(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = queryProvider.query(uri);
            // Only column 0 of the first row is used; a null cursor or an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public InputStream openInputStream(Uri uri) throws FileNotFoundException {
        String filePath = queryFilePath(uri);
        // A null or empty path gives a null stream rather than an exception, so callers must
        // handle null.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = factory.get(filePath);
        if (!isNonEmptyFile(file)) {
            return null;
        }
        Uri fileUri = Uri.fromFile(file);
        try {
            return contentResolver.openInputStream(fileUri);
        } catch (NullPointerException e) {
            // Turns a NullPointerException from the resolver into the declared
            // FileNotFoundException, keeping the original as its cause and naming both URIs in the
            // message.
            throw (FileNotFoundException)
                    new FileNotFoundException("NPE opening uri: " + uri + " -> " + fileUri).initCause(e);
        }
    }
}
