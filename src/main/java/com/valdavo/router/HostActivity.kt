/*
 * Hosts a single fragment that is named by class in the launching intent. Either startFragment or
 * the router puts the class name and a FragmentArgs extra on the intent. onCreate instantiates
 * that fragment through the fragment factory, sets the unwrapped bundle as its arguments, and
 * places it in the container under the root tag.
 */
package com.valdavo.router

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

open class HostActivity : AppCompatActivity() {

    companion object{
        const val FRAGMENT_CLASS_NAME_TAG = "HostActivity:fragmentClassName"
        const val ROOT_FRAGMENT_TAG = "HostActivity:rootFragmentTag"

        /**
         * A null context returns silently without starting anything.
         */
        fun startFragment(context: Context?, fragmentClass: Class<out Fragment>, args: Bundle? = null){
            context ?: return
            val intent = Intent(context, HostActivity::class.java)
            intent.putExtra(FRAGMENT_CLASS_NAME_TAG, fragmentClass.name)
            intent.putExtra("fragment_args", FragmentArgs(args))
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.host_activity)
        if (savedInstanceState == null) intent?.getStringExtra(FRAGMENT_CLASS_NAME_TAG)?.let { fragmentClazz ->
            val fragment = (supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentClazz)).apply {
                // A missing extra or a null bundle leaves the fragment with no arguments.
                arguments = intent?.getParcelableExtra<FragmentArgs>("fragment_args")?.bundle
            }
            // Runs only on first creation; after recreation the root fragment tagged here
            // is restored by the fragment manager.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, ROOT_FRAGMENT_TAG).commit()
        }
    }

}
