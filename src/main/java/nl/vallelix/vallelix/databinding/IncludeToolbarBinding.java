/*
 * Wraps a view that is itself the toolbar, so bind does no id lookup and only casts; rootView and
 * mainToolbar refer to the same object. There is no inflate here; ActivityGroupSelectionBinding
 * reaches it by passing its included view to bind.
 */
package nl.vallelix.vallelix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of include_toolbar, whose root is the toolbar itself.
 */
public final class IncludeToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar mainToolbar;

  private IncludeToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar mainToolbar) {
    this.rootView = rootView;
    this.mainToolbar = mainToolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeToolbarBinding bind(@NonNull View rootView) {
    // The only way this bind can fail: a view that is not a Toolbar throws ClassCastException.
    Toolbar mainToolbar = (Toolbar) rootView;
    return new IncludeToolbarBinding(mainToolbar, mainToolbar);
  }
}
