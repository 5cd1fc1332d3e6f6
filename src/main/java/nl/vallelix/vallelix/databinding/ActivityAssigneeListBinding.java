/*
 * Wraps the activity_assignee_list layout so callers reach its filter view, tab bar, toolbar and
 * view pager through typed fields instead of id lookups. Callers either call inflate, which
 * inflates the layout and passes the root to bind, or call bind on a view they already hold. bind
 * looks each child up by id in a fixed order. On the first child that is absent it throws, naming
 * that id. Otherwise it casts the root to LinearLayout and builds the holder.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vallelix.ui.view.FilterView;

import nl.vallelix.alliancehealthcare.R;

/**
 * Holds the views of activity_assignee_list. Every field is non-null once bind returns, because
 * bind throws rather than leave one unset.
 */
public final class ActivityAssigneeListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with the narrower LinearLayout
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FilterView filterView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityAssigneeListBinding(@NonNull LinearLayout rootView,
      @NonNull FilterView filterView, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.filterView = filterView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssigneeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the view is inflated detached and no parent layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssigneeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, then adds the root itself when asked. The parent must be
    // non-null whenever attachToParent is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_assignee_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssigneeListBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing view; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.filterView;
      FilterView filterView = rootView.findViewById(id);
      if (filterView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast runs only after all four children are found, so a root that is not a LinearLayout
      // throws ClassCastException even when every child exists.
      return new ActivityAssigneeListBinding((LinearLayout) rootView, filterView, tabLayout,
          toolbar, viewPager);
    }
    // getResourceName returns the full name in the form package:id/entry, so a missing tab bar
    // reports its id as package:id/tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
