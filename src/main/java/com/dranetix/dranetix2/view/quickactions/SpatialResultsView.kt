/*
 * Content view for SpatialResultsSnackbar that inflates spatial_query_results into itself and is
 * drawn turned 180 degrees.
 */
package com.dranetix.dranetix2.view.quickactions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.ContentViewCallback
import com.dranetix.dranetix2.R

class SpatialResultsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentViewCallback {
    init {
        View.inflate(context, R.layout.spatial_query_results, this)
        rotation = 180f
        clipToPadding = false
    }

    /**
     * Both are empty, so the content has no animation of its own and moves only with the bar's
     * slide or fade.
     */
    override fun animateContentIn(delay: Int, duration: Int) {}
    override fun animateContentOut(delay: Int, duration: Int) {}
}
