/*
 * Binds the fragment_pdftron_gallery_photo_viewer layout, exposing its single image view,
 * photo_viewer_image, alongside the ConstraintLayout root. Either inflate overload produces the
 * view and passes it to bind, which performs the one lookup and then either builds the binding or
 * throws.
 */
package com.dranetix.dranetix2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranetix.dranetix2.R;

public final class FragmentPdftronGalleryPhotoViewerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView photoViewerImage;

  private FragmentPdftronGalleryPhotoViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView photoViewerImage) {
    this.rootView = rootView;
    this.photoViewerImage = photoViewerImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdftronGalleryPhotoViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPdftronGalleryPhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies LayoutParams; the addView below attaches,
    // which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pdftron_gallery_photo_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPdftronGalleryPhotoViewerBinding bind(@NonNull View rootView) {
    int id;
    // With one required child there is only one possible ID to report: id is set to
    // photo_viewer_image before the lookup, so a null result always produces a message naming it.
    missingId: {
      id = R.id.photo_viewer_image;
      AppCompatImageView photoViewerImage = rootView.findViewById(id);
      if (photoViewerImage == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after the image lookup has succeeded, so a
      // root of another type throws ClassCastException at this point.
      return new FragmentPdftronGalleryPhotoViewerBinding((ConstraintLayout) rootView, photoViewerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
