/*
 * Binds the generic builder base to this concrete type and adds no members.
 */
package unnamed;

public final class RequestBuilder<TranscodeType> extends BaseRequestBuilder<RequestBuilder<TranscodeType>, TranscodeType> {

}
