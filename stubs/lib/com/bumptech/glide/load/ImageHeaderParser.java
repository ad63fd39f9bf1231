// Stand-in (issue 15) for Glide's class of this name (Glide is not a dependency), named by the orphan unnamed/ThumbStreamOpener: only what it uses, no behaviour.
package com.bumptech.glide.load;

public interface ImageHeaderParser {
}
