/*
 * Declares chained setters for an immersive bar. They cover the background, color and alpha of the
 * status and navigation bar areas, the status text shade, the overlay modes, and wrapping a view
 * in an ImmersiveBarLayout. Each setter returns the builder so that calls can follow one another.
 */
package app.ui.immersive;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * ImmersiveBar 构造器
 */

public interface ImmersiveBarBuilder {

    public ImmersiveBarBuilder setStatusBarAlpha(int alpha);

    public ImmersiveBarBuilder setStatusBarColor(int color);

    public ImmersiveBarBuilder setStatusBarBackground(Drawable drawable);

    public ImmersiveBarBuilder setStatusBarDarkText();

    public ImmersiveBarBuilder setStatusBarLightText();

    public ImmersiveBarBuilder enableStatusBarOverlay();

    public ImmersiveBarBuilder setNavigationAlpha(int alpha);

    public ImmersiveBarBuilder setNavigationColor(int color);

    public ImmersiveBarBuilder setNavigationBackground(Drawable drawable);

    public ImmersiveBarBuilder enableNavigationOverlay();

    public ImmersiveBarBuilder wrapChildById(int id);

    public ImmersiveBarBuilder wrapInImmersiveLayout(View view);
}
