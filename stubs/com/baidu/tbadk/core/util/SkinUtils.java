// Stand-in for the host's skin helper: plain resource calls, the skin type is ignored.
package com.baidu.tbadk.core.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.tbadk.core.TbadkCoreApplication;

public class SkinUtils {
    public static void setBackgroundResource(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setBackgroundResource(View view, int resId, int skinType) {
        setBackgroundResource(view, resId);
    }

    public static void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static void setImageResource(ImageView view, int resId, int skinType) {
        setImageResource(view, resId);
    }

    public static void setDualImageResource(ImageView view, int dayResId, int nightResId) {
        setImageResource(view, dayResId);
    }

    public static void setBackgroundColor(View view, int colorResId) {
        view.setBackgroundColor(view.getContext().getColor(colorResId));
    }

    public static void setBackgroundColor(View view, int colorResId, int skinType) {
        setBackgroundColor(view, colorResId);
    }

    /**
     * Uses the resource as a ColorStateList, since some colour resources are selectors.
     */
    public static void setViewTextColor(TextView view, int colorResId, int type) {
        view.setTextColor(view.getContext().getColorStateList(colorResId));
    }

    public static void setViewTextColor(TextView view, int colorResId, int type, int skinType) {
        setViewTextColor(view, colorResId, type);
    }

    public static Drawable getDrawable(int resId) {
        return TbadkCoreApplication.getInst().getDrawable(resId);
    }

    public static int getColor(int colorResId) {
        return TbadkCoreApplication.getInst().getColor(colorResId);
    }

    public static Bitmap getBitmap(int resId, int skinType) {
        return BitmapHelper.getCashBitmap(resId);
    }
}
