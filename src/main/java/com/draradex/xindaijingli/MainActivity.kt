/*
 * Shows a home grid of six service entries plus a header avatar and name. Tapping a cell opens the
 * matching screen, chosen by position. Tapping the header opens DrawerActivity and passes on the
 * same "user" extra that this activity received. Cell labels come from the main_type string array,
 * shown three per row.
 */
package com.draradex.xindaijingli

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.Utils
import com.draradex.xindaijingli.base.BaseActivity
import com.draradex.xindaijingli.ui.CarActivity
import com.draradex.xindaijingli.ui.IncomeActivity
import com.draradex.xindaijingli.ui.MortgageActivity
import com.draradex.xindaijingli.ui.ProvidentActivity
import com.draradex.xindaijingli.ui.SocialSearchActivity
import com.draradex.xindaijingli.ui.TaxSearchActivity
import com.draradex.xindaijingli.ui.mine.OnItemClickListener

class MainActivity : BaseActivity(), View.OnClickListener, OnItemClickListener {
  override fun onClick(v: View?) {
    // The "user" extra is forwarded unchanged, because DrawerActivity reads it the same way to
    // build its header name.
    when {
      (v?.id == R.id.avatar || v?.id == R.id.nickName) -> Launcher.with(this, DrawerActivity::class.java).putExtra("user", intent.getStringExtra("user")).execute()
    }

  }

  /**
   * Positions follow the order of the main_type array: 0 is the first cell and 5 the sixth. Any
   * other position does nothing.
   */
  override fun onItemClick(position: Int) {
    when {
      position == 0 -> Launcher.with(this, MortgageActivity::class.java).execute()
      position == 1 -> Launcher.with(this, CarActivity::class.java).execute()
      position == 2 -> Launcher.with(this, TaxSearchActivity::class.java).execute()
      position == 3 -> Launcher.with(this, SocialSearchActivity::class.java).execute()
      position == 4 -> Launcher.with(this, ProvidentActivity::class.java).execute()
      position == 5 -> Launcher.with(this, IncomeActivity::class.java).execute()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.xdjl_activity_main)

    findViewById<ImageView>(R.id.avatar).setOnClickListener(this)
    findViewById<TextView>(R.id.nickName).setOnClickListener(this)

    initListView()

    // Three columns, so six items fill two rows.
    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3)

    val adapter = GainCreditAdapter(Utils.getContext()!!)

    adapter.setOnItemClickListener(this)
    val itemName = resources.getStringArray(R.array.main_type)
    adapter.setItemName(itemName)

    findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    // Same derivation as the drawer header: for an 11-character value this takes the characters at
    // indices 7 to 10. A null extra or a value shorter than 11 characters throws.
    findViewById<TextView>(R.id.nickName).text = "用户" + intent.getStringExtra("user")!!.subSequence(7, 11)
  }

  private fun initListView() {
    resources.getStringArray(R.array.teacher_drawer_list)
  }

  private fun selectItem(position: Int) {
    if (position == 0) {
      MainActivity()
    }
  }
}
