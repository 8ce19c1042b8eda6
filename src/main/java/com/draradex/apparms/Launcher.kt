/*
 * Wraps one Intent for a target activity class and starts it from the Fragment or Context given to
 * one of the two with factories. Callers chain putExtra calls, each returning the same Launcher,
 * then call one execute overload. Every extra goes into the single intent built at construction.
 */
package com.draradex.apparms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * Builds an Intent for cls and starts it from the Activity, Context or Fragment it was made with.
 */
class Launcher private constructor(
    private val context: Context,
    private val fragment: Fragment?,
    cls: Class<*>
) {

    private val intent = Intent(context, cls)

    fun putExtra(key: String, value: String?): Launcher {
        intent.putExtra(key, value)
        return this
    }

    fun putExtra(key: String, value: Boolean): Launcher {
        intent.putExtra(key, value)
        return this
    }

    fun putExtra(key: String, value: Int): Launcher {
        intent.putExtra(key, value)
        return this
    }

    fun putExtra(key: String, value: Parcelable?): Launcher {
        intent.putExtra(key, value)
        return this
    }

    fun execute() {
        if (fragment != null) {
            fragment.startActivity(intent)
        } else {
            // Starting an activity from a Context that is not an Activity needs the new-task flag,
            // since such a context has no task of its own. An application context, for example,
            // throws here without it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The result goes to the Fragment or Activity this Launcher was made with.
     */
    fun execute(requestCode: Int) {
        // Without a fragment the context has to be an Activity, because the cast below throws
        // ClassCastException for any other Context.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The result goes to the given fragment, whatever this Launcher was made with.
     */
    fun execute(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(intent, requestCode)
    }

    companion object {

        @JvmStatic
        fun with(context: Context, cls: Class<*>): Launcher = Launcher(context, null, cls)

        /**
         * requireContext throws when the fragment is not attached, so only an attached fragment
         * can build a Launcher.
         */
        @JvmStatic
        fun with(fragment: Fragment, cls: Class<*>): Launcher =
            Launcher(fragment.requireContext(), fragment, cls)
    }
}
