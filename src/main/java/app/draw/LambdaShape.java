package app.draw;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import androidx.annotation.NonNull;

import androidx.compose.ui.graphics.drawscope.DrawScope;

public final class LambdaShape extends Shape {


    @NonNull
    public final Function1<DrawScope, Unit>  drawBlock;

    public LambdaShape(int width, int height, @NonNull Function1<? super DrawScope, Unit>  drawBlock) {
        super(width, height);
        // The cast narrows the wildcard. A block accepting any supertype of DrawScope also
        // accepts a DrawScope.
        this.drawBlock = (Function1<DrawScope, Unit>) drawBlock;
    }

    @Override
    public void draw(@NonNull DrawScope draScope) {
        drawBlock.invoke(draScope);
    }

    @NonNull
    public final Function1<DrawScope, Unit> getDrawBlock() {
        return drawBlock;
    }
}
