/*
 * Supplier that asks the ViewSource for its View on every get() call and passes it to
 * NullChecks.checkNotNull with a message before returning it.
 */
package unnamed;

import android.view.View;

public final class ViewProvider implements Supplier {
  public final ViewSource module;

  public ViewProvider(ViewSource module) {

    this.module = module;
  }

  public static View provideView(ViewSource instance) {
    View view = instance.getView();
    NullChecks.checkNotNull(view, "Cannot return null from a non-@Nullable @Provides method");
    return view;
  }

  @Override
  public final Object get() {
    return provideView(module);
  }
}
