/*
 * Shows a SpatialResultsView as a bottom bar. make inflates the container layout, passes the view
 * as both the content and the animation callback, and sets a behavior that dismisses the bar on a
 * swipe in any direction.
 */
package com.dranetix.dranetix2.view.quickactions

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.dranetix.dranetix2.R

class SpatialResultsSnackbar(parent: ViewGroup, content: SpatialResultsView)
    : BaseTransientBottomBar<SpatialResultsSnackbar>(parent, content, content)
{

    companion object {
        fun make(parent: ViewGroup, duration: Int = BaseTransientBottomBar.LENGTH_LONG) : SpatialResultsSnackbar {
            // The layout's root must be a SpatialResultsView, or this cast throws.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.spatial_query_results_container,
                parent,
                false) as SpatialResultsView
            val snackbar = SpatialResultsSnackbar(parent, view)
            snackbar.duration = duration
            snackbar.animationMode = BaseTransientBottomBar.ANIMATION_MODE_SLIDE

            val behavior = BaseTransientBottomBar.Behavior()
            behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY)
            snackbar.behavior = behavior
            // The bar slides in, then once it is shown it switches to a fade, so hiding it fades
            // out instead of sliding.
            snackbar.addCallback(object: BaseTransientBottomBar.BaseCallback<SpatialResultsSnackbar?>() {
                override fun onShown(transientBottomBar: SpatialResultsSnackbar?) {
                    super.onShown(transientBottomBar)
                    snackbar.animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE
                }
            })
            return snackbar
        }
    }
}
