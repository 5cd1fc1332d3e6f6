/*
 * Wraps a ProgressBar that is the layout's own root. bind casts it and stores it as both the root
 * and horizontalProgressBar. There is no inflate method, so callers pass a view they already hold.
 */
package nl.vallelix.vallelix.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of view_merged_horizontal_progress_bar, whose root is the progress bar itself.
 */
public final class ViewMergedHorizontalProgressBarBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  @NonNull
  public final ProgressBar horizontalProgressBar;

  private ViewMergedHorizontalProgressBarBinding(@NonNull ProgressBar rootView,
      @NonNull ProgressBar horizontalProgressBar) {
    this.rootView = rootView;
    this.horizontalProgressBar = horizontalProgressBar;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMergedHorizontalProgressBarBinding bind(@NonNull View rootView) {
    // No id lookup is made, so a root that is not a ProgressBar fails here with
    // ClassCastException.
    ProgressBar horizontalProgressBar = (ProgressBar) rootView;
    return new ViewMergedHorizontalProgressBarBinding(horizontalProgressBar, horizontalProgressBar);
  }
}
