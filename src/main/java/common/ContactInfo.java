/*
 * Supplies the caller name and picture for the ongoing-call notification from the app's own label
 * and launcher logo, not from the caller.
 */
package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnetor.yzx.R;

/**
 * The name and picture that the ongoing-call notification shows: the app's label and logo.
 */
public class ContactInfo {
    public static String getName(Context context) {
        // The label is resolved through the package manager, so it is the label as installed
        // rather than a fixed string.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static Bitmap getAvatar(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_logo);
    }
}
