/*
 * Routes trace calls to one swappable Systrace provider. setProvider can replace the provider at
 * any time, and a DefaultSystrace is created when none is set. An ArgsBuilder chains key-value
 * arguments and flush emits them, while NO_OP is a shared builder that ignores everything.
 */
package imagepipeline.systrace

 object FrescoSystrace {
  private var provider:Systrace? = null

 @JvmStatic
 fun beginSection(name: String) = getProvider().beginSection(name)

 @JvmStatic
 fun beginArgs(name: String): ArgsBuilder = getProvider().beginArgs(name)

 @JvmStatic
 fun endSection() = getProvider().endSection()

 @JvmStatic
 fun isTracing(): Boolean = getProvider().isTracing()

 @JvmStatic
 fun setProvider(provider: Systrace?){
    this.provider = provider;
 }
  // Falls back to a new default provider when none is set
  private fun getProvider():Systrace {
    val current = provider
    if (current == null) {
      return synchronized(FrescoSystrace::class.java) {
        DefaultSystrace().also { provider = it }
      }
    }
    return current
  }

 interface  Systrace{
        fun beginSection(name: String)
        fun isTracing():Boolean;
        fun endSection();
        fun beginArgs(name:String):ArgsBuilder;

 }

 interface   ArgsBuilder {
        fun addArgument(key: String, value: Any): ArgsBuilder
        fun addLong(key: String, value: Long): ArgsBuilder
        fun addInt(key: String, value: Int): ArgsBuilder
        fun addDouble(key: String, value: Double): ArgsBuilder
        fun flush();


 }

  class NoOpArgsBuilder : ArgsBuilder {
   override fun addArgument(key: String, value: Any) = this
   override fun addLong(key: String, value: Long) = this
   override fun addInt(key: String, value: Int) = this
   override fun addDouble(key: String, value: Double) = this
   override fun flush() = Unit

  }

  @JvmField
  val NO_OP: ArgsBuilder = NoOpArgsBuilder()
  /**
   * When tracing is off, block runs without a section. Otherwise, finally makes endSection run
   * even if block throws.
   */
  inline fun <T> trace(name: String, block: () -> T): T {
    if (!isTracing()) {
      return block()
    }
    beginSection(name)
    try {
      return block()
    } finally {
      endSection()
    }
  }



}
