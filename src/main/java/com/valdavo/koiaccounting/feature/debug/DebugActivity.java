package com.valdavo.koiaccounting.feature.debug;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.StabilityInferred;

import com.valdavo.koiaccounting.base.KoiBaseAppActivity;
import com.valdavo.router.annotation.Router;

import org.jetbrains.annotations.Nullable;

@Router("koi://debug")
@StabilityInferred(parameters = 1)
public final class DebugActivity extends KoiBaseAppActivity {
    public static final int $stable = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EdgeToEdge.enable runs before setContent, so the content can draw behind the system
        // bars.
        EdgeToEdge.enable(this);
        ComponentActivityKt.setContent(this, null, DebugActivityComposablesKt.getTopBarLambda());
    }
}
