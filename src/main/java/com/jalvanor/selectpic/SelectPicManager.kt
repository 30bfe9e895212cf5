/*
 * Lets the user pick an image from the gallery or take a photo, then reports it to a callback as a
 * file Uri, or null. A SelectPicDialog offers the choices; each choice starts an activity for
 * result, with request code 1002 for the gallery and 1001 for the camera. The host must forward
 * its onActivityResult here, where the image path is resolved and the callback called. Camera
 * photos go under the external cache dir, which destroy deletes.
 */
package com.jalvanor.selectpic

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.jalvanor.selectpic.ui.SelectPicDialog
import com.jalvanor.selectpic.utils.FileProviderUtils
import com.jalvanor.selectpic.utils.SelectPicUtils

import java.io.File
import java.util.UUID

class SelectPicManager {

    /**
     * In the fragment constructor this is the fragment's activity, so the fragment must already be
     * attached.
     */
    private var context: FragmentActivity? = null
    private var fragment: Fragment? = null
    private var dialog: SelectPicDialog? = null
    private var uploadDir: String = ""
    private var uploadCamera: String = ""

    private var callback: OnSelectPicCallback? = null

    /**
     * Path the camera was told to write to; set when the camera option is chosen and read when
     * result 1001 arrives.
     */
    private var temp_path: String = ""

    constructor(fragment: Fragment) {
        context = fragment.activity
        this.fragment = fragment
        // For a cache dir of /a/cache this gives /a/cache/selectpic/, and camera photos go to
        // /a/cache/selectpic/camera/.
        uploadDir = SelectPicUtils.getExternalCacheDir(context!!)!!.absolutePath.toString()+"/selectpic/"
        uploadCamera = uploadDir + "camera/"
        initPictureDialog()
    }


    constructor(context: FragmentActivity?) {
        uploadDir = SelectPicUtils.getExternalCacheDir(context!!)!!.absolutePath.toString()+"/selectpic/"
        uploadCamera = uploadDir + "camera/"
        this.context = context
        initPictureDialog()
    }


    /**
     * 打开选择图片Dialog
     */
    fun showPicDialog() {
        val manager = context?.supportFragmentManager
        if (manager != null) {
            dialog!!.show(manager, "selectpic_dialog")
        }
    }

    /**
     * 初始化SelectPicDialog和其相响应的事件
     */
    private fun initPictureDialog() {
        dialog = SelectPicDialog()
        dialog?.setSelectImgListener(object : SelectPicDialog.SelectImgListener {
            // Item 0 closes the dialog and reports null, 1 opens the gallery, 2 opens the camera;
            // other values do nothing.
            override fun oClick(item: Int) {
                when (item) {
                    0 -> {
                        dialog?.dismiss()
                        callback?.onSelectPic(null)
                    }
                    1 -> //相册
                    {
                        val intent = Intent(Intent.ACTION_PICK, null)
                        intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*"
                        )
                        // Starting through the fragment, when there is one, sends the result to
                        // the fragment's onActivityResult instead of the activity's.
                        if (fragment == null) {
                            context!!.startActivityForResult(intent, 1002)
                        } else {
                            fragment!!.startActivityForResult(
                                intent,
                                1002
                            )
                        }
                        dialog?.dismiss()
                    }

                    2 -> //拍照
                    {

                        val vFile = File(uploadCamera)
                        if (!vFile.exists()) {
                            vFile.mkdirs()
                        }

                        // A random UUID name keeps each photo from overwriting an earlier one.
                        val out = File(vFile, UUID.randomUUID().toString() + ".jpg")
                        temp_path=out.absolutePath
                        // From Android N a file Uri handed to another app throws, so a
                        // FileProvider content Uri is used; its authority must match a provider
                        // declared by the app.
                        val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(
                                context!!.applicationContext,
                                FileProviderUtils.getAuthorities(context!!),
                                out
                            )
                        } else {
                            Uri.fromFile(out)
                        }

                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                        intent.putExtra("camerasensortype", 1)
                        intent.putExtra("autofocus", true) // 支持连续自动聚焦
                        intent.putExtra("fullScreen", false)

                        intent.putExtra("showActionIcons", false)

                        // The camera app writes the photo to this Uri, which is why the result is
                        // read from temp_path and not from the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

                        if (fragment == null) {
                            context!!.startActivityForResult(intent, 1001)
                        } else {
                            fragment!!.startActivityForResult(
                                intent,
                                1001
                            )
                        }
                        dialog!!.dismiss()
                    }
                }
            }
        })
    }


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Camera results are handled even when data is null, since the photo is found through
        // temp_path.
        if (data != null) {
            if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
                val uri = data.data

                var imagePath = ""
                val uri_string: String = uri.toString()
                var cursor: Cursor? = null
                if (uri_string.contains("file://")) {
                    imagePath = uri_string.substring(7)
                } else {
                    val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

                    cursor = context!!.contentResolver.query(uri!!, filePathColumn, null, null, null)
                    cursor!!.moveToFirst()

                    val columnIndex = cursor!!.getColumnIndex(filePathColumn[0])
                    // A provider may leave DATA empty: the path stays "" then.
                    imagePath = cursor!!.getString(columnIndex) ?: ""
                }
                cursor?.close()
                // An empty path returns without calling the callback, as does a file that does not
                // exist.
                if (imagePath.isEmpty()) {
                    return
                }
                val file = File(imagePath)
                if (file.exists()) {
                    val fileUri = Uri.fromFile(file)
                    callback!!.onSelectPic(fileUri)
                }
            } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                val file = File(temp_path)
                if (file.exists()) {
                    val fileUri = Uri.fromFile(file)
                    callback!!.onSelectPic(fileUri)
                }
            } else {
                // Any other request code or a non-OK result, such as a cancel, reports null; the
                // callback must be set by then.
                callback!!.onSelectPic(null)
            }
        } else {
            if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                val file = File(temp_path)
                if (file.exists()) {
                    val fileUri = Uri.fromFile(file)
                    callback!!.onSelectPic(fileUri)
                }
            } else {
                callback!!.onSelectPic(null)
            }
        }
    }

    fun setOnSelectPicCallback(mCallback: OnSelectPicCallback?): SelectPicManager {
        this.callback = mCallback
        return this
    }

    fun destroy() {
        // The dialog is dismissed only while showing, and cleared only when its inner dialog
        // exists; the cache folder, camera photos included, is deleted either way.
        if (dialog != null && dialog!!.dialog != null) {
            val isShow = dialog?.dialog?.isShowing
            if (isShow!!) {
                dialog?.dismiss()
            }
            dialog = null
        }
        SelectPicUtils.deleteDir(uploadDir)
    }

    interface OnSelectPicCallback {
        fun onSelectPic(url: Uri?)
    }


}
