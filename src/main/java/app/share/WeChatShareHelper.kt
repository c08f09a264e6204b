/*
 * Shares a bitmap into a WeChat chat session through the WeChat open SDK. The full image goes in a
 * WXImageObject, a 120x120 PNG thumbnail goes in thumbData, and the request carries a time-based
 * transaction id.
 */
package app.share

import android.content.Context
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

object WeChatShareHelper {

    const val appId: String = "YOUR_WECHAT_APP_ID"

    fun buildTransactionId(type: String?): String {
        return if (type == null) {
            System.currentTimeMillis().toString()
        } else {
            // The type is a plain prefix to the millisecond time, with no separator.
            type + System.currentTimeMillis()
        }
    }

    fun shareImage(context: Context?, image: Bitmap) {
        if (context == null) return
        val imgObj = WXImageObject(image)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val thumbBmp = Bitmap.createScaledBitmap(image, 120, 120, true)
        // The caller's bitmap is recycled after the image object and thumbnail are built from it,
        // so it must not be used after this call.
        image.recycle()
        msg.thumbData = compressToPngBytes(thumbBmp)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransactionId("img")
        req.message = msg
        // WXSceneSession sends the message to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession
        val wxapi = WXAPIFactory.createWXAPI(context, appId, false)
        wxapi.sendReq(req)
    }

    fun compressToPngBytes(bitmap: Bitmap): ByteArray {
        var result: ByteArray
        val stream = ByteArrayOutputStream().apply {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, this)
            result = toByteArray()
        }
        try {
            stream.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return result
    }
}
