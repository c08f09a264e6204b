/*
 * Wraps a DrawScope lambda as a Shape. createShape passes width and height unchanged to a
 * LambdaShape, whose draw call runs the lambda with the scope it is given.
 */
package app.draw;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import androidx.annotation.NonNull;

import androidx.compose.ui.graphics.drawscope.DrawScope;

public final class ShapeKt {
    @NonNull
    public static final Shape createShape(
            int width,
            int height,
            @NonNull Function1<? super DrawScope, Unit>  drawBlock
    ) {
        return new LambdaShape(width,height,drawBlock);
    }
}
