/*
 * Places an activity's content between a status bar view and a navigation bar view, all inflated
 * into this RelativeLayout. The constructor inflates the layout, moves the activity's existing
 * content into contentFrame and adds itself to the window's content view. It then makes the system
 * bars transparent so these views show behind them. Setters recolor the two bar views. The overlay
 * methods add a bit to barFlags, and relayoutViews then decides whether contentFrame sits between
 * the bars or runs beneath one or both of them.
 */
package app.ui.immersive;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yanzhenjie.sofia.NavigationView;
import com.yanzhenjie.sofia.StatusView;
import com.valdavo.koiaccounting.R;

/**
 * 沉浸式状态栏，可用于替换原有布局
 */

public class ImmersiveBarView extends RelativeLayout implements
        ImmersiveBarBuilder {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_STATUS = 1;
    public static final int MODE_NAVIGATION = 2;
    public static final int MODE_BOTH = 3;

    public Activity activity;

    /**
     * Only ever OR-ed with mode bits in this class, so an overlay, once enabled, stays enabled for
     * this view.
     */
    public int barFlags = MODE_DEFAULT;

    public StatusView statusBarView;

    public NavigationView navigationView;

    public FrameLayout contentFrame;

    public ImmersiveBarView(Activity activity) {
        super(activity);
        this.activity = activity;
        // findViews must run first, because attachToDecor adds the moved content into
        // contentFrame, which findViews assigns.
        findViews();
        attachToDecor();
        StatusBarHelper.prepareBars(this.activity);
        StatusBarHelper.prepareBars(this.activity);
        // 系统栏背景设为透明
        StatusBarHelper.setStatusBarColor(this.activity, 0);
        StatusBarHelper.setNavigationBarColor(this.activity, 0);
    }

    @Override
    public ImmersiveBarBuilder setStatusBarAlpha(int alpha) {
        // A bar view with no background yet returns null, and the alpha is then ignored, so set a
        // color or drawable before the alpha. mutate keeps the change from reaching other
        // drawables that share the same state. Drawable alpha runs from 0 to 255.
        final Drawable bg = statusBarView.getBackground();
        if (bg != null) {
            bg.mutate().setAlpha(alpha);
        }
        return this;
    }

    @Override
    public ImmersiveBarBuilder setStatusBarColor(int color) {
        statusBarView.setBackgroundColor(color);
        return this;
    }

    @Override
    public ImmersiveBarBuilder setStatusBarBackground(Drawable drawable) {
        statusBarView.setBackground(drawable);
        return this;
    }

    @Override
    public ImmersiveBarBuilder setStatusBarDarkText() {
        StatusBarHelper.setStatusBarDarkText(activity, true);
        return this;
    }

    @Override
    public ImmersiveBarBuilder setStatusBarLightText() {
        StatusBarHelper.setStatusBarDarkText(activity, false);
        return this;
    }

    @Override
    public ImmersiveBarBuilder enableStatusBarOverlay() {
        // MODE_BOTH equals MODE_STATUS | MODE_NAVIGATION. From 0 this gives 0 | 1 = 1, and a later
        // enableNavigationOverlay gives 1 | 2 = 3.
        barFlags |= MODE_STATUS;
        relayoutViews();
        return this;
    }

    @Override
    public ImmersiveBarBuilder setNavigationAlpha(int alpha) {
        final Drawable bg = navigationView.getBackground();
        if (bg != null) {
            bg.mutate().setAlpha(alpha);
        }
        return this;
    }

    @Override
    public ImmersiveBarBuilder setNavigationColor(int color) {
        navigationView.setBackgroundColor(color);
        return this;
    }

    @Override
    public ImmersiveBarBuilder setNavigationBackground(Drawable drawable) {
        navigationView.setBackground(drawable);
        return this;
    }

    @Override
    public ImmersiveBarBuilder enableNavigationOverlay() {
        barFlags |= MODE_NAVIGATION;
        relayoutViews();
        return this;
    }

    @Override
    public ImmersiveBarBuilder wrapChildById(int id) {
        View child = findViewById(id);
        return wrapInImmersiveLayout(child);
    }

    @Override
    public ImmersiveBarBuilder wrapInImmersiveLayout(View view) {
        final ViewParent parent = view.getParent();
        // A detached view is left alone, and a view already inside an ImmersiveBarLayout is not
        // wrapped a second time.
        if (parent == null || parent instanceof ImmersiveBarLayout) {
            return this;
        }
        ViewGroup grandParent = (ViewGroup) parent;
        grandParent.removeView(view);
        // The wrapper is appended to the parent with the view's original layout params. The view
        // gets plain params of the same width and height, since params made for the old parent's
        // type may not suit the wrapper.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ImmersiveBarLayout wrapper = new ImmersiveBarLayout(activity);
        grandParent.addView(wrapper, lp);
        lp = new ViewGroup.LayoutParams(lp.width, lp.height);
        wrapper.addView(view, lp);
        return this;
    }

    public final void findViews() {
        View.inflate(activity, R.layout.immersive_layout, this);
        statusBarView = findViewById(R.id.immersive_status_bar);
        navigationView = findViewById(R.id.immersive_navigation_bar);
        contentFrame = findViewById(R.id.immersive_content_frame);
    }

    /**
     * 把decor中的内容移到自己的内容区域中
     */
    public final void attachToDecor() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        // Only the first child of the content view is moved. With an empty content view the frame
        // stays empty, and this view is still added.
        if (decor.getChildCount() > 0) {
            View childAt = decor.getChildAt(0);
            decor.removeView(childAt);
            contentFrame.addView(childAt);
        }
        decor.addView(this);
    }

    /**
     * 根据覆盖模式调整内容区域与status bar / navigation bar的层叠关系
     */
    public final void relayoutViews() {
        // A fresh params object on each call, so rules from an earlier mode don't stay on
        // contentFrame.
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        switch (barFlags) {
            case MODE_BOTH:
                bringChildToFront(statusBarView);
                bringChildToFront(navigationView);
                break;
            // Content extends under the status bar but stops above the navigation bar, and the
            // status bar is brought to the front to draw over it.
            case MODE_STATUS:
                lp.addRule(RelativeLayout.ABOVE,
                        R.id.immersive_navigation_bar);
                bringChildToFront(statusBarView);
                break;
            // Content starts below the status bar and runs under the navigation bar, which is
            // drawn on top.
            case MODE_NAVIGATION:
                lp.addRule(BELOW,
                        R.id.immersive_status_bar);
                bringChildToFront(navigationView);
                break;
            case MODE_DEFAULT:
                lp.addRule(BELOW,
                        R.id.immersive_status_bar);
                lp.addRule(ABOVE,
                        R.id.immersive_navigation_bar);
                break;
        }
        contentFrame.setLayoutParams(lp);
    }

}
