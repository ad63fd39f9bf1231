// Stand-in (issue 15) for a library type named by the orphan LiteUnknownFieldsSchema: only what it uses, no behaviour.
package unnamed;

public abstract class GeneratedMessageLite {
    public UnknownFieldSetLite unknownFields;
}
