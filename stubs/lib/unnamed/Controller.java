// Stand-in for a library type named by the fragment ProducerFactory: only what it uses, no behaviour.
package unnamed;

public interface Controller {
}
