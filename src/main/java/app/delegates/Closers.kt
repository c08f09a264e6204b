package app.delegates

import java.io.Closeable

/**
 * 关闭函数
 *
 * 对于实现了 `Closeable` 接口的对象，当触发关闭动作时，将会调用
 * `it.close()` 来完成具体的资源释放。
 */
val CLOSER: (Closeable) -> Unit = { it.close() }
