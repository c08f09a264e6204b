package app.draw;

import functions.Function1;

import unsigned.Unit;

import annotations.NonNull;

import drawing.DrawingScope;

public final class LambdaShape extends Shape {


    @NonNull
    public final Function1<DrawingScope, Unit>  drawBlock;

    public LambdaShape(int width, int height, @NonNull Function1<? super DrawingScope, Unit>  drawBlock) {
        super(width, height);
        // The cast narrows the wildcard. A block accepting any supertype of DrawingScope also
        // accepts a DrawingScope.
        this.drawBlock = (Function1<DrawingScope, Unit>) drawBlock;
    }

    @Override
    public void draw(@NonNull DrawingScope draScope) {
        drawBlock.invoke(draScope);
    }

    @NonNull
    public final Function1<DrawingScope, Unit> getDrawBlock() {
        return drawBlock;
    }
}
