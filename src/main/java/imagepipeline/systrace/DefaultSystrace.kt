/*
 * Implements Systrace over android.os.Trace. Because isTracing returns false, beginSection and
 * endSection skip Trace, and beginArgs hands back the shared NO_OP builder.
 */
package imagepipeline.systrace

import android.os.Trace

 class DefaultSystrace :FrescoSystrace.Systrace {
        override fun beginSection(name: String) {
            if (isTracing()) {
                Trace.beginSection(name);
            }
        }

        override fun isTracing(): Boolean {
            return false
        }

        override fun endSection() {
            if (isTracing()) {
                Trace.endSection()
            }
        }

        override fun beginArgs(name: String): FrescoSystrace.ArgsBuilder {
            return if (isTracing()){
                DefaultArgsBuilder(name);
            }else{
                FrescoSystrace.NO_OP
            }

        }

        /**
         * Builds a section title from the name followed by ;key=value pairs. For example, the name
         * decode with addInt("w", 640) gives decode;w=640.
         */
        class DefaultArgsBuilder(name: String) : FrescoSystrace.ArgsBuilder {
            private val builder = StringBuilder(name)

            private fun appendArg(key: String, value: Any) = builder.append(';').append("$key=$value")

            override fun addDouble(key: String, value: Double) = apply {
                appendArg(key, value)
            }

            /**
             * Cuts the title to 127 characters and then opens the section. The caller closes it
             * with endSection.
             */
            override fun flush() {

                if (builder.length > 127) {
                    builder.setLength(127)
                }
                Trace.beginSection(builder.toString())
            }


            override fun addInt(key: String, value: Int) = apply {
                appendArg(key, value)
            }


            override fun addLong(key: String, value: Long) = apply {
                appendArg(key, value)
            }

            override fun addArgument(key: String, value: Any) = apply {
                appendArg(key, value)
            }
        }


    }
