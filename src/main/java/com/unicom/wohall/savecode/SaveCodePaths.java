package com.unicom.wohall.savecode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the screens save their pictures: the app's folder com.unicom.wohall on the storage card
 * (basePath), its save folder for posters (savePath) and its download folder (saveDir).
 */
public class SaveCodePaths {
    /**
     * This is resolved once, at class load, under the shared external storage root.
     */
    public static final String basePath =
            new File(Environment.getExternalStorageDirectory(), "com.unicom.wohall").getAbsolutePath();
    public static final String savePath = basePath + "/save";
    public static final String saveDir = basePath + "/download";

    /**
     * The view as it is drawn now.
     */
    public static Bitmap captureView(View view) {
        // Sizes are clamped to 1 because createBitmap rejects zero sizes. A view that is not laid
        // out yet therefore yields a blank 1x1 bitmap.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes name.png to saveDir when inSaveDir, else to savePath when inSavePath, else to basePath;
     * true when the file was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String name, boolean inSaveDir, boolean inSavePath) {
        if (bitmap == null) {
            return false;
        }
        // inSaveDir wins when both flags are true.
        File folder = new File(inSaveDir ? saveDir : inSavePath ? savePath : basePath);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        // A file with the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            // PNG is lossless, so the quality of 100 is ignored.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
