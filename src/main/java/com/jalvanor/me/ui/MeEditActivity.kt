/*
 * Profile edit screen. On create it requests the current user's personal info and fills the
 * avatar, nickname, sex, address and intro views from it. Saving without a newly picked image
 * posts the form with an empty avatar string. With a picked image, saving first uploads a
 * compressed copy, and the uploadImage observer then posts the form with the returned string.
 * Avatar picking goes through a permission check, and the picked Uri comes back through
 * SelectPicManager's callback.
 */
package com.jalvanor.me.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jalvanor.api.me.model.InfoPostBean
import com.jalvanor.api.me.model.PersonalInfoData
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.BitmapUtil
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.me.R
import com.jalvanor.selectpic.SelectPicManager
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class MeEditActivity : BaseActivity() {

    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var selectManager: SelectPicManager
    private lateinit var meSexDialog: MeSexDialog

    private val meViewModel: MeViewModel by viewModel()

    /**
     * Set only when the picker returns a non-null Uri; on save, its path decides whether an image
     * upload comes first.
     */
    private var uri: Uri? = null

    private var sexStr: String? = null

    /**
     * Call order matters: setUp creates selectManager, which setUpData then registers a callback
     * on, and initView creates meSexDialog, which setListener wires up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_edit_activity)
        initView()
        setUp()
        setUpData()
        setListener()
    }

    private fun initView() {
        llBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = ResourcesUtils.getString(this, R.string.me_edit_title)

        meSexDialog = MeSexDialog()
    }

    private fun setUp() {
        selectManager = SelectPicManager(this)

        // If getUserData() returns null, the safe call yields null and toString() turns it into
        // the text "null", which is what gets passed.
        meViewModel.getPersonalInfo(meViewModel.getUserData()?.userId.toString())
    }

    private fun setListener() {
        llBack.setOnClickListener {
            finish()
        }

        // chooseAvatar runs only once all three permissions in the dispatcher are granted, either
        // at once or after the request result.
        findViewById<CircleImageView>(R.id.img_avater).setOnClickListener {
            chooseAvatarWithPermissionCheck()
        }

        findViewById<LinearLayout>(R.id.ll_sex).setOnClickListener {
            meSexDialog.show(supportFragmentManager,"sex dialog")
        }

        meSexDialog.choseSex = {
            setSex(it)
        }

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // A null uri gives a null path, so this branch also covers "no image picked". The
            // image branch does not post the form directly; the post happens when uploadImage
            // emits.
            if(uri?.path.isNullOrEmpty()){
                setInfo("")
            }else{
                val file = File(BitmapUtil.compressImage(uri?.path))
                val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                // The multipart field is named "file" and carries the compressed file's own name.
                val part = MultipartBody.Part.createFormData("file", file.name, requestFile)
                meViewModel.postUploadImage(part)
            }
        }
    }


    /**
     * Shows the chosen value in tv_sex, which setInfo later reads, and closes the dialog.
     */
    private fun setSex(sex: String) {
        sexStr = sex
        findViewById<TextView>(R.id.tv_sex).text = sex
        meSexDialog.dismiss()
    }

    private fun setUpData() {
        selectManager.setOnSelectPicCallback(object : SelectPicManager.OnSelectPicCallback {
            override fun onSelectPic(url: Uri?) {
                // A null result leaves both the shown avatar and uri as they were.
                if (url != null) {
                    GlideUtils.loadImageView(this@MeEditActivity, url, findViewById<CircleImageView>(R.id.img_avater))
                    uri = url
                }
            }
        })

        meViewModel.dataLoading.observe(this, Observer {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        })

        meViewModel.error.observe(this, Observer {
            FollowIosToast.myToast(this, it)
        })

        // Second step of a save with an image: the upload result becomes the avatar argument of
        // the form post.
        meViewModel.uploadImage.observe(this, Observer {
            setInfo(it)
        })

        // The Boolean only chooses between the success and failure toast.
        meViewModel.uploadInfo.observe(this, Observer {
            if (it) {
                FollowIosToast.myToast(this, "修改成功")
            } else {
                FollowIosToast.myToast(this, "修改失败")
            }
        })

        // The portrait is loaded only when non-empty, so the layout's default image stays
        // otherwise. The text fields are overwritten every time, replacing anything typed before
        // the data arrived.
        meViewModel.personalInfo.observe(this, Observer<PersonalInfoData> {
            if(!it.portrait.isNullOrEmpty()){
                GlideUtils.loadImageView(this, it.portrait, findViewById<CircleImageView>(R.id.img_avater))
            }


            findViewById<EditText>(R.id.ed_nickname).setText(it.nickName)
            findViewById<TextView>(R.id.tv_sex).text = it.sex
            findViewById<EditText>(R.id.ed_address).setText(it.address)
            findViewById<EditText>(R.id.et_intro).setText(it.summary)
        })

    }

    /**
     * Sex is read from tv_sex's text, so a value loaded from the server is sent even when the
     * dialog was never used. InfoPostBean takes address, nickname, avatar, sex and intro in that
     * order.
     */
    private fun setInfo(avaterStr: String) {
        val address = findViewById<EditText>(R.id.ed_address).text.toString()
        val nickName = findViewById<EditText>(R.id.ed_nickname).text.toString()
        val sex = findViewById<TextView>(R.id.tv_sex).text.toString()
        val intro = findViewById<EditText>(R.id.et_intro).text.toString()

        meViewModel.postUploadInfo(InfoPostBean(address,nickName,avaterStr,sex,intro))

    }

    /**
     * Not private because the permission dispatcher calls it after a grant.
     */
    fun chooseAvatar() {
        selectManager.showPicDialog()
    }

    fun onChooseAvatarDenied() {
        FollowIosToast.myToast(this, "您已拒绝应用权限")
    }

    /**
     * 权限被拒绝,并且不在询问
     */
    fun onChooseAvatarNeverAskAgain() {
        FollowIosToast.myToast(this, "应用权限被拒绝,为了不影响您的正常使用，请在设置中开启对应权限")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the dispatcher overload, which acts only on its own request code.
        onRequestPermissionsResult(
            requestCode, grantResults
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so SelectPicManager can finish picking and call onSelectPic.
        selectManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        selectManager.destroy()
    }

}
