/*
 * Builds the debug centre screen in Compose. TopBarContent is the root: it applies MaterialTheme
 * to a status-bar-padded Box that holds DebugBoxContent. Each nested object wraps one small
 * composable. The top-level lambdas hold those composables as values so they can be passed
 * straight into slot parameters. DebugBoxContent assembles a Scaffold whose top bar carries the
 * title, a back button and the uid line, and whose content is a column with a button that asks
 * DebugViewModel to seed test data.
 */
package com.valdavo.koiaccounting.feature.debug

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valdavo.koiaccounting.R
import accounting.user.feature.PendingChangeManager

/**
 * 调试中心 Compose 组件集合
 */
object DebugActivityComposables {

    /**
     * The whole screen hangs off this call. The theme wraps boxLambda, which leads to BoxContent
     * and then DebugBoxContent, so every child picks up MaterialTheme values.
     */
    object TopBarContent {
        @Composable
        fun Content() {
            MaterialTheme(content = boxLambda)
        }
    }

    object BoxContent {
        @Composable
        fun Content() {
            // statusBarsPadding pushes the box below the system status bar, and contentAlignment
            // centres the Scaffold inside it.
            Box(modifier = Modifier.statusBarsPadding(), contentAlignment = Alignment.Center) {
                DebugBoxContent()
            }
        }
    }

    object UidTextContent {
        @Composable
        fun Content() {
            // The leading space and the "uid=" prefix are printed as they stand, directly before
            // whatever uid the PendingChangeManager singleton holds when this composes.
            Text(text = " uid= ${PendingChangeManager.getInstance().uid}")
        }
    }

    object DebugCenterTitleContent {
        @Composable
        fun Content() {
            Text(
                text = "调试中心",
                color = colorResource(R.color.text_primary),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }

    object BackButtonIconContent {
        @Composable
        fun Content() {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "返回"
            )
        }
    }

    object TestDataLabelContent {
        @Composable
        fun Content() {
            Text(
                text = "记账明细测试数据",
                color = colorResource(R.color.text_primary),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }

    object BackButtonLabelContent {
        @Composable
        fun Content() {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "返回"
            )
        }
    }

    object InitTestDataColumnContent {
        @Composable
        fun Content(innerPadding: PaddingValues) {
            // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the
            // same DebugViewModel survives recomposition and configuration changes instead of
            // being rebuilt each frame.
            val debugViewModel: DebugViewModel = viewModel()
            // innerPadding comes from the Scaffold, and applying it keeps the button below the top
            // bar, including the uid line placed inside that bar.
            Column(modifier = Modifier.padding(innerPadding)) {
                // Seeds the test records through the view model.
                DebugButton(modifier = Modifier.fillMaxWidth(), text = "初始化记账测试数据", onClick = { debugViewModel.initData() })
            }
        }
    }

    object ConfirmButtonTextContent {
        /**
         * The RowScope receiver lets this match slot types such as a Button's RowScope.() -> Unit
         * content.
         */
        @Composable
        fun RowScope.Content() {
            Text("确定")
        }
    }

    object UserUidTextContent {
        @Composable
        fun Content() {
            Text(text = "用户 uid")
        }
    }
}

/**
 * Each lambda only forwards to one object's Content, letting callers pass it where a composable
 * function value is expected, for example title or content.
 */
internal val boxLambda: @Composable () -> Unit = {
    DebugActivityComposables.BoxContent.Content()
}

internal val uidTextLambda: @Composable () -> Unit = {
    DebugActivityComposables.UidTextContent.Content()
}

internal val backButtonTextLambda: @Composable () -> Unit = {
    DebugActivityComposables.BackButtonIconContent.Content()
}

internal val topBarLambda: @Composable () -> Unit = {
    DebugActivityComposables.TopBarContent.Content()
}

internal val debugCenterTitleLambda: @Composable () -> Unit = {
    DebugActivityComposables.DebugCenterTitleContent.Content()
}

internal val backButtonIconLambda: @Composable () -> Unit = {
    DebugActivityComposables.BackButtonIconContent.Content()
}

internal val testDataLabelLambda: @Composable () -> Unit = {
    DebugActivityComposables.TestDataLabelContent.Content()
}

internal val backLabelLambda: @Composable () -> Unit = {
    DebugActivityComposables.BackButtonLabelContent.Content()
}

/**
 * The PaddingValues parameter matches Scaffold's content slot, which hands in the space taken by
 * the bars.
 */
internal val initTestDataColumnLambda: @Composable (PaddingValues) -> Unit = { innerPadding ->
    DebugActivityComposables.InitTestDataColumnContent.Content(innerPadding)
}

/**
 * apply puts the object in scope so its RowScope extension Content can be called with this
 * lambda's own RowScope receiver.
 */
internal val confirmButtonLambda: @Composable RowScope.() -> Unit = {
    DebugActivityComposables.ConfirmButtonTextContent.apply { Content() }
}

internal val userUidTextLambda: @Composable () -> Unit = {
    DebugActivityComposables.UserUidTextContent.Content()
}

/**
 * The debug centre: a top bar with the back arrow and the title, the signed-in uid below it, and the test-data
 * button column as the content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DebugBoxContent() {
    // as? gives null when the context is not an Activity, such as a wrapped context, and the back
    // button then does nothing instead of crashing.
    val activity = LocalContext.current as? Activity
    Scaffold(
        topBar = {
            Column {
                // TopAppBar is experimental Material3 API, which is why the function opts in to
                // ExperimentalMaterial3Api.
                TopAppBar(
                    title = debugCenterTitleLambda,
                    navigationIcon = { IconButton(onClick = { activity?.finish() }, content = backButtonIconLambda) },
                )
                // The uid text sits in the topBar slot under the app bar, so the Scaffold measures
                // it as part of the top bar.
                uidTextLambda()
            }
        },
        content = initTestDataColumnLambda,
    )
}

/**
 * Plain wrapper around Button: the caller's modifier goes on the button, and the text is its only
 * content.
 */
@Composable
fun DebugButton(modifier: Modifier = Modifier, text: String, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = modifier) {
        Text(text = text)
    }
}
