/*
 * Application start-up: it gives Utils and Preference the app context, then registers itself with
 * PictureSelector's app master so the library can reach its context and engine. A lifecycle
 * callback puts the Glide image engine back whenever an activity resumes and finds it cleared.
 * Every image load the picker asks for goes through that engine as a plain Glide request.
 */
package com.draradex.diantongxinyong

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.draradex.apparms.utils.Utils
import com.draradex.xindaijingli.Preference
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * Sets up the app-wide context, preferences and PictureSelector's image engine.
 */
class App : Application(), IApp {

    override fun onCreate() {
        super.onCreate()
        // This has to run before any toast, because ToastUtil reads this context.
        Utils.init(this)
        Preference.init(this)
        // From here on PictureSelector reaches the app through getAppContext and
        // getPictureSelectorEngine.
        PictureAppMaster.getInstance().setApp(this)
        // forResult needs PictureSelectionConfig.imageEngine, which the picker clears on exit.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // The check runs on every resume, so a picker opened from any activity finds an
                // engine set.
                if (PictureSelectionConfig.imageEngine == null) PictureSelectionConfig.imageEngine = GlideImageEngine
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override fun getAppContext(): Context = this

    /**
     * Each call returns a new factory object, but createEngine always hands back the same
     * GlideImageEngine.
     */
    override fun getPictureSelectorEngine(): PictureSelectorEngine = object : PictureSelectorEngine {
        override fun createEngine(): ImageEngine = GlideImageEngine

        // Only read in callback mode; the app's pickers return through onActivityResult.
        override fun getResultCallbackListener(): OnResultCallbackListener<LocalMedia>? = null
    }

    /** PictureSelector's image loading, each call a plain Glide load into the view. */
    private object GlideImageEngine : ImageEngine {

        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * The long-image view and the completion callback go unused, and the callback is not
         * invoked; the image loads into imageView like the other overloads.
         */
        override fun loadImage(
            context: Context, url: String, imageView: ImageView,
            longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
        ) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * Folder covers and grid thumbnails use the same Glide request, with no resizing or
         * placeholder.
         */
        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }
    }
}
