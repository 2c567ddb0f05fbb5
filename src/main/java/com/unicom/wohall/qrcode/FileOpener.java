package com.unicom.wohall.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.unicom.center.common.ui.AppUtils;

import java.io.File;

/**
 * Opens a file with the app that handles its type.
 */
public class FileOpener {
    public static void open(Activity activity, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(AppUtils.fileUri(activity, file, intent), type == null ? "*/*" : type);
        // The chooser's title is the file name.
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
