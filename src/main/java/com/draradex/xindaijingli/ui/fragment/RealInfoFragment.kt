/*
 * Collects a real name, an ID number and exactly three gallery images for identity verification.
 * Tapping a list item opens the picker, and its result is merged into two lists. originImage holds
 * source paths for de-duplication and for the remaining quota, while imageList is the adapter's
 * backing list, so each change to it is followed by notifyDataSetChanged. Submit checks the
 * inputs, clears the shown images, stores "1" under REALNAME in preferences and closes the screen.
 */
package com.draradex.xindaijingli.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.draradex.apparms.utils.ToastUtil
import com.draradex.permission.Permission
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.utils.PreferencesUtils
import kotlinx.android.synthetic.main.cmpd_fragment_realinfo.view.*

/**
 * 个人实名认证
 */
class RealInfoFragment : UniqueActivity.UniFragment(), View.OnClickListener {
    // Number of images required at submit, and the cap from which the picker's remaining slots are
    // computed.
    private val imageLimit = 3
    lateinit var idCardImageAdapter: IdCardImageAdapter
    // The adapter receives this same instance, so it is changed in place rather than reassigned.
    private var imageList = arrayListOf<String>()
    // Source paths of every accepted pick, kept separately from imageList because that list may
    // hold compressed paths instead.
    private var originImage = arrayListOf<String>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.cmpd_fragment_realinfo, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        // One span with vertical orientation gives a single-column list.
        view!!.recycleView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        idCardImageAdapter = IdCardImageAdapter(imageList)
        idCardImageAdapter.onItemClickListener = object : IdCardImageAdapter.OnItemClickListener {
            override fun onItemClick() {
                openPicSelector()
            }
        }
        view!!.recycleView.adapter = idCardImageAdapter


        view!!.submit.setOnClickListener(this)
        view!!.back_img.setOnClickListener(this)
        view!!.title_tv.text = "实名认证"
    }

    @Permission(
        permissions = [
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ]
    )
    private fun openPicSelector() {
        // Request code CHOOSE_REQUEST must match the check in onActivityResult.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(imageLimit - originImage.size)
            .compress(true)
            .isGif(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private fun submitImage() {
        val imageSize = imageList.size



        // An ID of 17 characters or fewer is rejected, so at least 18 are needed, and the name
        // only has to be non-empty.
        if (view!!.real_name_et.text.isEmpty() || view!!.real_id_et.text.length <= 17) {
            ToastUtil.showToast("输入正确信息")
            return
        }
        // The count must match the limit exactly, so two images are refused here.
        if (imageSize != imageLimit) {
            ToastUtil.showToast("请上传照片")
            return
        }

        // Only the displayed list is emptied before the flag is stored and the screen closes.
        imageList.clear()
        idCardImageAdapter.notifyDataSetChanged()
        ToastUtil.showToast("上传成功，待审核……")
        PreferencesUtils.putString(context, PreferencesUtils.REALNAME, "1")

        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK &&
            requestCode == PictureConfig.CHOOSE_REQUEST
        ) {
            val result = PictureSelector.obtainMultipleResult(data)
            for (media in result) {
                // A source path picked before is skipped, so picking the same image again adds
                // nothing.
                if (originImage.contains(media.path))
                    continue
                originImage.add(media.path)
                // The compressed copy is shown when one exists; otherwise the original path is
                // shown.
                if (media.isCompressed) {
                    imageList.add(media.compressPath)
                } else {
                    imageList.add(media.path)
                }
            }
            idCardImageAdapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> {
                finish()
            }
            R.id.submit -> {
                submitImage()
            }
        }
    }


}
