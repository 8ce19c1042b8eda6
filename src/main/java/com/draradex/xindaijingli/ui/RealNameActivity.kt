/*
 * Presents a real-name form where a single-choice dialog fills the education field and the save
 * button checks field lengths. onCreate wires edu_tv, save_tv and back_img to onClick, which
 * dispatches by view id. Saving only shows a toast and sends no data. showAreaSelector asks the
 * view model for area data and, on each emission, builds a three-level province/city/county picker
 * whose custom buttons call back into the picker field.
 */
package com.draradex.xindaijingli.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import androidx.core.content.ContextCompat
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.utils.Utils
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity
import com.draradex.xindaijingli.model.AreaData
import com.draradex.xindaijingli.ui.viewmodel.AuthPersonalViewModel

class RealNameActivity :BaseActivity(),View.OnClickListener{

    /**
     * Read only by showAreaSelector, so it must be assigned before that runs or the lateinit
     * access throws.
     */
    private lateinit var authPersonalViewModel: AuthPersonalViewModel

    /**
     * Reassigned on every area-data emission; the cancel and confirm handlers read this field when
     * clicked, so they act on the most recently built picker.
     */
    lateinit var pvOptions: OptionsPickerView<AreaData>

    /**
     * The dialog's index `which` maps directly into this array, and item 0 is preselected, so the
     * order of entries matters.
     */
    private var eduArray = arrayOf("初中及小学以下", "中专/职专/高中","高职/大专","本科","硕士","博士")

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> finish()
            R.id.save_tv -> {
                // Passes only when the education text is non-empty, the ID field holds at least 18
                // characters (17 fails since the test is length > 17) and the address is
                // non-empty; the two branches differ only in the toast they show.
                if (findViewById<TextView>(R.id.edu_tv).length() > 0&&findViewById<EditText>(R.id.idcard_et).length() > 17&&findViewById<TextView>(R.id.edu_tv).length() > 0 && findViewById<EditText>(R.id.address_et).length()>0) {
                    ToastUtil.showToast("保存成功")
                }else{
                    ToastUtil.showToast("请正确填写各项信息")
                }
            }
            R.id.edu_tv -> {
                selectEducation()
            }
        }
    }


    private fun showAreaSelector() {
        authPersonalViewModel.getAreaData()
        // Each call registers another observer with this activity as lifecycle owner, and every
        // emission rebuilds and shows a new picker.
        authPersonalViewModel.localUtil.observe(this, Observer { localUtil ->
            pvOptions = OptionsPickerBuilder(Utils.getContext()!!, OnOptionsSelectListener { options1, option2, options3, v ->
                localUtil.indexs[0]= options1;
                // Writing the chosen indices back into localUtil.indexs lets the next build's
                // setSelectOptions reopen at the same positions.
                localUtil.indexs[1]= option2;
                localUtil.indexs[2]= options3;
                // Joins the three names by index; for example, picks (1,0,2) read provinces[1],
                // citys[1][0] and countys[1][0][2].
                val tx = localUtil.provinces[options1].pickerViewText + localUtil.citys[options1][option2].pickerViewText + localUtil.countys[options1][option2][options3].pickerViewText
            }).setLayoutRes(R.layout.pickerview_custom_option, object:CustomListener {
                override fun customLayout(view: View) {
                    view.findViewById<TextView>(R.id.cancel).setOnClickListener {
                        pvOptions.dismiss()
                    }
                    view.findViewById<TextView>(R.id.confirm).setOnClickListener {
                        // returnData fires the OnOptionsSelectListener above with the current
                        // wheel positions before dismissing; cancel skips it, so the indices stay
                        // unchanged.
                        pvOptions.returnData()
                        pvOptions.dismiss()
                    }
                }
            }).setSelectOptions(localUtil.indexs[0], localUtil.indexs[1], localUtil.indexs[2]).setTextColorCenter(ContextCompat.getColor(Utils.getContext()!!, R.color.textColorTitle))//设置选中项文字颜色
                .setTextColorOut(ContextCompat.getColor(Utils.getContext()!!, R.color.textColorAssist))//设置没有被选中项的文字颜色
                .setDividerColor(ContextCompat.getColor(Utils.getContext()!!,R.color.colorDivider))//设置分割线的颜色
                .setLineSpacingMultiplier(2.2f)
                .build()
            // The lists must nest consistently: citys[i] belongs to provinces[i] and countys[i][j]
            // to citys[i][j], or the select listener indexes out of range.
            pvOptions.setPicker(localUtil.provinces, localUtil.citys, localUtil.countys)
            pvOptions.show()
        })
    }


    private fun selectEducation(){
        AlertDialog.Builder(this)
            .setSingleChoiceItems(eduArray, 0) { dialog, which ->
                findViewById<TextView>(R.id.edu_tv).text = eduArray[which]
                // The dialog closes as soon as an item is tapped, so a choice needs no separate
                // confirm step.
                dialog.dismiss()
            }.show()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById lookups below can find these views.
        setContentView(R.layout.xdjl_activity_realname)
        findViewById<TextView>(R.id.title_tv).text = "实名认证"
        findViewById<TextView>(R.id.edu_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.save_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
    }
}
