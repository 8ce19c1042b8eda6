/*
 * Hosts a single UniFragment chosen by class name. launcher stores the fragment's canonical name
 * under the "frag" extra. onCreate reads that name and the other extras, instantiates the fragment
 * with those extras as arguments, and puts it in the container tagged with that name. UniFragment
 * turns two lifecycle callbacks into abstract hooks and adds finish and setResult shortcuts for
 * its host. stopTimerTask finds the hosted fragment by that tag and passes the call on.
 */
package com.draradex.xindaijingli.base

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.draradex.apparms.Launcher
import com.draradex.apparms.R

class UniqueActivity : BaseActivity() {

    private var mFragmentName: String? = null
    private var mExtras: Bundle? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData must run before instantiation, which needs mFragmentName. A missing "frag"
        // extra makes the !! below throw.
        initData(intent)

        setContentView(R.layout.activity_unique)

        val fragForClazz = Fragment.instantiate(this, mFragmentName!!, mExtras)
        // Only UniFragment subclasses are accepted. Any other class ends startup with
        // ClassCastException.
        if (fragForClazz !is UniFragment) {
            throw ClassCastException("${fragForClazz::class.java.simpleName} should extends UniqueActivity.UniFragment")
        }
        // commitNow attaches the fragment synchronously, so findFragmentByTag in stopTimerTask can
        // find it as soon as onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragForClazz, mFragmentName)
            .commitNow()


    }

    val fragmentName: String?
        get() = mFragmentName

    private fun initData(intent: Intent) {
        mFragmentName = intent.getStringExtra("frag")
        mExtras = intent.extras
    }

    override fun stopTimerTask() {
        val fragment =
            supportFragmentManager.findFragmentByTag(mFragmentName)
        if (fragment is BaseFragment) {
            fragment.stopTimerTask()
        }
    }

    companion object {

        fun launcher(
            context: Context,
            fragmentClazz: Class<out UniFragment>
        ): Launcher {
            // canonicalName is null for local or anonymous classes, which would leave no fragment
            // name to instantiate.
            return Launcher.with(context, UniqueActivity::class.java)
                .putExtra(
                    "frag",
                    fragmentClazz.canonicalName
                )
        }

        fun launcher(
            fragment: Fragment,
            fragmentClazz: Class<out UniFragment>
        ): Launcher {
            return Launcher.with(fragment, UniqueActivity::class.java)
                .putExtra(
                    "frag",
                    fragmentClazz.canonicalName
                )
        }
    }

    abstract class UniFragment : BaseFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            onCreateWithExtras(savedInstanceState, arguments)
        }

        protected abstract fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?)

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            onPostActivityCreated(savedInstanceState)
        }

        protected abstract fun onPostActivityCreated(savedInstanceState: Bundle?)

        protected fun finish() {
            if (activity != null) {
                activity!!.finish()
            }
        }

        protected fun setResult(resultCode: Int) {
            activity!!.setResult(resultCode)
        }

        protected fun setResult(resultCode: Int, data: Intent) {
            activity!!.setResult(resultCode, data)
        }
    }


}
