/*
 * Hosts a FlowCameraView and hands a captured photo or recorded video back to the calling activity
 * as a result, then closes. A photo returns result code 11 with its absolute path under
 * "imagePath". A video returns 12 with its path under "videoPath". Errors are only logged, and the
 * screen stays open.
 */
package com.example.administrator.bangya.im.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.administrator.bangya.R
import com.hbzhou.open.flowcamera.FlowCameraView
import com.hbzhou.open.flowcamera.listener.FlowCameraListener
import com.hbzhou.open.flowcamera.util.LogUtil
import java.io.File

class CameraActivity2 : AppCompatActivity() {

    /**
     * These are custom codes passed to setResult instead of RESULT_OK, so callers must check
     * resultCode for 11 or 12.
     */
    var CAPTURE_SUCCESS = 11
    var RECORD_SUCCESS = 12

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera2)


        val flowCameraView: FlowCameraView = findViewById(R.id.flowCamera)
        flowCameraView.setBindToLifecycle(this)
        flowCameraView.setCaptureMode(259)
        flowCameraView.setRecordVideoMaxTime(120)
        flowCameraView.setFlowCameraListener(object : FlowCameraListener {
            override fun captureSuccess(file: File) {
                val intent = Intent()
                intent.putExtra("imagePath",file.absolutePath)
                // Carries the path only as a string, so the caller must read the file itself.
                setResult(CAPTURE_SUCCESS,intent)
                finish()
            }

            override fun recordSuccess(file: File) {
                val intent = Intent()
                intent.putExtra("videoPath",file.absolutePath)
                setResult(RECORD_SUCCESS,intent)
                finish()
            }

            override fun onError(
                videoCaptureError: Int,
                message: String,
                cause: Throwable?
            ) {
                // No result is set here, so the camera stays open for another try.
                LogUtil.e(
                    "$videoCaptureError----$message---$cause")
            }
        })
        //设置左边按钮的事件
        flowCameraView.setLeftClickListener { finish() }
    }
}
