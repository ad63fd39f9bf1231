// Stand-in for a library type named by the fragment ExecutorBoundFactory: only what it uses, no behaviour.
package unnamed;

import java.util.concurrent.Executor;

public class DelayedRunner {
    public DelayedRunner(Engine engine, Clock clock, Runnable runnable, Executor executor) {
    }
}
