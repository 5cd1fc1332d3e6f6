/*
 * Wraps a group_list_empty_view root the caller already holds. There is no inflate method, so bind
 * is the only way in. bind requires the groupEmptyMoreText child and a FrameLayout root, and
 * builds the holder from the two.
 */
package nl.vallelix.vallelix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import nl.vallelix.alliancehealthcare.R;

/**
 * Holds the views of group_list_empty_view.
 */
public final class GroupListEmptyViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView groupEmptyMoreText;

  private GroupListEmptyViewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView groupEmptyMoreText) {
    this.rootView = rootView;
    this.groupEmptyMoreText = groupEmptyMoreText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupListEmptyViewBinding bind(@NonNull View rootView) {
    int id = R.id.groupEmptyMoreText;
    // A missing child throws with its resource name before the root cast is tried.
    TextView groupEmptyMoreText = rootView.findViewById(id);
    if (groupEmptyMoreText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the root is not a FrameLayout, even when the child was found.
    return new GroupListEmptyViewBinding((FrameLayout) rootView, groupEmptyMoreText);
  }
}
