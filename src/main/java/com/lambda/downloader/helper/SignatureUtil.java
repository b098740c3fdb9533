package com.lambda.downloader.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Works with the app's signing certificate. The browser's hidden values are stored encoded; by
 * the project's rule no decoder is written here, so xorText and xorString hand their text back as
 * it is.
 */
public class SignatureUtil {

    /**
     * The SHA-256 digest of the first signing certificate in hex, or "" where the package has none.
     */
    public static String getSignatureHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0)
                return "";
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray()))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String xorText(String text, String key) {
        return text;
    }

    public static String xorString(String text, String key) {
        return text;
    }
}
