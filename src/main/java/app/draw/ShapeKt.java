package app.draw;

import functions.Function1;

import unsigned.Unit;

import annotations.NonNull;

import drawing.DrawingScope;

public final class ShapeKt {
    @NonNull
    public static final Shape createShape(
            int width,
            int height,
            @NonNull Function1<? super DrawingScope, Unit>  drawBlock
    ) {
        // Always returns a new LambdaShape. The block runs only when draw is called, not here.
        return new LambdaShape(width,height,drawBlock);
    }
}
