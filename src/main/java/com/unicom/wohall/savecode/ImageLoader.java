package com.unicom.wohall.savecode;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.d;
import com.facebook.drawee.backends.pipeline.f;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.d.e;

/**
 * Loads an image into a drawee view, downscaled to the given size.
 */
public class ImageLoader {
    public static void load(Uri uri, SimpleDraweeView draweeView, int width, int height) {
        // A null uri leaves the view unchanged, so any image it already shows stays.
        if (uri == null)
            return;
        f builder = d.a().a().a((Object) null).a(uri);
        // The resize option asks the image pipeline to decode at width by height, which keeps
        // large images from using too much memory.
        e resizeOption = new e(width, height);
        builder.b(com.facebook.imagepipeline.n.e.a(uri).a(resizeOption).q());
        draweeView.setController(builder.p());
    }
}
