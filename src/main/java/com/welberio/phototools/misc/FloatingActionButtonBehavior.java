/*
 * Lifts a floating action button above a Snackbar inside a CoordinatorLayout. layoutDependsOn
 * marks any Snackbar layout as a dependency, and each time that dependency moves or resizes, the
 * CoordinatorLayout calls onDependentViewChanged, which shifts the button up by the Snackbar's
 * visible height.
 */
package com.welberio.phototools.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

public final class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    /**
     * The (Context, AttributeSet) signature lets the behavior be named in layout XML; both
     * arguments are only null-checked.
     */
    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    /** The dependent view is a Snackbar shown in the same CoordinatorLayout. */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    /**
     * Math.min keeps the offset at or below zero, so the button only goes up: a 48px Snackbar at
     * translationY 0 gives -48, while one still slid down by 60 gives 12, which is clamped to 0.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(dependency, "dependency");
        // Lift the button by the part of the dependency that is currently visible
        child.setTranslationY(Math.min(0.0f, dependency.getTranslationY() - dependency.getHeight()));
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
