/*
 * Each gallery subclass passes its gallery class, title, photo-list array and asset folder.
 * onCreate joins the folder with the list entry at the intent's index and loads that asset through
 * the shared ImageCache. On a cache hit the image is placed at once; otherwise it arrives later
 * through ImageLoadCallback. The gallery class becomes the only parent, so Up leads back to it.
 */
package com.calrotec.brokenglass;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of a gallery full size, the one at the "index_position" the gallery hands on,
 * with Up back to that gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

    private static final AndromoActivity.ParentReachabilityHelper navigationHelper = new AndromoActivity.ParentReachabilityHelper();

    private final Class<?> galleryClass;
    private final int titleId;
    private final int photoFilesId;
    private final String assetFolder;

    protected PhotoContentActivity(Class<?> galleryClass, int titleId, int photoFilesId, String assetFolder) {
        this.galleryClass = galleryClass;
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        String[] photoFiles = getResources().getStringArray(photoFilesId);
        // A missing index_position means photo 0, and an index outside the array throws; with
        // Gallery110943's folder and index 2, the path is that folder followed by the array's
        // third entry.
        String assetPath = assetFolder + photoFiles[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // The tag is set before loading so the callback's tag check matches; clearing it on a
        // cache hit marks the view as already filled.
        photo.setTag(assetPath);
        BitmapDrawable image = ImageCache.getInstance(this).loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        if (image != null) {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[]{galleryClass.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
