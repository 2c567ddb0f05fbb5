/*
 * Stand-in for SpinKit's ThreeBounce (the library is not served): three balls that grow and
 * shrink one after another.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ThreeBounce extends Sprite {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = bounds.width() / 6f;
        paint.setColor(getColor());
        paint.setAlpha(getAlpha());
        for (int i = 0; i < 3; i++) {
            float phase = (progress() + i / 6f) % 1f;
            float scale = phase < 0.5f ? phase * 2 : (1 - phase) * 2;
            canvas.drawCircle(bounds.left + radius * (2 * i + 1), bounds.exactCenterY(), radius * scale, paint);
        }
    }
}
