/*
 * Shows a grid of images packaged as app assets, opens a detail screen when one is tapped, and
 * offers a long-press menu to set the image as wallpaper or share it. onCreate sizes square
 * thumbnails from the display and builds the RecyclerView with ThumbnailAdapter, whose view
 * holders launch the detail screen and build the context menu. onContextItemSelected reads the
 * image position back from the menu item id. The wallpaper action first asks for storage write
 * permission and keeps the position in pendingPosition, so onRequestPermissionsResult can resume
 * with setAsWallpaper. setAsWallpaper either streams the asset straight to WallpaperManager, or
 * copies it to public storage, registers it with the media store and offers a "set as" chooser;
 * wallpaperPending lets the receiver report success only for changes started here.
 */
package com.calrotec.brokenglass;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hooks into the base activity through small overrides: the layout, toolbar, parent reachability,
 * analytics labels and a flag saying this is not a detail screen.
 */
public class Gallery110943 extends AndromoActivity {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;
    /**
     * Static, so one checker serves every instance of this screen; isParentReachable passes it the
     * "material" key.
     */
    private static AndromoActivity.ParentReachabilityHelper parentChecker = new AndromoActivity.ParentReachabilityHelper();
    /**
     * -1 means the theme has not been resolved yet; onCreate resolves it only while the field
     * still holds -1.
     */
    int themeId = -1;
    private int lastIndex = -1;
    /**
     * Evaluated once when the activity is constructed. It gates the wallpaper menu entry, the
     * context menu listener and both wallpaper routes in setAsWallpaper.
     */
    private boolean canSetWallpaper = !FeatureCheck.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Set just before a direct WallpaperManager call and cleared by the receiver or on failure, so
     * unrelated wallpaper changes raise no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
    /**
     * Side length in pixels of each square cell. It must be set in onCreate before the adapter
     * creates its first view holder, because each holder's constructor reads it.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with columnCount columns plus spacing decoration; 0 or any other value
     * selects a plain vertical list.
     */
    private int layoutType = 1;
    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it later, and
     * onRequestPermissionsResult matches the same code.
     */
    int permissionRequestCode;
    /**
     * Image position waiting for the permission result; it is only read when the request with code
     * 2 comes back granted.
     */
    private int pendingPosition;

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            // Only report success for a wallpaper change started from this screen
            if (Gallery110943.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery110943.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Lists the names in the Gallery110943_photo_index_files string array, one item per name, and
     * loads each from a fixed asset folder through the shared ImageCache.
     */
    public final class ThumbnailAdapter extends RecyclerView.Adapter {
        private ImageCache imageLoader = null;
        int arrayId;
        Resources resources;
        String[] fileNames;
        private final LayoutInflater inflater;
        private Context context;

        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The long-press listener is attached only when at least one action is enabled, so
                // no menu with only a header can appear.
                if (canSetWallpaper || Gallery110943.this.canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces each thumbnail to a square of the size computed in onCreate, so the
                    // columns fill the screen width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery110943.this.thumbnailSize, Gallery110943.this.thumbnailSize));
                }
            }

            public final void onClick(View v) {
                // The adapter position of the tapped cell is passed as "index_position" for the
                // detail screen to open.
                int viewPosition = getAdapterPosition();
                try {
                    // The detail screen is looked up by name at runtime; if that class is not
                    // present, the tap is swallowed and nothing happens.
                    Class<?> detailActivity = Class.forName("com.calrotec.brokenglass.Gallery110943_Content");
                    Intent intent = new Intent(Gallery110943.this, detailActivity);
                    // CLEAR_TOP reuses an instance of the detail screen already on the back stack
                    // instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", viewPosition);
                    ActivityLauncher.launch(Gallery110943.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the menu item id, and the group id picks the action: 1
                // for wallpaper, 3 for share. onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery110943.this.canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        public ThumbnailAdapter(Context context) {
            this.arrayId = R.array.Gallery110943_photo_index_files;
            this.resources = Gallery110943.this.getResources();
            this.fileNames = this.resources.getStringArray(this.arrayId);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
        }

        public final int getItemCount() {
            return this.fileNames.length;
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // The asset path is the fixed gallery folder plus the name at this position, e.g.
                // position 0 with "a.jpg" gives
                // "Gallery110943/gallery_691967_675698_110943/a.jpg".
                String assetPath = "Gallery110943/gallery_691967_675698_110943/" + this.fileNames[position];
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, assetPath);
                // The tag holds the path while the image may still load later; it is cleared when
                // the cache returns the image at once.
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable image = this.imageLoader.loadDrawable(assetPath, callback);
                // A cached image is shown at once; otherwise the callback fills the view later
                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false for attachToRoot lets the RecyclerView attach the cell itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position that onCreateContextMenu stored.
        int position = item.getItemId();
        // NO_POSITION (-1) means the cell had no valid position when the menu opened, so the item
        // is handed to the base class.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        Intent intent;
        switch (item.getGroupId()) {
            case 1:
                if (this.canSetWallpaper) {
                    this.permissionRequestCode = 2;
                    this.pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The platform returns true only after an earlier denial, so a first
                        // request goes straight to the system dialog.
                        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (!shouldProvideRationale) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        } else {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery110943.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery110943.this.permissionRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            // OK and Cancel share one listener; only the positive button requests
                            // permission, so Cancel leaves the wallpaper unset.
                            builder.setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        }
                    } else {
                        // Permission is already granted, so the wallpaper is set at once. Without
                        // permission, pendingPosition waits for onRequestPermissionsResult.
                        setAsWallpaper(position);
                        return true;
                    }
                }
                // The menu event is consumed even when the wallpaper will only be set later, after
                // the permission result.
                return true;
            case 2:
                // Group 2 is never added by onCreateContextMenu, so this case only consumes such
                // an event.
                return true;
            case 3:
                if (this.canShare) {
                    if (this.canShare) {
                        intent = new Intent(Intent.ACTION_SEND);
                        // The share intent always declares image/jpeg, whatever the asset's
                        // extension.
                        intent.setType("image/jpeg");
                        String assetPath = getAssetPath(position);
                        // An empty path from getAssetPath means the position has no file, so
                        // nothing is shared.
                        if (assetPath != "") {
                            // The stream is a content URI on the app's own asset provider, with
                            // the asset path appended, so receiving apps can read the image
                            // without storage access.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.calrotec.brokenglass.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    } else {
                        intent = null;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so a wallpaper change during this screen's lifetime can be reported;
        // onDestroy pairs it with unregisterReceiver.
        registerReceiver(this.wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        // The theme is resolved only once, while themeId still holds its unset value -1.
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Gallery110943_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter screen side. For a 1080x1920 display: min(360,
            // 640) = 360, and 1080 / 360 = 3 columns exactly.
            this.thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple. For 1000x1800:
            // size 333, integer 1000 / 333 = 3, but 1000 / 333.0 ≈ 3.003, so it becomes 4.
            if (this.columnCount < (double) display.getWidth() / this.thumbnailSize) {
                this.columnCount++;
            }
            // Recomputes the size so the columns exactly fill the width: 1000 / 4 = 250 pixels per
            // cell in the example above.
            this.thumbnailSize = display.getWidth() / this.columnCount;
            // The item size does not depend on content, so RecyclerView can skip re-measuring
            // itself when items change.
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new ThumbnailAdapter(this);
            if (this.layoutType == 1) {
                // Spacing is added only in grid mode, matching the GridLayoutManager chosen above.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        AdLoader.loadAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super keeps the registration from onCreate balanced; a missing call
        // would leak the receiver.
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An interrupted request delivers an empty grantResults array, so the length is
                // checked before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the wallpaper action for the position saved in
                    // onContextItemSelected.
                    setAsWallpaper(this.pendingPosition);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        // The parent screen class names come from a string resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery110943_activity_title);
    }

    /**
     * Reads the name at the same position in Gallery110943_photo_files, a different array from the
     * one the adapter lists. An empty entry yields "", which every caller treats as "no image".
     */
    private String getAssetPath(int position) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery110943_photo_files);
        if (!"".equals(fileNames[position])) {
            return "Gallery110943/gallery_691967_675698_110943/" + fileNames[position];
        }
        return "";
    }

    private Uri copyAssetToGallery(int position, boolean isWallpaper) {
        Uri mediaUri = null;
        File dstFile = null;
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String srcFileName = assetUri.getLastPathSegment();
                // Takes the extension including its dot, e.g. "a.jpg" gives ".jpg".
                String extension = srcFileName.substring(srcFileName.lastIndexOf("."));
                String dstFileName;
                if (isWallpaper) {
                    if (srcFileName == null || "".equals(srcFileName)) {
                        dstFileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = srcFileName.substring(srcFileName.lastIndexOf("."));
                        dstFileName = "wallpaper";
                    }
                } else if (srcFileName == null || "".equals(srcFileName)) {
                    dstFileName = "image";
                    extension = ".jpg";
                } else {
                    dstFileName = srcFileName;
                }
                File folder;
                // The public Pictures directory API exists from Froyo on; older systems build the
                // same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BROKEN GLASS WALLPAPER");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "BROKEN GLASS WALLPAPER");
                }
                // mkdirs creates any missing parent folders as well; its result is not checked.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String dstFilePath = folder.getAbsolutePath();
                if (dstFilePath != null) {
                    dstFilePath = uniqueFilePath(dstFilePath, dstFileName, extension);
                }
                if (dstFilePath != null) {
                    Uri dstUri = Uri.parse(dstFilePath);
                    if (dstUri != null) {
                        dstFile = new File(dstUri.getPath());
                    }
                    mediaUri = dstUri;
                }
                if (dstFile != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(assetPath), dstFile);
                        // The media scanner broadcast makes the new file visible to gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        dstFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The URI is returned even if the copy threw, and a failed copy is deleted.
                // Callers should check that the file exists.
                return mediaUri;
            }
        }
        return null;
    }

    // Appends a counter to the file name until no file of that name exists in the folder
    private static String uniqueFilePath(String folderName, String fileName, String extension) {
        String actualFileName = fileName + extension;
        File file = new File(folderName, actualFileName);
        int i = 0;
        while (file.exists()) {
            i++;
            actualFileName = fileName + i + extension;
            file = new File(folderName, actualFileName);
        }
        return "file://" + folderName + File.separator + actualFileName;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, and any
     * IOException, from the copy or from closing, is printed and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor afd, File file) throws IOException {
        InputStream bis = null;
        BufferedOutputStream bos = null;
        byte[] buf = new byte[8192];
        try {
            bis = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int c = bis.read(buf);
                if (c == -1) {
                    break;
                }
                bos.write(buf, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    // Closing the buffered output flushes its last partial buffer; without it the
                    // tail of the file could be lost.
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the image at a position as wallpaper by one of two routes, chosen from the platform
     * version and PermissionHelper.
     */
    private void setAsWallpaper(int position) {
        String assetPath;
        if (this.canSetWallpaper) {
            // Older route: below Gingerbread, without attach-data support, the asset is streamed
            // straight to WallpaperManager with no copy on disk.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.supportsAttachData()) {
                assetPath = getAssetPath(position);
                if (assetPath != "") {
                    // Set before setStream so the change broadcast raises the success toast; reset
                    // on failure so a later unrelated change does not.
                    this.wallpaperPending = true;
                    try (InputStream assetStream = getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(assetStream);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.canSetWallpaper) {
                Cursor cursor;
                String srcFilePath = getAssetPath(position);
                if (srcFilePath != "") {
                    // canSetWallpaper is true on this branch, so the copy is named "wallpaper".
                    Uri wallpaperUri = copyAssetToGallery(position, this.canSetWallpaper);
                    Uri contentUri = null;
                    File dstFile = new File(wallpaperUri.getPath());
                    String dstFilePath = dstFile.getAbsolutePath();
                    // Reuse the media store entry of the copied file, or register it
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{dstFilePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (dstFile.exists()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DATA, dstFilePath);
                        // Registers the copy with the media store when it exists on disk but was
                        // not found, giving a content URI to hand to other apps.
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (contentUri != null) {
                        // ATTACH_DATA with an image type lets the user pick which app sets the
                        // wallpaper; the "mimeType" extra repeats the type.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app run in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // When PermissionHelper supplies its own fallback, it is shown instead
                            // of setting the wallpaper directly.
                            if (PermissionHelper.hasWallpaperFallback()) {
                                PermissionHelper.showWallpaperFallback(this);
                                return;
                            }
                            // No activity handles "set as": set the wallpaper directly
                            try {
                                if (srcFilePath != "") {
                                    this.wallpaperPending = true;
                                    try (InputStream assetStream = getResources().getAssets().open(srcFilePath)) {
                                        WallpaperManager.getInstance(this).setStream(assetStream);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }
}
