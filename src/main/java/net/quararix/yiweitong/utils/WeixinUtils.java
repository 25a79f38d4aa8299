/*
 * Wraps the Weixin open SDK: the constructor creates and registers an IWXAPI for the app id, and
 * the instance then starts an authorization request or shares an image. Results come back through
 * the SDK's callbacks, not through these methods.
 */
package net.quararix.yiweitong.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinUtils {
    private Context mContext;
    private IWXAPI mIWXAPI;

    private String appid = "YOUR_WECHAT_APP_ID"; //开发者的appid
    private String secret = "YOUR_WECHAT_APP_SECRET";

    public WeixinUtils(Context context) {
        mContext = context;

        // The third argument asks the SDK to check the Weixin app's signature.
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, appid, true);

        mIWXAPI.registerApp(appid);
    }

    public boolean isWeixinInstalled() {
        return mIWXAPI.isWXAppInstalled();
    }

    // 微信登陆
    public void WechatLogin() {
        if (!mIWXAPI.isWXAppInstalled()) {
            ToastUtils.showLong("请安装微信后再使用本软件");

            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread. After 2000 ms the whole process exits.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 2000);
        } else {
            SendAuth.Req req = new SendAuth.Req();

            //授权读取用户信息
            req.scope = "snsapi_userinfo";
            req.state = "net.quararix.yiweitong";

            //调用api接口，发送数据到微信
            mIWXAPI.sendReq(req);
        }
    }

    // 微信分享图片
    public void sharePicture(Bitmap bmp) {
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // Scaled to a fixed 400 by 400, so a non-square image is stretched for the thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 400, 400, true);

        msg.thumbData = ToolUtils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ToolUtils.buildTransaction("imgshareappdata");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        mIWXAPI.sendReq(req);
    }

}
