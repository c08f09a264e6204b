package app.draw;

import annotations.NonNull;

import drawing.DrawingScope;

import jvm.ConstantValue;

/**
 * Size is fixed at construction, and subclasses supply only the drawing.
 */
public abstract class Shape {
    @ConstantValue
    public final int width;

    @ConstantValue
    public final int height;
    public abstract void draw(@NonNull DrawingScope draScope);

    public Shape(
            int width,
            int  height
    ) {
        this.width = width;
        this.height = height;
    }
}
