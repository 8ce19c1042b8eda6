/*
 * Wraps one private SharedPreferences file as typed properties for host, phone, message times,
 * user JSON and event popup info. Each setter writes through a fresh editor, using commit for some
 * keys and apply for others. The instance is a process-wide singleton: init must run once with a
 * Context before get is called, or get throws.
 */
package com.draradex.xindaijingli

import android.content.Context
import android.content.SharedPreferences

class Preference private constructor(context: Context) {
  private val mPrefs: SharedPreferences = context.getSharedPreferences(Preference.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

  /**
   * Written with commit, which writes to disk before returning, so a value just set is stored
   * before the next step runs.
   */
  var host: String
    get() = mPrefs.getString(Key.HOST, "")!!
    set(value) = this.commit(Key.HOST, value)

  var phone: String
    get() = mPrefs.getString(Key.PHONE, "")!!
    set(value) = this.apply(Key.PHONE, value)

  /**
   * When nothing is stored, the current time is returned, so two reads in a row can give different
   * values.
   */
  var msgEndTime: Long
    get() = this.mPrefs.getLong(Key.MSG_END_TIME, System.currentTimeMillis())
    set(value) = this.apply(Key.MSG_END_TIME, value)

  var msgLastView: String
    get() = this.mPrefs.getString(Key.MSG_LAST_VIEW, "")!!
    set(value) = this.apply(Key.MSG_LAST_VIEW, value)

  var userJson: String?
    get() = this.mPrefs.getString(Key.USER, null)
    set(value) = this.apply(Key.USER, value!!)

  /** "<date>,<code>" of the last event popup shown. */
  var eventPopInfo: String
    get() = this.mPrefs.getString(Key.EVENT_POP_INFO, "")!!
    set(value) = this.apply(Key.EVENT_POP_INFO, value)

  interface Key {
    companion object {
      const val HOST = "host"
      const val USER = "user"
      const val MSG_END_TIME = "msg_end_time"
      const val MSG_LAST_VIEW = "msg_last_view"
      const val PHONE = "phone"
      const val EVENT_POP_INFO = "event_pop_info"
    }
  }

  /**
   * Each read creates a new editor, so every helper below commits or applies exactly one change.
   */
  private val editor: SharedPreferences.Editor
    get() = this.mPrefs.edit()

  private fun apply(key: String, value: Boolean) {
    this.editor.putBoolean(key, value).apply()
  }

  private fun apply(key: String, value: String) {
    this.editor.putString(key, value).apply()
  }

  private fun commit(key: String, value: String) {
    this.editor.putString(key, value).commit()
  }

  private fun commit(key: String, value: Boolean) {
    this.editor.putBoolean(key, value).commit()
  }

  private fun apply(key: String, value: Long) {
    this.editor.putLong(key, value).apply()
  }

  private fun apply(key: String, value: Int) {
    this.editor.putInt(key, value).apply()
  }

  private fun apply(key: String, value: Float) {
    this.editor.putFloat(key, value).apply()
  }

  // save synchronously
  fun setUserJsonSYNC(userJson: String) {
    this.commit(Key.USER, userJson)
  }

  companion object {
    private const val SHARED_PREFERENCES_NAME = "_prefs"

    private var sInstance: Preference? = null

    /**
     * Throws RuntimeException if init has not run yet.
     */
    fun get(): Preference {
      return sInstance ?: throw RuntimeException()
    }

    /**
     * Double-checked locking: later calls with another Context are ignored once the instance
     * exists.
     */
    fun init(context: Context) {
      if (sInstance == null) {
        synchronized(Preference::class.java) {
          if (sInstance == null) {
            sInstance = Preference(context)
          }
        }
      }
    }
  }
}
