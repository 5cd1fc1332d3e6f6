/*
 * Wraps the activity_group_selection layout, whose only bound child is an included toolbar that
 * gets its own IncludeToolbarBinding. inflate inflates detached, adds the root to the parent when
 * asked, and then delegates to bind. bind finds the include by id and throws with that id's name
 * when it is absent; otherwise it nests the toolbar binding.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import nl.vallelix.alliancehealthcare.R;

/**
 * Holds the views of activity_group_selection.
 */
public final class ActivityGroupSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a nested binding rather than a raw view, so the toolbar is reached as
   * toolbarInclude.mainToolbar.
   */
  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  private ActivityGroupSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView gives both cases the same path. The parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_group_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupSelectionBinding bind(@NonNull View rootView) {
    int id = R.id.toolbarInclude;
    // Looked up as a plain View because IncludeToolbarBinding.bind does the cast to Toolbar; an
    // include of another type fails there with ClassCastException.
    View toolbarInclude = rootView.findViewById(id);
    if (toolbarInclude == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ActivityGroupSelectionBinding((LinearLayout) rootView,
        IncludeToolbarBinding.bind(toolbarInclude));
  }
}
