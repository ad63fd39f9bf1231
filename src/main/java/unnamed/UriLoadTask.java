/*
 * Loads media from a URI in a loop that reopens the data source at the last read position. It
 * stops when the extractor returns a result other than 0 or 1, or when the load is canceled. The
 * byte position lives in positionHolder, which the extractor may also move; seek sets it and marks
 * an extractor seek as pending. Reading waits on progressListener, and progress is reported by
 * posting the owner's continue runnable.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;

public final class UriLoadTask implements CancelableLoad {

  public final LoadingPeriod owner;
  public final Uri uri;
  public final StreamSource dataSource;
  public final ExtractorSelector extractorsFactory;
  public final LoadCondition progressListener;

  public final ReadPosition positionHolder;

  /**
   * volatile, so a cancelLoad call from another thread is seen by both loops in load.
   */
  public volatile boolean loadCanceled;
  public boolean seekPending;
  public long position;
  public long contentLength;

  public UriLoadTask(LoadingPeriod owner, Uri uri, StreamSource dataSource, ExtractorSelector extractorsFactory,
                     LoadCondition progressListener) {
    this.owner = owner;
    ArgChecks.checkNotNull(uri);
    this.uri = uri;
    ArgChecks.checkNotNull(dataSource);
    this.dataSource = dataSource;
    ArgChecks.checkNotNull(extractorsFactory);
    this.extractorsFactory = extractorsFactory;
    this.progressListener = progressListener;
    this.positionHolder = new ReadPosition();

    // Starting with seekPending true makes the first pass seek the newly selected extractor; a
    // length of -1 means unknown.
    seekPending = true;
    contentLength = -1L;
  }

  public static long getContentLength(UriLoadTask task) {
    return task.contentLength;
  }

  public final void seek(long position, long timeUs) {
    positionHolder.position = position;
    this.position = timeUs;
    seekPending = true;
  }

  // CancelableLoad methods.

  @Override
  public final void cancelLoad() {
    loadCanceled = true;
  }

  @Override
  public final boolean isLoadCanceled() {
    return loadCanceled;
  }

  @Override
  public final void load() throws IOException, InterruptedException {
    int result = 0;
    while (result == 0 && !loadCanceled) {
      StreamExtractor extractor;
      ReadableInput input = null;
      try {
        long position = this.positionHolder.position;
        // Create and open the input.
        contentLength = dataSource.open(new StreamSpec(uri, position, -1L,
            LoadingPeriod.getSpecKey(owner)));
        // Turns the remaining length into an absolute end: opening at byte 1000 with 5000 bytes
        // left gives 6000.
        if (contentLength != -1L) {
          contentLength += position;
        }
        input = new SourceInput(dataSource, position, contentLength);
        // Load the media within the input, until the loading is canceled.
        extractor = extractorsFactory.select(input, dataSource.getUri());
        if (seekPending) {
          extractor.seek(position, this.position);
          seekPending = false;
        }
        while (result == 0 && !loadCanceled) {
          progressListener.await();
          result = extractor.read(input, positionHolder);
          // Reports progress only once the input has moved more than the check interval past the
          // last reported position, then moves that mark forward.
          if (input.getPosition() > position + LoadingPeriod.getCheckIntervalBytes(owner)) {
            position = input.getPosition();
            progressListener.reset();
            LoadingPeriod.getHandler(owner).post(LoadingPeriod.getContinueRunnable(owner));
          }
        }
      } finally {
        // A result of 1 keeps the read position the extractor has set.
        if (result == 1) {
          // Setting the result back to 0 keeps the outer loop running, so the source is reopened
          // at the position held in positionHolder.
          result = 0;
        } else if (input != null) {
          // Any other outcome, including an exception, saves the input's position so that a later
          // pass resumes there.
          positionHolder.position = input.getPosition();
        }
        // The source is closed on every pass, so each pass of the outer loop opens it again.
        SourceUtil.closeQuietly(dataSource);
      }
    }
  }

}
