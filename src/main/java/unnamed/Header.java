/*
 * Immutable name/value pair with value equality: equals compares both strings with
 * TextUtils.equals, which treats two nulls as equal, and hashCode combines the two string hashes
 * as name hash times 31 plus value hash.
 */
package unnamed;

import android.text.TextUtils;

public final class Header {
    public final String name;
    public final String value;

    public Header(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public final boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        else if (object == null || Header.class != object.getClass()) {
            return false;
        }
        else {
            final Header header = (Header)object;
            return TextUtils.equals(name, header.name) && TextUtils.equals(value, header.value);
        }
    }

    @Override
    public final int hashCode() {
        return name.hashCode() * 31 + value.hashCode();
    }

    @Override
    public final String toString() {
        final String name = this.name;
        final String value = this.value;
        // The capacity covers both strings plus the 20 fixed characters around them;
        // String.valueOf turns a null into "null", so the length is always defined.
        final StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 20 + String.valueOf(value).length());
        sb.append("Header[name=");
        sb.append(name);
        sb.append(",value=");
        sb.append(value);
        sb.append("]");
        return sb.toString();
    }
}
