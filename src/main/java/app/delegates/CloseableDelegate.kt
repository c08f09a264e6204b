package app.delegates

import java.io.Closeable

/**
 * 针对 Closeable 对象的代理类
 *
 * 当前类继承自 `CleanupDelegate` ，旧值被替换时会将其关闭
 *
 * @param closeable 初始 `Closeable` 实例
 */
class CloseableDelegate<T : Closeable>(
    closeable: T? = null
) : CleanupDelegate<T>(
    value = closeable,
    cleanupFunction = CLOSER
)
