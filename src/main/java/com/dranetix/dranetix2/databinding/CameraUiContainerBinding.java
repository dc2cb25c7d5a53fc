/*
 * Wraps an inflated camera_ui_container layout in an object that holds direct references to its
 * capture, exit, flash and photo-view buttons, plus the root ConstraintLayout. Callers either
 * inflate the layout through one of the two inflate overloads, both of which end in bind, or pass
 * an already inflated view straight to bind. bind resolves each required child once, so later code
 * reads the public final fields instead of repeating lookups.
 */
package com.dranetix.dranetix2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranetix.dranetix2.R;

public final class CameraUiContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton cameraCaptureButton;

  @NonNull
  public final ImageView cameraExitButton;

  @NonNull
  public final ImageButton cameraFlashButton;

  @NonNull
  public final ConstraintLayout cameraUiContainer;

  @NonNull
  public final ImageButton photoViewButton;

  private CameraUiContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton cameraCaptureButton, @NonNull ImageView cameraExitButton,
      @NonNull ImageButton cameraFlashButton, @NonNull ConstraintLayout cameraUiContainer,
      @NonNull ImageButton photoViewButton) {
    this.rootView = rootView;
    this.cameraCaptureButton = cameraCaptureButton;
    this.cameraExitButton = cameraExitButton;
    this.cameraFlashButton = cameraFlashButton;
    this.cameraUiContainer = cameraUiContainer;
    this.photoViewButton = photoViewButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraUiContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no parent from which to build LayoutParams for
    // its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraUiContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested, so the parent only
    // supplies LayoutParams here. The addView below does the attach, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.camera_ui_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraUiContainerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the resource just looked up, so a break leaves it naming the first missing
    // view in lookup order. For example, if the layout lacks camera_flash_button, the block exits
    // after the exit-button check, the message names that ID, and photo_view_button is never
    // checked.
    missingId: {
      id = R.id.camera_capture_button;
      ImageButton cameraCaptureButton = rootView.findViewById(id);
      if (cameraCaptureButton == null) {
        break missingId;
      }

      id = R.id.camera_exit_button;
      ImageView cameraExitButton = rootView.findViewById(id);
      if (cameraExitButton == null) {
        break missingId;
      }

      id = R.id.camera_flash_button;
      ImageButton cameraFlashButton = rootView.findViewById(id);
      if (cameraFlashButton == null) {
        break missingId;
      }

      ConstraintLayout cameraUiContainer = (ConstraintLayout) rootView;

      id = R.id.photo_view_button;
      ImageButton photoViewButton = rootView.findViewById(id);
      if (photoViewButton == null) {
        break missingId;
      }

      return new CameraUiContainerBinding((ConstraintLayout) rootView, cameraCaptureButton,
          cameraExitButton, cameraFlashButton, cameraUiContainer, photoViewButton);
    }
    // getResourceName gives the package:type/entry form of the integer ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
