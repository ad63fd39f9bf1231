package unnamed;

import java.util.List;

public interface ItemWriter {

    /**
     * Implementations write through the given writer, receiving the ff list as the current stack.
     */
    public void write(bf writer, List<ff> stack);

}
