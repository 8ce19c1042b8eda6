/*
 * Edits a profile shown as rows. Taps go through onClick to dialogs that write the chosen
 * nickname, sex or age both into the row's subText and into PreferencesUtils. onCreate reads those
 * same keys back, so the values show again on later visits. The back text starts LoginActivity and
 * closes this screen, and the password row opens ChangePwActivity. The real-name row uses a stored
 * flag equal to "1" to choose between a toast and opening RealInfoFragment through UniqueActivity.
 * onCreate shows a pending label on that row under the same condition.
 */
package com.draradex.xindaijingli.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.widget.IconTextRow
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.ui.fragment.RealInfoFragment
import com.draradex.xindaijingli.utils.PreferencesUtils

class UserInfoActivity: BaseActivity(),View.OnClickListener{
    private var sexArray: Array<String> = arrayOf("男", "女")
    /**
     * Ages 18 to 59 as strings, plus a last entry for 60 and over. The picked entry is stored as
     * that text, not as a number.
     */
    private var ageArray: Array<String> = arrayOf("18", "19", "20", "21", "22", "23", "24", "25", "26",
        "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38",
        "39", "40", "41", "42", "43", "44", "45", "46", "47", "48", "49", "50",
        "51", "52", "53", "54", "55", "56", "57", "58", "59", "60及以上")
    /**
     * A new EditText is created each time the nickname dialog opens. The positive-button lambda
     * reads it, so it must be assigned before the dialog is shown.
     */
    lateinit var et:EditText
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back_img->{
                finish()
            }
            R.id.back_tv->{
                // Starts the login screen and then finishes this one.
                Launcher.with(this,LoginActivity::class.java).execute()
                finish()
            }
            R.id.change_pw->{
                Launcher.with(this,ChangePwActivity::class.java).execute()
            }
            R.id.sex_info->{
                showSexChooseDialog()
            }
            R.id.age_info->{
                showAgeChooseDialog()
            }
            R.id.name_info->{
                showNameChooseDialog()
            }
            R.id.avatar->{
            }
            R.id.real_info->{
                // Only the exact string "1" counts as verified. Any other value, or none at all,
                // leads to the real-name form.
                if(PreferencesUtils.getString(this, PreferencesUtils.REALNAME) == "1"){
                    ToastUtil.showToast("已实名认证，贷审核……")
                }else{
                    UniqueActivity.launcher(this, RealInfoFragment::class.java)
                        .execute()
                }
            }
        }
    }

    private fun showNameChooseDialog() {
        et = EditText(this)
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("请输入昵称")
        dialog.setView(et)
        dialog.setPositiveButton("确定"){_,_->
            (findViewById<IconTextRow>(R.id.name_info)).subText = et.text
            PreferencesUtils.putString(this, PreferencesUtils.NAME, et.text.toString())
        }.setNegativeButton(
            "取消",
            null
        ).show()
    }

    private fun showSexChooseDialog() {
        val singleChoiceDialog = AlertDialog.Builder(this)
        // Index 0 is preselected every time, whatever value is stored. Tapping an item saves it
        // and closes the dialog at once, with no confirm button.
        singleChoiceDialog.setSingleChoiceItems(sexArray, 0) { dialog, which ->
            findViewById<IconTextRow>(R.id.sex_info).subText = sexArray[which]
            PreferencesUtils.putString(this, PreferencesUtils.SEX, sexArray[which])
            dialog.dismiss()
        }.show()
    }

    private fun showAgeChooseDialog() {
        val singleChoiceDialog = AlertDialog.Builder(this)
        // Same pattern as the sex dialog: "18" is preselected, and which indexes ageArray
        // directly.
        singleChoiceDialog.setSingleChoiceItems(ageArray, 0
        ) { dialog, which ->
            findViewById<IconTextRow>(R.id.age_info).subText = ageArray[which]
            PreferencesUtils.putString(this, PreferencesUtils.AGE, ageArray[which])
            dialog.dismiss()
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_userinfo)
        findViewById<TextView>(R.id.title_tv).text = "个人信息"
        findViewById<IconTextRow>(R.id.avatar_info).setOnClickListener(this)
        findViewById<IconTextRow>(R.id.name_info).setOnClickListener(this)
        findViewById<IconTextRow>(R.id.sex_info).setOnClickListener(this)
        findViewById<IconTextRow>(R.id.age_info).setOnClickListener(this)
        findViewById<IconTextRow>(R.id.change_pw).setOnClickListener(this)
        findViewById<TextView>(R.id.back_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<IconTextRow>(R.id.real_info).setOnClickListener(this)
        // A stored value replaces the row's layout default only when one exists. getString is
        // called twice per key: once to test and once to assign.
        if(PreferencesUtils.getString(this, PreferencesUtils.NAME)!=null){
            findViewById<IconTextRow>(R.id.name_info).subText =
                PreferencesUtils.getString(this, PreferencesUtils.NAME)
        }
        if (PreferencesUtils.getString(this, PreferencesUtils.SEX) != null) {
            findViewById<IconTextRow>(R.id.sex_info).subText =
                PreferencesUtils.getString(this, PreferencesUtils.SEX)
        }
        if (PreferencesUtils.getString(this, PreferencesUtils.AGE) != null) {
            findViewById<IconTextRow>(R.id.age_info).subText =
                PreferencesUtils.getString(this, PreferencesUtils.AGE)
        }
        if(PreferencesUtils.getString(this, PreferencesUtils.REALNAME) == "1"){
            findViewById<IconTextRow>(R.id.real_info).subText ="待审核"
        }

    }
}
