package com.draradex.xindaijingli.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.permission.Permission
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.UniqueActivity

class FeedbackFragment : UniqueActivity.UniFragment() {
    lateinit var feedbackImageAdapter: FeedbackImageAdapter
    private val contentLimit = 100
    private val imageLimit = 3
    /**
     * imageList holds the displayed paths, compressed where available. originImage holds the
     * picked source paths and is only used to skip repeats.
     */
    private var imageList: ArrayList<String> = arrayListOf()
    private var originImage: ArrayList<String> = arrayListOf()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.xdjl_fragment_feedback, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.contentNum).text =
            getString(R.string.x_sprit_x, 0, contentLimit)
        requireView().findViewById<TextView>(R.id.imageNum).text =
            getString(R.string.x_sprit_x, 0, imageLimit)
        requireView().findViewById<RecyclerView>(R.id.recycleView).apply {
            // One span, horizontal, so images sit in a single row.
            layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
            feedbackImageAdapter = FeedbackImageAdapter(imageList)
            feedbackImageAdapter.onItemClickListener = object : FeedbackImageAdapter.OnItemClickListener{
                override fun onItemClick() {
                    openPicSelector()
                }

            }
            adapter = feedbackImageAdapter
        }
        requireView().findViewById<EditText>(R.id.content).apply {
            // Input is capped at contentLimit, so the counter stops at 100/100.
            filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(contentLimit)
            )

        }
        requireView().findViewById<EditText>(R.id.content)
            .addTextChangedListener(object : ValidationWatcher() {
                override fun afterTextChanged(s: Editable?) {

                    requireView().findViewById<TextView>(R.id.contentNum).text =
                        getString(R.string.x_sprit_x, s?.length, contentLimit)
                    // Submit is enabled only by non-empty text. Images alone never enable it.
                    requireView().findViewById<TextView>(R.id.submit).isEnabled =
                        s != null && s.isNotEmpty()
                }
            })
        requireView().findViewById<TextView>(R.id.submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                feedback()
            }
        })
    }

    @Permission(permissions = [Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE])
    private fun openPicSelector() {
        PictureSelector
            .create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(imageLimit-originImage.size)
            .compress(true)
            .isGif(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private fun feedback() {
        // Clears the text and images, then closes. Nothing is sent from here.
        requireView().findViewById<EditText>(R.id.content).setText("")
        imageList.clear()
        feedbackImageAdapter.notifyDataSetChanged()
        ToastUtil.showToast("反馈成功")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST-> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // !! throws if the picker gives no list. A path already in originImage is
                    // skipped, so picking it again leaves the count unchanged.
                    for (media in selectList!!) {
                        if(originImage.contains(media.path)){
                            continue
                        }
                        originImage.add(media.path)
                        if (media.isCompressed) {
                            imageList.add(media.compressPath)
                        } else {
                            imageList.add(media.path)
                        }
                    }
                    requireView().findViewById<TextView>(R.id.imageNum).text =
                        getString(R.string.x_sprit_x, imageList.size, imageLimit)
                    feedbackImageAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {}
}
