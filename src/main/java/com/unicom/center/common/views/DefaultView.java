/*
 * Builds a vertical, centered, white layout in code, with the image above dark gray centered text.
 * setErrorText and setErrorImage fill it in. show and hide switch between VISIBLE and GONE, so a
 * hidden view takes no layout space.
 */
package com.unicom.center.common.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The RN container's error view: an image over a message; the container's retry listener is set
 * on the whole view. Hidden until show().
 */
public class DefaultView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public DefaultView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(textView);
        // Starts hidden so the container can add it before any error happens.
        hide();
    }

    public void setErrorText(String text) {
        textView.setText(text);
    }

    public void setErrorImage(int resId) {
        imageView.setImageResource(resId);
    }

    public CharSequence getErrorText() {
        return textView.getText();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
