// Stand-in for a library type named by the fragment RequestBuilder: only what it uses, no behaviour.
package unnamed;

public abstract class BaseRequestBuilder<T, TranscodeType> {
}
