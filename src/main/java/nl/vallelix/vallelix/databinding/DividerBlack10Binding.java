/*
 * Inflates divider_black_10 and wraps its root, which is the only member. bind does no child
 * lookups, so it never throws the missing-view error and accepts any View. Only the three-argument
 * inflate exists, so callers must pass a parent argument, which may be null when attachToParent is
 * false.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import nl.vallelix.alliancehealthcare.R;

/**
 * Holds divider_black_10, a layout that is only its divider line.
 */
public final class DividerBlack10Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private DividerBlack10Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerBlack10Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.divider_black_10, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividerBlack10Binding bind(@NonNull View rootView) {
    // No id check or cast is made; the root is stored as a plain View.
    return new DividerBlack10Binding(rootView);
  }
}
