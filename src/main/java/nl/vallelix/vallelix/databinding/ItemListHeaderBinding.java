/*
 * Inflates item_list_header and wraps its root, which is the header TextView itself, so bind only
 * casts and both fields point to the same view. inflate always inflates detached and adds the root
 * to the parent when attachToParent is true, which needs a non-null parent.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import nl.vallelix.alliancehealthcare.R;

/**
 * Holds the views of item_list_header, whose root is the header text itself.
 */
public final class ItemListHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textListHeader;

  private ItemListHeaderBinding(@NonNull TextView rootView, @NonNull TextView textListHeader) {
    this.rootView = rootView;
    this.textListHeader = textListHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListHeaderBinding bind(@NonNull View rootView) {
    // There is no id lookup and no missing-view message; a root that is not a TextView throws
    // ClassCastException.
    TextView textListHeader = (TextView) rootView;
    return new ItemListHeaderBinding(textListHeader, textListHeader);
  }
}
