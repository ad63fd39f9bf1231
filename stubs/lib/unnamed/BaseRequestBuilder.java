// Stand-in (issue 15) for a library type named by the orphan RequestBuilder: only what it uses, no behaviour.
package unnamed;

public abstract class BaseRequestBuilder<T, TranscodeType> {
}
