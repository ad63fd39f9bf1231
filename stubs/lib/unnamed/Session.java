// Stand-in (issue 15) for a library type named by the orphan ProducerFactory: only what it uses, no behaviour.
package unnamed;

public interface Session<T> {
}
