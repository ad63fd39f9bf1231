// Stand-in for a library type named by the fragment BuilderFactory: only what it uses, no behaviour.
package unnamed;

public interface Dependency {
}
