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
 Displays a set of photo images.
 */
public class Gallery110948 extends AndromoActivity {

    /** The asset folder holding the photo files of this gallery */
    private static final String PHOTO_ASSETS_FOLDER = "Gallery110948/gallery_691967_675698_110948/";

    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static final AndromoActivity.ParentReachabilityHelper navigationHelper = new AndromoActivity.ParentReachabilityHelper();

    /** A custom RecyclerView adapter used to populate the index for this view */
    IndexAdapter adapter;

    /** The recycler view for this view */
    protected RecyclerView recyclerView;
    /** The layout manager for this recycler view */
    protected RecyclerView.LayoutManager layoutManager;

    /** The resource ID for the theme to use for this view. */
    int themeId;

    int permissionRequestCode;

    private int pendingIndex;
    /** The last user-selected position (for wallpaper or other option) */
    private int pendingItemId;

    private boolean canSetWallpaper;
    private boolean canShare;
    private boolean wallpaperSetPending;

    /** Receiver for changes in the system wallpaper */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /** The selected size for the grid/list item thumbnails */
    private int thumbnailSize;
    /** The number of columns using for the grid layout */
    private int columnCount;
    /** The layout mode to use - grid (1) or linear (0) */
    private int layoutMode;

    public Gallery110948() {

        themeId = -1;
        pendingIndex = -1;

        // Decided once per instance, and it controls both the context menu entry and
        // setAsWallpaper.
        canSetWallpaper = ! FeatureCheck.isWallpaperDisabled();
        canShare = true;

        wallpaperSetPending = false;

        thumbnailSize = 0;
        columnCount = 0;
        // 1 selects the grid layout and 0 the list layout. The mode is read only in onCreate.
        layoutMode = 1;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery110948_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray() {
        // Return the names of the classes for the containing or parent activities for this activity
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        // This activity is not a detail activity type
        return false;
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = false;
        // The item id is the adapter position given in onCreateContextMenu. -1 is
        // RecyclerView.NO_POSITION, which happens when the row was not bound, and it is passed to
        // the base class.
        int itemId = item.getItemId();

        if (itemId != RecyclerView.NO_POSITION) {
            // The group ids must match the groups used by menu.add in onCreateContextMenu: 1 for
            // wallpaper and 3 for share. Any other group falls to the base class.
            switch (item.getGroupId()) {

                case 1:

                    if (canSetWallpaper) {

                        // The code stored here must equal the case in onRequestPermissionsResult.
                        // The item id is kept because the grant arrives later in that callback,
                        // which reads pendingItemId instead of the menu item.
                        permissionRequestCode = 2;
                        pendingItemId = itemId;

                        // Request file write permission from the system, first
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // No permission yet - ask for it

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user *asynchronously* - don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                String msg = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // Nothing to do for "No thanks"
                                                break;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery110948.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                        }
                                    }
                                };
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                                        .setMessage(msg)
                                        .setPositiveButton(android.R.string.ok, clickListener)
                                        .setNegativeButton(android.R.string.cancel, clickListener);
                                dialogBuilder.create().show();

                            } else {

                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }

                        } else {

                            // Must already have permission - just set the wallpaper
                            setAsWallpaper(pendingItemId);
                        }
                    }

                    result = true;
                    break;

                // Group 2 is consumed without any action.
                case 2:

                    result = true;
                    break;

                case 3:

                    if (canShare) {
                        shareImage(itemId);
                    }

                    result = true;
                    break;

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribe to the wallplaper change broadcast
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy. Both must stay in
        // matching lifecycle callbacks, or the receiver leaks or the unregister throws.
        registerReceiver(wallpaperReceiver, intentFilter);

        // If the theme ID hasn't been explicitly set, get the default
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Gallery110948_activity_title);

        // Assign the RecyclerView for the index GRID type
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            // Get the device's screen size and calculate how many columns there should be given the selected item size
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side, and the column count is then
            // rounded up so the columns fill the width. Worked example: width 1000 and height 2000
            // give min(333, 666) = 333, 1000 / 333 = 3 columns, 3 < 3.003 so 4 columns, and a
            // final size of 1000 / 4 = 250. With width 1080 and height 1920 this gives 360, 3
            // columns and 360 again. A width or height under 3 pixels makes thumbnailSize 0, and
            // the next division throws ArithmeticException.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // The integer division drops any remainder, so the double comparison is true only when
            // the width is not an exact multiple of the size. Only then is a column added.
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                columnCount += 1;
            }
            // The size is recomputed from the final column count so that the columns span the
            // width. Floor division leaves at most columnCount - 1 pixels unused.
            thumbnailSize = display.getWidth() / columnCount;

            // Finish setting up the recycler view.
            recyclerView.setHasFixedSize(true);

            // Setup which kind of layout to use - GRIDVIEW, LISTVIEW
            switch(layoutMode) {
                case 0:
                    // LISTVIEW option
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // GRIDVIEW option
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new IndexAdapter(this);

            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            // Attach the adapter for the index items
            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate.
        super.onDestroy();

        // Unregister the wallpaper change broadcast receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns the result of a permission request after it has been completed by the user.
     * @param requestCode the request code originally supplied to the permission check.
     * @param permissions the requested permissions (never null).
     * @param grantResults the grant results for the permissions, which is either PERMISSION_GRANTED
     *     or PERMISSION_DENIED (never null).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            // This request code is the one used for the write-storage request in
            // onContextItemSelected.
            case 2:

                // An empty result array means the request was interrupted. Only an explicit grant
                // of the first, and only, permission sets the wallpaper, and a denial does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted, so set the wallpaper
                    setAsWallpaper(pendingItemId);

                }
                break;

            default :
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets up the content view for this activity using the base class method.
     */
    @Override
    protected void setContentView() {

        // Set the main content layout for this view (this doesn't include the outer navigation drawer wrapper)
        setContentView(R.layout.photo_index_main);
    }

    /**
     * This class is used to implement the RecyclerView's ViewHolder pattern.
     * <p/>
     * An important note. Each thumbnail view is given the same tag as the path of
     * the file that it is supposed to be loading. Since the views are reused, this
     * is important to do prevents images from repeatedly being set to thumbnails when
     * they are no longer relevant.
     */
    public final class IndexAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache;

        /** The context for this adapter */
        private Context context;

        int arrayId;
        Resources resources;
        String[] fileNames;

        /**
         * Sets up a new IndexAdapter
         *
         * @param context
         *            the Context
         */
        public IndexAdapter(Context context) {
            super();

            // Initialize members
            imageCache = null;
            arrayId = R.array.Gallery110948_photo_index_files;
            resources = getResources();
            fileNames = resources.getStringArray(arrayId);

            // Keep the context for later use
            this.context = context;
            inflater = LayoutInflater.from(context);

            // Assign the thumbnail image cache instance
            imageCache = ImageCache.getInstance(context);
        }

        /**
         * Gets the number of items in the index adapter.
         */
        @Override
        public final int getItemCount() {
            // The row count comes from the index file array, and every row position also indexes
            // the photo file array.
            return fileNames.length;
        }

        /**
         * Binds the thumbnail for the given position to its view holder.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Get the view holder bindings
            ThumbnailHolder viewHolder = (ThumbnailHolder) holder;

            if (viewHolder != null && viewHolder.thumbnail != null) {

                // This one string is both the cache key and the view tag. It is set before the
                // lookup so that the callback and the recycled view agree on which image belongs
                // here.
                String uri = PHOTO_ASSETS_FOLDER + fileNames[position];

                // Setup the listener callback used for receiving an image that isn't already cached
                ImageLoadCallback loadCallback = new ImageLoadCallback(viewHolder.thumbnail, uri);

                // Note: The uri is supposed to be some image uri - not necessarily thumbnail-related
                // because it is only used as a map key. The main thing is that it has to be the same
                // as the URI for the thumbnail being displayed in this view.
                viewHolder.thumbnail.setTag(uri);

                // Try to get a cached thumbnail right away
                BitmapDrawable thumbnail = imageCache.loadDrawable(uri, loadCallback);
                if (thumbnail != null) {
                    // If it was found, then clear the view tag - it doesn't need to be
                    // retained when the image is already displayed in the view.
                    viewHolder.thumbnail.setImageDrawable(thumbnail);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        /** This is called when the RecyclerView needs a new holder for a list item */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflate the entry layout using the context of the parent view group
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Bind the view to an instance of a ThumbnailHolder
            ThumbnailHolder holder = new ThumbnailHolder(view);

            // Done
            return holder;
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            /** The image view that displays the thumbnail for this view  */
            ImageView thumbnail;

            public ThumbnailHolder(View view) {
                super(view);

                thumbnail = null;

                // Initialize OnClickListener and the context menu listener
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one option will be
                // added, so a long press never opens a menu with only a header.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                // Initialize the thumbnail view
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

                // All grid item heights by default are based on the parent's view width
                // and the specified thumbnail item size.
                if (thumbnail != null) {
                    // The square size comes from thumbnailSize, which onCreate sets before the
                    // adapter exists. Holders must therefore only be created after that
                    // calculation.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // The position may be NO_POSITION (-1) during layout changes, and it is passed on
                // unchanged.
                int position = getAdapterPosition();

                try {
                    // The content activity is loaded by name. If the class is absent, the
                    // exception is swallowed and the tap does nothing.
                    Class contentClass = Class.forName("com.calrotec.brokenglass.Gallery110948_Content");
                    Intent intent = new Intent(Gallery110948.this, contentClass);
                    // If the content activity is already on the back stack, CLEAR_TOP removes the
                    // activities above it rather than stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The "index_position" key is the contract with the content activity. It
                    // indexes the same file order as this adapter.
                    intent.putExtra("index_position", position);

                    // Open the content view for the selected item
                    ActivityLauncher.launch(Gallery110948.this, intent);
                }
                catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, which onContextItemSelected reads
                // back as the image index.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    } // IndexAdapter

    /**
     * Sets the image at the given position as the wallpaper, either directly or through
     * the system's "set as" chooser.
     * @param position the row position of the selected index item (suitable for looking up
     *              the image with a call to getAssetPath).
     */
    private void setAsWallpaper(int position) {

        // Make sure this view is set to honor set as wallpaper requests.
        if (canSetWallpaper == false) {
            return;
        }

        // Below API 9, the asset stream goes straight to WallpaperManager. Otherwise the image is
        // copied to public storage and offered through an "attach data" chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.supportsAttachData()) {

            // On older versions, set the wallpaper directly from the asset.

            String assetPath = getAssetPath(position);
            if (assetPath != "") {

                // The flag is raised before setStream so that the wallpaper change broadcast
                // shows the success toast. It is lowered on failure so a later, unrelated
                // wallpaper change does not toast.
                wallpaperSetPending = true;
                try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery110948.this);
                    wallpaperManager.setStream(inputStream);

                    getActivityTitleForAnalytics();

                }
                catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else {

            // Otherwise copy the image and offer it through the system's "set as" chooser

            // Make sure this view is set to honor set as wallpaper requests.
            if (canSetWallpaper == false) {
                return;
            }

            String assetPath = getAssetPath(position);
            if (assetPath != "") {

                Uri uri = null;

                // Copy the asset to the picture directory
                Uri fileUri = copyAssetToGallery(position, canSetWallpaper);

                // The MediaStore lookup below matches on this absolute path, so it must be the
                // path the copy was written to.
                File file = new File(fileUri.getPath());
                String filePath = file.getAbsolutePath();

                // Look up the media store entry for the copied file, or create one
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{filePath}, null);
                // An existing MediaStore row for the copied path is reused. A new row is inserted
                // only when the file actually exists, so no entry points at a missing file.
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (uri != null) {
                    // Launch the chooser, but fall back to a direct method if it couldn't be launched
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");

                    // Wrap the intent with a chooser
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // The chooser is started with NEW_TASK, so the chosen app runs in its own task
                    // and not on top of this activity.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);

                    } catch (ActivityNotFoundException e) {

                        // The chooser could not be started. If the helper reports a missing
                        // permission it takes over. Otherwise the code falls back to setting the
                        // wallpaper directly from the asset stream.
                        if (PermissionHelper.hasWallpaperFallback()) {
                            // Let the helper handle the missing chooser
                            PermissionHelper.showWallpaperFallback(this);
                        } else {

                            // Activity wasn't found due to some other factor - try the default wallpaper manager, instead
                            try {

                                if (assetPath != "") {

                                    wallpaperSetPending = true;
                                    try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery110948.this);
                                        wallpaperManager.setStream(inputStream);

                                        getActivityTitleForAnalytics();

                                    }
                                    catch (IOException e1) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException ex) {
                                // Can't find an app or manager that can save and set the wallpaper image
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shares the image attachment using the current user's selections.
     * @param position the list row position (used to look up the image to share)
     */
    private void shareImage(int position) {

        Intent intent = null;

        if (canShare) {

            // Setup the intent
            intent = new Intent(Intent.ACTION_SEND);
            // The MIME type is always image/jpeg, whatever extension the asset has.
            intent.setType("image/jpeg");

            // NOTE: The provider method must agree with the provider definitions for this app!
            String assetPath = getAssetPath(position);
            if (assetPath != "") {

                // The path after the authority is the full asset path, including
                // PHOTO_ASSETS_FOLDER. It must agree with how the provider resolves asset names.
                Uri uri = Uri.parse("content://com.calrotec.brokenglass.provider.FileAssetProvider/" + assetPath);
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                // Wrap the intent with a chooser
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            } else {
                // Cancel the share operation
                intent = null;
            }

        }

        // Launch the intent
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Copies the image asset at the row position into the public picture directory.
     * @param position the list row position of the image to copy
     * @param forWallpaper whether the copy is named as a wallpaper file
     * @return the file uri of the copy, or null if no copy could be prepared
     */
    private Uri copyAssetToGallery(int position, boolean forWallpaper) {

        Uri uri = null;

        String assetPath = getAssetPath(position);
        if (assetPath != "") {

            // Get the result of copying the asset to the chosen directory

            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {

                // Generate a filename for the asset file
                String name, extension;
                name = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "photo.jpg" gives ".jpg". A name without a dot
                // makes lastIndexOf return -1, and substring then throws.
                extension = name.substring(name.lastIndexOf("."));

                // Wallpaper copies share the fixed name "wallpaper", and uniqueFilePath numbers
                // them: wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg.
                if (forWallpaper) {
                    if (name == null || "".equals(name)) {
                        name = "wallpaper";
                        extension = ".jpg";
                    } else {

                        // Keep the extension but use a fixed name
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    }
                }
                else {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        extension = ".jpg";
                    }
                }

                File myDir = null;

                // getExternalStoragePublicDirectory exists only from API 8, so older builds
                // compose the Pictures path by hand. Both branches target the same folder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    myDir = new File(Environment.getExternalStoragePublicDirectory
                                    (Environment.DIRECTORY_PICTURES), File.separator + "BROKEN GLASS WALLPAPER");
                } else {
                    myDir = new File(Environment.getExternalStorageDirectory()
                                    + File.separator + "Pictures" + File.separator + "BROKEN GLASS WALLPAPER");
                }

                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                String path = myDir.getAbsolutePath();

                // Prepare the local file
                String localFileUri = null;
                if (path != null) {
                    localFileUri = uniqueFilePath(path, name, extension);
                }

                Uri localUri = null;
                File localFile = null;
                if (localFileUri != null) {
                    localUri = Uri.parse(localFileUri);
                    if (localUri != null) {
                        localFile = new File(localUri.getPath());
                    }
                }

                // The URI is returned even if the copy below fails. The IOException is logged,
                // the failed copy deleted and the failure shown.
                uri = localUri;

                if (localFile != null) {
                    try {

                        // Copy the asset to the target gallery/wallpaper gallery
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), localFile);

                        // Force the media scanner to update with this new data file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        localFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Gets the asset path for the image file at the row position.
     * @param position the list row position which is looked up to find the name of
     *              the image file.
     */
    private String getAssetPath(final int position) {

        // An empty result means the asset array has no file name for this position, and callers
        // skip the action.
        String result = "";

        Resources res = getResources();
        // This reads a different array from the adapter's index array, and both are indexed by the
        // same position. They must keep the same order and length, or a row will open or share a
        // different image. A position outside the array throws ArrayIndexOutOfBoundsException.
        String [] assetFileNames = res.getStringArray(R.array.Gallery110948_photo_files);

        if (!"".equals(assetFileNames[position])) {
            result = PHOTO_ASSETS_FOLDER + assetFileNames[position];
        }

        return result;
    }

    /**
     * Returns the first free file name as a file URI string, adding 1, 2, 3 and so on after the
     * base name. For example, if image.jpg and image1.jpg exist, image2.jpg is returned. The file
     * itself is not created here.
     */
    private static String uniqueFilePath(String asset_dir, String name, String extension) {

        int dup = 0;
        String fileName = name + extension;
        File file = new File(asset_dir, fileName);
        while (file.exists()) {
            dup++;
            fileName = name + String.valueOf(dup) + extension;
            file = new File(asset_dir, fileName);
        }

        String path = "file://" + asset_dir + File.separator + fileName;
        return path;
    }

    /**
     * Copies in 8 KB chunks and closes the input before the output. Any IOException is logged and
     * rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAssetFileDescriptor, File localFile) throws IOException{

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            // Create the streams
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(sourceAssetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(localFile));

            // Copy the data
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (IOException e){
            e.printStackTrace();
            throw e;
        } finally {
            // Clean up the streams
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Shows a confirmation when the wallpaper changes after a set as wallpaper request.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            // Only wallpaper changes this activity started show a toast. Clearing the flag limits
            // it to one toast per request.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
