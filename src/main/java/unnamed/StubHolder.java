/*
 * setFlag ignores its argument and always throws NullPointerException, because throw null throws
 * one.
 */
package unnamed;

public class StubHolder {

	public void setFlag(boolean b) {
		throw null;
	}
}
