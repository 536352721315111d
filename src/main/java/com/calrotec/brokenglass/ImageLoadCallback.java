package com.calrotec.brokenglass;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Takes a loaded image to the view that asked for it, while the view's tag still names that
 * asset path: a recycled view bound to another path since then keeps its own image.
 */
public class ImageLoadCallback {

    private final ImageView view;
    private final String assetPath;

    public ImageLoadCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
