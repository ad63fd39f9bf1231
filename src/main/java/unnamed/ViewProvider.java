package unnamed;

import android.view.View;

public final class ViewProvider implements la3 {
  public final ig1 module;

  public ViewProvider(ig1 module) {

    this.module = module;
  }

  public static View provideView(ig1 instance) {
    View view = instance.b();
    qa3.a(view, "Cannot return null from a non-@Nullable @Provides method");
    return view;
  }

  @Override
  public final Object get() {
    // Each call goes back to the module, and no view is cached here.
    return provideView(module);
  }
}
