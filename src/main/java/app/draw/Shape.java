/*
 * Abstract base for a drawable shape: a fixed integer width and height set once by the
 * constructor, and a draw method each subclass implements against a Compose DrawScope.
 */
package app.draw;

import androidx.annotation.NonNull;

import androidx.compose.ui.graphics.drawscope.DrawScope;

import jvm.ConstantValue;

public abstract class Shape {
    @ConstantValue
    public final int width;

    @ConstantValue
    public final int height;
    public abstract void draw(@NonNull DrawScope draScope);

    public Shape(
            int width,
            int  height
    ) {
        this.width = width;
        this.height = height;
    }
}
