/*
 * Hosts a navigation drawer screen whose header shows a name built from the "user" extra and whose
 * three fragments share one container, so only one of them is visible at a time. onCreate builds
 * the toolbar and drawer toggle, then calls setListener and initFragment, in that order. Drawer
 * menu items open other screens, show toasts or start a share chooser. The three fragment fields
 * are filled either by creating new fragments or by taking them back from the fragment manager
 * after the activity is recreated.
 */
package com.draradex.xindaijingli

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.ToastUtil
import com.draradex.xindaijingli.base.BaseActivity
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.ui.AboutUsActivity
import com.draradex.xindaijingli.ui.FeedbackFragment
import com.draradex.xindaijingli.ui.RealNameActivity
import com.draradex.xindaijingli.ui.UserInfoActivity
import com.draradex.xindaijingli.ui.fragment.FirstFragment

class DrawerActivity : BaseActivity(), View.OnClickListener {

  /**
   * These references are kept so the show/hide transaction in initFragment can reach fragments
   * already attached to fl_content; they stay null until initFragment runs.
   */
  private var firstFragment: FirstFragment? = null
  private var secondFragment: SecondFragment? = null
  private var threeFragment: ThreeFragment? = null

  override fun onClick(v: View?) {

    when {
      // Tapping the header name opens the user info screen; clicks from any other view are
      // ignored.
      v?.id == R.id.nickName -> Launcher.with(this, UserInfoActivity::class.java).execute()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.xdjl_activity_navigation)

    findViewById<TextView>(R.id.nickName).setOnClickListener(this)
    findViewById<Toolbar>(R.id.toolbar).title = ""

    setSupportActionBar(findViewById(R.id.toolbar))
    supportActionBar!!.apply {
      setDisplayHomeAsUpEnabled(true)
    }

    // subSequence(7, 11) takes the characters at indices 7 to 10. For an 11-character value that
    // is its last four characters. A missing extra or a value shorter than 11 characters throws
    // here.
    findViewById<TextView>(R.id.nickName).text = "用户" + intent.getStringExtra("user")!!.subSequence(7, 11)

    // The two zeros are the open and close description string resources; the toggle ties the
    // toolbar's navigation button to the drawer's open and close state.
    val toggle = ActionBarDrawerToggle(
        this, findViewById(R.id.drawable_layout),
        findViewById(R.id.toolbar), 0, 0
    )

    findViewById<DrawerLayout>(R.id.drawable_layout).addDrawerListener(toggle)

    // Makes the toolbar icon match the drawer's current state, which matters when the drawer was
    // restored open.
    toggle.syncState()

    setListener()

    this.initFragment(savedInstanceState)
  }

  private fun handler() {

  }

  /**
   * After recreation the fragment manager has already re-attached the earlier fragments, so adding
   * new ones would stack duplicates in fl_content; they are found again by type instead.
   */
  private fun initFragment(savedInstanceState: Bundle?) {
    if (savedInstanceState != null) {
      val fragments = supportFragmentManager.fragments
      for (fragment in fragments) {
        if (fragment is FirstFragment) {
          firstFragment = fragment
        }
        if (fragment is SecondFragment) {
          secondFragment = fragment
        }
        if (fragment is ThreeFragment) {
          threeFragment = fragment
        }
      }
    } else {
      firstFragment = FirstFragment()
      secondFragment = SecondFragment()
      threeFragment = ThreeFragment()

      val ft = supportFragmentManager.beginTransaction()
      ft.add(
          R.id.fl_content, firstFragment!!
      )
      ft.add(
          R.id.fl_content, secondFragment!!
      )
      ft.add(
          R.id.fl_content, threeFragment!!
      )
      ft.commit()
    }

    // Runs on both paths. If a restored set lacks any of the three fragments, the !! here throws.
    supportFragmentManager.beginTransaction()
        .show(firstFragment!!)
        .hide(secondFragment!!)
        .hide(threeFragment!!)
        .commit()
  }

  private fun setListener() {
    findViewById<NavigationView>(R.id.nav_view)
        .setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
          override fun onNavigationItemSelected(item: MenuItem): Boolean {

            // Ids not listed here still close the drawer and report the item as handled.
            when {
              item.itemId == R.id.nav_item2 -> {
                Launcher.with(this@DrawerActivity, RealNameActivity::class.java).execute()
              }
              item.itemId == R.id.nav_item3 -> {
                ToastUtil.showToast("正在清除...")
                // Only two toasts are shown, the second one 2000 ms after the first.
                Handler().postDelayed({
                  ToastUtil.showToast("已清除")
                }, 2000)
              }
              item.itemId == R.id.nav_item4 -> {
                UniqueActivity.launcher(this@DrawerActivity, FeedbackFragment::class.java).execute()
              }
              item.itemId == R.id.nav_item5 -> {
                this@DrawerActivity.share()
              }
              item.itemId == R.id.nav_item6 -> {
                Launcher.with(this@DrawerActivity, AboutUsActivity::class.java).execute()
              }
            }

            // Runs for every selected item, so the drawer closes even after a new screen has been
            // launched.
            findViewById<DrawerLayout>(R.id.drawable_layout).closeDrawer(GravityCompat.START)
            return true
          }
        })
  }

  /**
   * Sends plain text through the system chooser, so the user picks the target app. NEW_TASK allows
   * the chosen app to start in its own task.
   */
  fun share() {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_SUBJECT, "分享")
    intent.putExtra(Intent.EXTRA_TEXT, "快来使用财猫派单")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(Intent.createChooser(intent, "分享"))
  }
}
