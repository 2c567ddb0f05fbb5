/*
 * Binds a Fresco controller to a SimpleDraweeView that loads the URI decoded at the given width
 * and height; a null URI returns early and leaves the view as it was.
 */
package com.unicom.wohall.savecode;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader {
    public static void load(Uri uri, SimpleDraweeView draweeView, int width, int height) {
        if (uri == null)
            return;
        PipelineDraweeControllerBuilder builder = Fresco.getDraweeControllerBuilderSupplier().get().setCallerContext(null).setUri(uri);
        ResizeOptions resizeOption = new ResizeOptions(width, height);
        // Setting the request after setUri makes it the one that gets used, so the resize options
        // apply.
        builder.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOption).build());
        draweeView.setController(builder.build());
    }
}
