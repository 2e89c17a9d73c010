/*
 * Opens a mini program through the OpenSDK by loading its classes by name at runtime, so this code
 * has no compile-time dependency on that SDK. launchMiniProgram creates an API object for appId,
 * checks that the host app is installed, fills a launch request and sends it. It returns false at
 * any missing step and true once the request is sent.
 */
package ad.download;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiniProgramLauncher {

    public static boolean launchMiniProgram(Context context,
                                            String appId,
                                            String miniProgramId,
                                            String path,
                                            int miniProgramType) {
        try {


            // Any class, method or field missing here throws and ends in the catch block, which
            // logs and returns false instead of crashing.
            Class<?> iWxApi = Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            Class<?> baseReq = Class.forName("com.tencent.mm.opensdk.modelbase.BaseReq");
            Class<?> launchReq = Class.forName("com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram$Req");
            Class<?> wxApiFactory = Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");

            Method createMethod = wxApiFactory.getDeclaredMethod("createWXAPI", Context.class, String.class);
            Object api = createMethod.invoke(null, context, appId);
            if (api == null) return false;

            Method isInstalled = iWxApi.getDeclaredMethod("isWXAppInstalled");
            boolean isInstalledResult = (boolean) isInstalled.invoke(api);
            if (!isInstalledResult) return false;

            Method sendReq = iWxApi.getDeclaredMethod("sendReq", baseReq);
            Object req = launchReq.newInstance();

            Field userNameField = launchReq.getDeclaredField("userName");
            userNameField.set(req, miniProgramId);

            Field pathField = launchReq.getDeclaredField("path");
            pathField.set(req, path);

            Field typeField = launchReq.getDeclaredField("miniprogramType");
            // Types outside 0 to 2 fall back to 0; for example, 5 or -1 is sent as 0.
            if (miniProgramType > 2 || miniProgramType < 0) {
                miniProgramType = 0;
            }
            typeField.setInt(req, miniProgramType);

            // True only means the request was handed to sendReq; its return value is not checked.
            sendReq.invoke(api, req);

            return true;


        } catch (Exception e) {
            Log.e("tapadn" , "launch miniProgram is error, no wechat opensdk:" + e.getMessage());
            return false;
        }
    }
}
