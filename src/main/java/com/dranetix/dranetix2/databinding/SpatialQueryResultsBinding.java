/*
 * Binds the spatial_query_results layout, which holds two parallel result slots numbered 1 and 2,
 * plus a group2Spacer view and a view-all button. Each slot has an address, a camera image, a
 * display name, a message, a type image, a ConstraintLayout Group and a separate click-target
 * View. The inflate overloads inflate the layout and pass it to bind. bind looks up all sixteen
 * children in a fixed order and either returns a binding with every field set or throws, naming
 * the first absent ID.
 */
package com.dranetix.dranetix2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.dranetix.dranetix2.R;

public final class SpatialQueryResultsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView address1;

  @NonNull
  public final TextView address2;

  @NonNull
  public final ImageView cameraImage1;

  @NonNull
  public final ImageView cameraImage2;

  @NonNull
  public final TextView displayName1;

  @NonNull
  public final TextView displayName2;

  @NonNull
  public final View group2Spacer;

  @NonNull
  public final TextView message1;

  @NonNull
  public final TextView message2;

  /**
   * A ConstraintLayout Group is a helper rather than a container: its visibility applies to the
   * views it references in the layout, and bind does not inspect which views those are.
   */
  @NonNull
  public final Group queryResult1;

  @NonNull
  public final Group queryResult2;

  /**
   * Typed as plain View, so whichever widget carries query_result_click1 is accepted; the same
   * holds for queryResultClick2 and group2Spacer.
   */
  @NonNull
  public final View queryResultClick1;

  @NonNull
  public final View queryResultClick2;

  @NonNull
  public final ImageView typeImage1;

  @NonNull
  public final ImageView typeImage2;

  /**
   * The only field typed as Button. If view_all_query_results were a widget of another type, the
   * typed lookup would throw ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final Button viewAllQueryResults;

  private SpatialQueryResultsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView address1, @NonNull TextView address2, @NonNull ImageView cameraImage1,
      @NonNull ImageView cameraImage2, @NonNull TextView displayName1,
      @NonNull TextView displayName2, @NonNull View group2Spacer, @NonNull TextView message1,
      @NonNull TextView message2, @NonNull Group queryResult1, @NonNull Group queryResult2,
      @NonNull View queryResultClick1, @NonNull View queryResultClick2,
      @NonNull ImageView typeImage1, @NonNull ImageView typeImage2,
      @NonNull Button viewAllQueryResults) {
    this.rootView = rootView;
    this.address1 = address1;
    this.address2 = address2;
    this.cameraImage1 = cameraImage1;
    this.cameraImage2 = cameraImage2;
    this.displayName1 = displayName1;
    this.displayName2 = displayName2;
    this.group2Spacer = group2Spacer;
    this.message1 = message1;
    this.message2 = message2;
    this.queryResult1 = queryResult1;
    this.queryResult2 = queryResult2;
    this.queryResultClick1 = queryResultClick1;
    this.queryResultClick2 = queryResultClick2;
    this.typeImage1 = typeImage1;
    this.typeImage2 = typeImage2;
    this.viewAllQueryResults = viewAllQueryResults;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpatialQueryResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpatialQueryResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies LayoutParams; the addView below attaches
    // the root and needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.spatial_query_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpatialQueryResultsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the order below, which interleaves the two slots field by field. If message1
    // and address2 were both absent, address2 is checked first and is the one reported.
    missingId: {
      id = R.id.address1;
      TextView address1 = rootView.findViewById(id);
      if (address1 == null) {
        break missingId;
      }

      id = R.id.address2;
      TextView address2 = rootView.findViewById(id);
      if (address2 == null) {
        break missingId;
      }

      id = R.id.camera_image1;
      ImageView cameraImage1 = rootView.findViewById(id);
      if (cameraImage1 == null) {
        break missingId;
      }

      id = R.id.camera_image2;
      ImageView cameraImage2 = rootView.findViewById(id);
      if (cameraImage2 == null) {
        break missingId;
      }

      id = R.id.display_name1;
      TextView displayName1 = rootView.findViewById(id);
      if (displayName1 == null) {
        break missingId;
      }

      id = R.id.display_name2;
      TextView displayName2 = rootView.findViewById(id);
      if (displayName2 == null) {
        break missingId;
      }

      id = R.id.group2_spacer;
      View group2Spacer = rootView.findViewById(id);
      if (group2Spacer == null) {
        break missingId;
      }

      id = R.id.message1;
      TextView message1 = rootView.findViewById(id);
      if (message1 == null) {
        break missingId;
      }

      id = R.id.message2;
      TextView message2 = rootView.findViewById(id);
      if (message2 == null) {
        break missingId;
      }

      id = R.id.query_result1;
      Group queryResult1 = rootView.findViewById(id);
      if (queryResult1 == null) {
        break missingId;
      }

      id = R.id.query_result2;
      Group queryResult2 = rootView.findViewById(id);
      if (queryResult2 == null) {
        break missingId;
      }

      id = R.id.query_result_click1;
      View queryResultClick1 = rootView.findViewById(id);
      if (queryResultClick1 == null) {
        break missingId;
      }

      id = R.id.query_result_click2;
      View queryResultClick2 = rootView.findViewById(id);
      if (queryResultClick2 == null) {
        break missingId;
      }

      id = R.id.type_image1;
      ImageView typeImage1 = rootView.findViewById(id);
      if (typeImage1 == null) {
        break missingId;
      }

      id = R.id.type_image2;
      ImageView typeImage2 = rootView.findViewById(id);
      if (typeImage2 == null) {
        break missingId;
      }

      id = R.id.view_all_query_results;
      Button viewAllQueryResults = rootView.findViewById(id);
      if (viewAllQueryResults == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. Several neighbours share a
      // type, such as address1 and address2 or the ImageViews, so swapping two of them would still
      // compile but bind the wrong views.
      return new SpatialQueryResultsBinding((ConstraintLayout) rootView, address1, address2,
          cameraImage1, cameraImage2, displayName1, displayName2, group2Spacer, message1, message2,
          queryResult1, queryResult2, queryResultClick1, queryResultClick2, typeImage1, typeImage2,
          viewAllQueryResults);
    }
    // Reached only through a break, where id names the first missing child in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
