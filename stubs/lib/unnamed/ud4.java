// Stand-in (issue 15) for a library type named by the orphan LiteUnknownFieldsSchema: only what it uses, no behaviour.
package unnamed;

public abstract class ud4 {
    public ig4 zzb_2;
}
