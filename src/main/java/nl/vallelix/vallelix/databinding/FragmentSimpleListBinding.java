/*
 * Holds typed references to the views of the fragment_simple_list layout: a root LinearLayout
 * containing an empty-state scroll view, two nested layout bindings, a RecyclerView and a
 * SwipeRefreshLayout. Both inflate overloads lead into bind, which looks up each required view by
 * ID. It returns a binding only when every lookup succeeds, and otherwise throws with the name of
 * the first missing ID.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import nl.vallelix.alliancehealthcare.R;

public final class FragmentSimpleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind gets it by casting the root itself rather than by an ID
   * lookup.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final NestedScrollView emptyLayout;

  /**
   * Holds the result of passing the view found under groupListEmptyView to
   * GroupListEmptyViewBinding.bind.
   */
  @NonNull
  public final GroupListEmptyViewBinding groupListEmptyView;

  @NonNull
  public final ViewMergedHorizontalProgressBarBinding horizontalProgressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentSimpleListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull NestedScrollView emptyLayout, @NonNull GroupListEmptyViewBinding groupListEmptyView,
      @NonNull ViewMergedHorizontalProgressBarBinding horizontalProgressBar,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.content = content;
    this.emptyLayout = emptyLayout;
    this.groupListEmptyView = groupListEmptyView;
    this.horizontalProgressBar = horizontalProgressBar;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimpleListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params and the call returns the
    // inflated root instead of the parent; attaching is done by hand below. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_simple_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleListBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before the lookup, so breaking out of this block leaves id
    // holding the ID that was not found. Lookups run in the order written, so the earliest missing
    // view is the one reported.
    missingId: {
      // A root that is not a LinearLayout fails here with ClassCastException, before any lookup
      // runs.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.emptyLayout;
      NestedScrollView emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.groupListEmptyView;
      View groupListEmptyView = rootView.findViewById(id);
      if (groupListEmptyView == null) {
        break missingId;
      }
      GroupListEmptyViewBinding binding_groupListEmptyView = GroupListEmptyViewBinding.bind(groupListEmptyView);

      id = R.id.horizontalProgressBar;
      View horizontalProgressBar = rootView.findViewById(id);
      if (horizontalProgressBar == null) {
        break missingId;
      }
      ViewMergedHorizontalProgressBarBinding binding_horizontalProgressBar = ViewMergedHorizontalProgressBarBinding.bind(horizontalProgressBar);

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragmentSimpleListBinding((LinearLayout) rootView, content, emptyLayout,
          binding_groupListEmptyView, binding_horizontalProgressBar, recyclerView, refreshLayout);
    }
    // getResourceName returns the package:type/entry form, so the message shows the readable ID
    // name rather than the integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
