/*
 * Immutable display configuration whose nine public fields always hold the same fixed values,
 * whatever the constructor receives. equals and hashCode compare and mix all nine fields, so any
 * two instances are equal and share one hash code.
 */
package unnamed;

import android.text.TextUtils;

public final class ClientConfig {
  public final boolean unlimitedSize;
  public final boolean isWide;
  public final int minLines;
  public final int minPixel;
  public final int maxPixel;
  public final boolean disableCustomScroll;
  public final int colorStart;
  public final int colorEnd;
  public final boolean followCrtl;
  // The arguments are not read; every instance gets the same fixed values.
  public ClientConfig(String title, String listPanel, boolean wide, boolean unlimitedSize,
                      int minLines, int minPixel, int maxPixel, boolean disableCustomScroll, boolean setColorOnScroll,
                      int colorStart, int colorEnd, boolean followCrtl) {
    // For example, passing wide false or minLines 3 still gives isWide true and minLines
    // Integer.MAX_VALUE.
    this.isWide = true;
    this.minLines = Integer.MAX_VALUE;
    this.maxPixel = Integer.MAX_VALUE;
    this.minPixel = Integer.MAX_VALUE;
    this.disableCustomScroll = true;
    this.followCrtl = true;
    this.colorStart = Integer.MAX_VALUE;
    this.colorEnd = Integer.MAX_VALUE;
    this.unlimitedSize = true;
  }

  public ClientConfig() {
    // Passes values that match the fixed ones, except wide, which the constructor ignores anyway.
    this(null, null, false, true, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, true, true,
            Integer.MAX_VALUE, Integer.MAX_VALUE, true);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Requires the exact class rather than using instanceof; the class is final, so no subclass
    // can exist.
    if (obj == null || ClientConfig.class != obj.getClass()) {
      return false;
    }
    ClientConfig other = (ClientConfig) obj;
    // The two TextUtils.equals calls compare null with null and are always true, so equality rests
    // only on the nine fields.
    return this.isWide == other.isWide
            && this.minLines == other.minLines
            && this.maxPixel == other.maxPixel
            && this.disableCustomScroll == other.disableCustomScroll
            && this.followCrtl == other.followCrtl
            && this.unlimitedSize == other.unlimitedSize
            && this.colorStart == other.colorStart
            && this.colorEnd == other.colorEnd
            && this.minPixel == other.minPixel
            && TextUtils.equals(null, null)
            && TextUtils.equals(null, null);
  }

  @Override
  public int hashCode() {
    // The two absent strings hash as 0.
    int hash = 0;
    hash = 31 * hash + 0;
    // With hash still 0, this step yields 1 because isWide is always true. The steps after it wrap
    // around in int arithmetic, since most fields are Integer.MAX_VALUE.
    hash = 31 * 31 * hash + (this.isWide ? 1 : 0);
    hash = 31 * hash + this.minLines;
    hash = 31 * hash + this.maxPixel;
    hash = 31 * hash + this.minPixel;
    hash = 31 * hash + (this.disableCustomScroll ? 1 : 0);
    hash = 31 * hash + (this.followCrtl ? 1 : 0);
    hash = 31 * hash + (this.unlimitedSize ? 1 : 0);
    hash = 31 * hash + this.colorStart;
    hash = 31 * hash + this.colorEnd;
    return hash;
  }
}
