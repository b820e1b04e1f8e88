/*
 * Shows or hides the FolioActivity toolbar when an animation ends, setting its elevation to 1 when
 * a show animation starts and back to 0 once a hide finishes.
 */
package com.gallelio.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.gallelio.util.ext.visibleOrGone

class AnimateToolbarListener(
        private val visible: Boolean,
        private val activity: FolioActivity
    ) : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            if (visible) {
                activity.toolbarBinding.folioToolbar.elevation = 1f
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            // Goes through the nullable binding here, so the end step does nothing when the
            // binding is null.
            activity._toolbarBinding?.folioToolbar?.let {
                it.visibleOrGone(visible)
                if (!visible) {
                    it.elevation = 0f
                }
            }
        }
    }
