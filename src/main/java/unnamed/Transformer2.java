package unnamed;

/**
 * Maps one value to another.
 */
public interface Transformer2 {

    /**
     * Takes one argument and returns a result.
     *
     * @param value the argument
     * @return the result
     */
    Object apply(Object value);
}
