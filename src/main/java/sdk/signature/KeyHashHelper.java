/*
 * Returns a Base64 text of the SHA-1 digest of the running app's signing certificate, read through
 * PackageManager.
 */
package sdk.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.black.tools.log.BlackLog;

import java.security.MessageDigest;

public class KeyHashHelper {
    // 获取sha1签名
    public static String getKeyHash(Context context) {
        try {
            if (null == context) {
                return null;
            }
            // 获取包管理器
            PackageManager pm = context.getPackageManager();
            // 获取当前要获取 SHA1 值的包名
            String packageName = context.getPackageName();
            // 获取包的所有相关信息
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return null;
            }
            // 获取当前要获取 SHA1 值的包的签名信息
            String currentKeyHashes = "";
            Signature[] signatures = packageInfo.signatures;
            // Each certificate is hashed and logged, but only the last one is returned; with an
            // empty array the result stays "".
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final byte[] publicKey = md.digest();
                // Base64.DEFAULT wraps lines, so the returned text ends with a newline.
                final String m = Base64.encodeToString(publicKey, Base64.DEFAULT);
                currentKeyHashes = m;
                BlackLog.showLogI("packageName :" + packageName + "    KeyHashes = " + m);

            }
            return currentKeyHashes;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns the exception's message text, possibly null, in place of a hash,
            // so callers get a string either way.
            return e.getLocalizedMessage();
        }
    }
}
