/*
 * Shows the photos bundled as app assets in a RecyclerView thumbnail grid (or list). A tap opens a
 * detail screen at the tapped position, and a long press offers set-as-wallpaper and share.
 * Setting a wallpaper first needs WRITE_EXTERNAL_STORAGE: the pending request code and position
 * are stored, the permission is asked for (possibly after a rationale dialog), and the result
 * handler resumes setAsWallpaper. setAsWallpaper either streams the asset to WallpaperManager or
 * copies it into a public Pictures folder, resolves a MediaStore Uri and opens an
 * ACTION_ATTACH_DATA chooser. A receiver registered in onCreate and unregistered in onDestroy
 * reads the wallpaperPending flag and shows a success toast.
 */
package com.calrotec.brokenglass;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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
import java.io.OutputStream;

public class Gallery110947 extends AndromoActivity {

	/**
	 * -1 means no theme has been resolved yet; onCreate resolves one only in that case.
	 */
	int themeId = -1;
	
    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set before a permission request so that onRequestPermissionsResult and
     * PermissionRationaleListener can resume the action; 2 is the code for set-as-wallpaper.
     */
    int pendingPermissionRequestCode;
    private int pendingItemId;
    
    private int lastSelectedIndex = -1;
    /**
     * Wallpaper actions are offered only when FeatureCheck.isWallpaperDisabled() returns false at
     * construction.
     */
    private boolean canSetWallpaper = !FeatureCheck.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Set true just before WallpaperManager.setStream and reset on IOException; the receiver
     * toasts only while it is true, then clears it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Both are computed from the display size in onCreate; every ThumbnailHolder reads
     * thumbnailSize for its square image size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutMode = 1;
    
	private Uri copyAssetToGallery(int photoIndex, boolean for_wallpaper) {
		
		final String	TEMP_FOLDER_NAME = "BROKEN GLASS WALLPAPER";

		String filePath = this.getAssetPath(photoIndex);

		Uri newImageUri = null;
		
		if (filePath != "") {
			
	        Uri oldImageUri = Uri.parse(filePath);
	        if (oldImageUri == null) {
	        	return(newImageUri);
	        }
			// The last path segment gives the file name, e.g. ".../sea.jpg" gives "sea.jpg", and
			// the text from the last dot gives the suffix ".jpg".
			String originalImageName = oldImageUri.getLastPathSegment();
			int dotIndex = originalImageName.lastIndexOf(".");
			String imageSuffix = originalImageName.substring(dotIndex);
	        String imageName = originalImageName;
	        // A wallpaper copy is always named "wallpaper" plus the suffix, so repeated copies
	        // become wallpaper.jpg, wallpaper1.jpg and so on.
	        if (for_wallpaper) {
	        	imageName = "wallpaper";
	        	if ( (originalImageName != null) && (!"".equals(originalImageName)) ) {
	    			dotIndex = originalImageName.lastIndexOf(".");
	    			imageSuffix = originalImageName.substring(dotIndex);
	        	} else {
	        		imageSuffix = ".jpg";
	        	}
	        } else {
	        	if ( (originalImageName == null) || ("".equals(originalImageName)) ) {
	        		imageName = "image";
	        		imageSuffix = ".jpg";
	        	}
	        }
			// Get album storage directory
			File rootFolder;
		    // getExternalStoragePublicDirectory exists from API 8; older systems build the same
		    // Pictures path by hand from the storage root.
		    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
		        rootFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
		        		java.io.File.separator + TEMP_FOLDER_NAME);
		    } else {
		    	rootFolder = new File(Environment.getExternalStorageDirectory() + java.io.File.separator +
		        		"Pictures" + java.io.File.separator + TEMP_FOLDER_NAME);
		    }

		    // Create album folder if it doesn't exist.
			if (!rootFolder.exists()) {
				// The mkdirs result is not checked; if the folder still does not exist, opening
				// the FileOutputStream throws an IOException that is caught below.
				rootFolder.mkdirs();
			}
			
			String albumPath = rootFolder.getAbsolutePath();
			if (albumPath != null) {
		        String newImagePath = uniqueFilePath(albumPath, imageName, imageSuffix);

		        if (newImagePath != null) {
		        	newImageUri = Uri.parse(newImagePath);
		        }

		        File imageFile = null;
		        if (newImageUri != null) {
		        	imageFile = new File(newImageUri.getPath());
		        }

		        // copy bitmap data
		        if (imageFile != null) {
		        	try {
		        		// openFd works only for assets stored uncompressed in the APK; otherwise
		        		// it throws, the IOException is logged, the failed copy deleted and the
		        		// failure shown.
		        		AssetFileDescriptor afd = this.getResources().getAssets().openFd(filePath);
		        		copyStream(afd, imageFile);
		                // recreate gallery database entries
		         	   	Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri);
				        sendBroadcast(mediaScanIntent);

		        	} catch (IOException e) {
		        		e.printStackTrace();
		        		// Removes the partly written copy so that no broken image stays in the
		        		// album.
		        		imageFile.delete();
		        		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		        	}

		        }
			}
		}
		return(newImageUri);
    
	}
	
	/**
	 * Maps a photo index to its asset path by prefixing the gallery folder to the entry in the
	 * photo-files array. An empty entry gives "", which every caller checks. An index outside the
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int photoIndex) {
		
		String filePath = "";
		
		Resources res = this.getResources();
		String[] photoArray = res.getStringArray(R.array.Gallery110947_photo_files);
		if (!"".equals(photoArray[photoIndex])) {
			filePath = "Gallery110947/gallery_691967_675698_110947/" + photoArray[photoIndex];
		}

		return(filePath);
    }
		
	private static String uniqueFilePath(	final String albumPath, final String preferredName, final String suffix ) {

		String	resultPath = null;
		String  currentName = preferredName + suffix;

		int imageNumber = 0;
		File testFile = new File( albumPath, currentName );
		while( testFile.exists() ) {
			imageNumber++;
			currentName = preferredName + imageNumber + suffix;
			testFile = new File( albumPath, currentName );
		}
		resultPath = "file://" + albumPath + File.separator + currentName;
		
		return(resultPath);
		
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1. Both buffered streams are closed in
	 * finally, which also flushes the output. An IOException is printed and rethrown so the caller
	 * can delete the file and report the failure.
	 */
	private static void copyStream( AssetFileDescriptor assetFile, File newFile )
			throws IOException {

					InputStream copyInStream = null;
					OutputStream copyOutStream = null;

					try {
						byte[] buffer = new byte[8192];
						copyInStream = new BufferedInputStream( assetFile.createInputStream() );
						copyOutStream = new BufferedOutputStream( new FileOutputStream(newFile) );

						while( true ) {
							int    readCount = copyInStream.read( buffer );
							if( readCount == -1 ) {
								break;
							}
							copyOutStream.write( buffer, 0,readCount );
						}
					} catch( IOException ex ) {
						ex.printStackTrace();
						throw( ex );
					} finally {

						try {
							if( copyInStream != null ) {
								copyInStream.close();
							}

							if( copyOutStream != null ) {
								copyOutStream.close();
							}

						} catch( IOException ex ) {
							ex.printStackTrace();
							throw( ex );
						}
					}
			}

	/**
	 * Sets the wallpaper by one of two routes. Before Gingerbread, and without attach-data
	 * support, the asset stream goes straight to WallpaperManager. Otherwise the asset is copied
	 * to the gallery, given a MediaStore content Uri and offered through an ACTION_ATTACH_DATA
	 * chooser. If no activity can handle the chooser, PermissionHelper's fallback or a direct
	 * setStream is used.
	 */
	private void setAsWallpaper(int photoIndex) {

        if (canSetWallpaper) {

            boolean useActionAttach = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
	            if (!PermissionHelper.supportsAttachData()) {
	            	// fall back to setting the wallpaper stream directly
	            	useActionAttach = false;
	            }
            }

            if (useActionAttach == false) {
                String filePath = this.getAssetPath(photoIndex);
                if (filePath != "") {
                    WallpaperManager wm = null;
					// The flag is raised before setStream so that the wallpaper-changed broadcast
					// that follows produces the success toast.
					wallpaperPending = true;
                    try (InputStream wallpaperStream = this.getResources().getAssets().open(filePath)) {
                        wm = WallpaperManager.getInstance(this);
                        wm.setStream(wallpaperStream);
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
						wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
                }
            } else {
                if (canSetWallpaper) {

                    Uri newImage = null;
                    String filePath = this.getAssetPath(photoIndex);
                    if (filePath != "") {

                    	// canSetWallpaper is true in this branch, so the copy is named
                    	// "wallpaper".
                    	Uri copiedImage = copyAssetToGallery(photoIndex, canSetWallpaper);
                    	File    newImageFile = new File( copiedImage.getPath() );

                        String imagePath = newImageFile.getAbsolutePath();

                        // look for the image file in the media database
                        String[] projection = new String[] {
                        		MediaStore.Images.Media._ID
                        };

                        // Looks up an existing MediaStore row whose DATA column equals the copy's
                        // absolute path, to reuse its _ID.
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = new String[] { imagePath };
                        Cursor cursor = this.getContentResolver()
                        		.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                		projection, selection, selectionArgs, null);

                        if (cursor != null && cursor.moveToFirst()) {
                    		int imageId = cursor.getInt(cursor.getColumnIndex( MediaStore.Images.Media._ID ));
                            // Builds a content Uri from the row id; for example, id 42 gives
                            // EXTERNAL_CONTENT_URI with "/42" appended.
                            newImage = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(imageId));
                        } else {
                        	// if there's no cursor result, add the copied image to the MediaStore
                            if (newImageFile.exists()) {
                                // If the scanner has not indexed the copy yet, a row with only the
                                // file path is inserted, and the Uri that insert returns is used.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, imagePath);
                                newImage = this.getContentResolver()
                                		.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (newImage != null) {
                            Intent action_attach = new Intent(Intent.ACTION_ATTACH_DATA);
                            action_attach.setDataAndType(newImage, "image/*");
                            action_attach.putExtra("mimeType", "image/*");
                            Intent chooser_intent = Intent.createChooser(action_attach,
                            		getString(R.string.set_as_chooser_title));
                            // The chooser is started with NEW_TASK, so the wallpaper app runs in
                            // its own task.
                            chooser_intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

                            this.getActivityTitleForAnalytics();

                            try {
                            	this.startActivity(chooser_intent);
                            } catch ( ActivityNotFoundException e ) {
                                // Reached when no installed activity accepts ACTION_ATTACH_DATA
                                // for images.
                                if( PermissionHelper.hasWallpaperFallback() ) {
                                    PermissionHelper.showWallpaperFallback(this);
                                } else {
                                    try {
                                        if (filePath != "") {
                                            WallpaperManager wm = null;
											wallpaperPending = true;
                                            try (InputStream wallpaperStream = this.getResources().getAssets().open(filePath)) {
                                                wm = WallpaperManager.getInstance(this);
                                                wm.setStream(wallpaperStream);
                                                this.getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
												wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
                                        }
                                    } catch (NullPointerException npe) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

	}

	@Override
	protected String getActivityTitleForAnalytics() {
		// Both analytics values are fixed per screen: the activity title string and the type
		// "Photo Index".
		return(this.getString(R.string.Gallery110947_activity_title));
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return("Photo Index");
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return(false);
	}

	@Override
	public String[] getParentClassNamesArray() {
		Resources res = this.getResources();
		return(res.getStringArray(R.array.activity_000_classes));
	}

	@Override
	protected boolean isDetailActivity() {
		return(false);
	}

	/**
	 * Static, so one reachability helper is shared by all instances of this activity.
	 */
	private static AndromoActivity.ParentReachabilityHelper parentChecker = new AndromoActivity.ParentReachabilityHelper();
	
	@Override
	protected boolean isParentReachable() {
		
		return(parentChecker.isParentReachable(this, "material"));
		
	}

	@Override
	protected boolean isToolbarEnabled() {
		return(true);
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

    /**
     * The item id holds the adapter position set in onCreateContextMenu, and the group id selects
     * the action: 1 is wallpaper and 3 is share. Group 2 is consumed with no action. Any other
     * group, or an item id of NO_POSITION, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean consumed = true;
        int itemId = item.getItemId();
        if( itemId != RecyclerView.NO_POSITION ) {
            switch( item.getGroupId() ) {
                case 1:
                    if (canSetWallpaper) {
                        // Stores the request code and position first, because the permission
                        // result arrives later in a separate callback.
                        pendingPermissionRequestCode = 2;
                        pendingItemId = itemId;
                        int permissionCheck = ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if( permissionCheck != PackageManager.PERMISSION_GRANTED ) {
                            // When the system says a rationale is due, a dialog explains the need
                            // first; its listener sends the actual request only on OK.
                            if( ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String requestRationale = getString( R.string.file_save_permission_request );
                                PermissionRationaleListener permissionListener = new PermissionRationaleListener(this);
                                new AlertDialog.Builder( this )
                                        .setMessage( requestRationale )
                                        .setPositiveButton( android.R.string.ok, permissionListener )
                                        .setNegativeButton( android.R.string.cancel, permissionListener )
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingPermissionRequestCode);
                            }
                        } else {
                            // The permission is already held, so the wallpaper is set right away
                            // with no round trip.
                            this.setAsWallpaper( pendingItemId );
                        }
                    }
                	break;
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        if (canShare) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String filePath = this.getAssetPath(itemId);
                            Intent chooser_intent = null;
                            // The share stream is a content Uri on the app's asset provider with
                            // the asset path appended. Nothing is started when the asset path is
                            // empty.
                            if (filePath != "") {
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.calrotec.brokenglass.provider.FileAssetProvider/" + filePath));
                                chooser_intent = Intent.createChooser(sendIntent,
                                        getString(R.string.share_using));
                            }
                            if (chooser_intent != null) {
                                startActivity(chooser_intent);
                            }
                        }
                    }
                    break;
                default:
                    consumed = super.onContextItemSelected(item);
                    break;
            }
        } else {
            consumed = super.onContextItemSelected(item);
        }
        return( consumed );
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate( savedInstanceState );

		// The receiver is registered first, so a wallpaper change during this activity's life can
		// be reported; onDestroy removes it.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, intentFilter);

		if (themeId == -1) {
			// calculate the desired theme
			themeId = ThemeResolver.resolveThemeId(this);
		}

		this.setToolbarTitle(R.string.Gallery110947_activity_title);

        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
	        // Each cell is at most a third of the shorter screen side; columns are rounded up and
	        // cells are resized to fill the width exactly. For example, 1920x1080:
	        // min(640,360)=360; 1920/360=5, and 5 < 5.33 makes 6 columns; 1920/6=320 px.
	        thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if( columnCount < (double) display.getWidth() / thumbnailSize )
				columnCount+=1;
			thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize( true );
            // 0 gives a list and 1 a grid; any other value falls back to a list.
            switch (this.layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager( this );
                    break;
                case 1:
                    layoutManager = new GridLayoutManager( this, columnCount );
                    break;
                default:
                    layoutManager = new LinearLayoutManager( this );
                    break;
            }

            recyclerView.setLayoutManager( layoutManager );

            adapter = new GalleryAdapter( this );

            // Grid spacing is added only in grid mode, matching the GridLayoutManager chosen
            // above.
            if( layoutMode == 1 )
                recyclerView.addItemDecoration( new GridSpacingDecoration( this ) );

            recyclerView.setAdapter( adapter );
        }
		
		LinearLayout contentAdContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
		// Ads are loaded into the content ad container; findViewById may return null if the layout
		// lacks it.
		AdLoader.loadAds(this, contentAdContainer);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return(super.onCreateOptionsMenu(menu));
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Matches the registerReceiver call in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return(super.onOptionsItemSelected(item));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // For code 2, the wallpaper for pendingItemId is set only if the first result is a grant;
        // a denial returns quietly. Other codes go to the superclass.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper( pendingItemId );
                }
                return;
            default:
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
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

	@Override
	protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
	}

    /**
     * Reacts to every ACTION_WALLPAPER_CHANGED broadcast, but toasts only when this activity has
     * raised wallpaperPending, then lowers it so one change yields one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
	        if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	        	wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one thumbnail per entry of the photo-index-files array. Each position is also the
     * index that getAssetPath uses into the photo-files array for wallpaper and share.
     */
    public final class GalleryAdapter
            extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        int photoIndexArrayRes = R.array.Gallery110947_photo_index_files;
        Resources resources = Gallery110947.this.getResources();
        String[] photoNames = resources.getStringArray(photoIndexArrayRes);

        public GalleryAdapter( Context context ) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {

            // Every holder comes from onCreateViewHolder, so the cast to ThumbnailHolder holds.
            ThumbnailHolder currentHolder = (ThumbnailHolder) holder;
            if( currentHolder != null ) {
                if( currentHolder.thumbnail != null ) {
                    String photoName = photoNames[position];
                    photoName = "Gallery110947/gallery_691967_675698_110947/" + photoName;
                    ImageLoadCallback callback = new ImageLoadCallback( currentHolder.thumbnail, photoName );
                    // The tag records which image this view is waiting for. If the cache returns a
                    // drawable at once, it is shown and the tag is cleared; otherwise the callback
                    // gets the view and name.
                    currentHolder.thumbnail.setTag(photoName);
                    BitmapDrawable drawable = imageCache.loadDrawable( photoName, callback );
                    if( drawable != null ) {
                        currentHolder.thumbnail.setImageDrawable(drawable);
                        currentHolder.thumbnail.setTag(null);
                    }
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

            View v = LayoutInflater.from( parent.getContext() )
                    .inflate( R.layout.index_grid_entry, parent, false );

            return new ThumbnailHolder( v );
        }

        /**
         * A click opens the detail screen. A long-press menu is attached only when at least one of
         * wallpaper or share is allowed, so with neither, a long press shows nothing.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView ) {

                super( itemView );
                itemView.setOnClickListener( this );
                if( canSetWallpaper || canShare )
                    itemView.setOnCreateContextMenuListener( this );

                thumbnail = (ImageView) itemView.findViewById( R.id.thumbnail );
                if( thumbnail != null ) {
                    // Square LinearLayout params of thumbnailSize replace the inflated size, so
                    // every cell matches the column width computed in onCreate.
                    thumbnail.setLayoutParams( new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize) );
                }
            }

            @Override
            public final void onClick( View itemView ) {

                int pos = getAdapterPosition();
                try {
                    // The detail activity is looked up by name; if the class is not present, the
                    // click does nothing.
                    Class c = Class.forName( "com.calrotec.brokenglass.Gallery110947_Content" );
                    Intent photoDetailIntent = new Intent(Gallery110947.this, c);
                    photoDetailIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    // The detail screen receives the adapter position under "index_position".
                    photoDetailIntent.putExtra("index_position", pos);
                    ActivityLauncher.launch(Gallery110947.this, photoDetailIntent);
                } catch( ClassNotFoundException e ) {
					// don't launch the Activity if it isn't found
				}

            }

            @Override
            public final void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {

                int position = getAdapterPosition();

                menu.setHeaderTitle( R.string.photo_context_menu_title );

                // group 1: set as wallpaper, group 3: share
                if( canSetWallpaper ) {
                    // The menu item id is the adapter position, and groups 1 and 3 match the cases
                    // in onContextItemSelected.
                    menu.add( 1, position, Menu.NONE, R.string.photo_context_menu_wallpaper );
                }
                if( canShare ) {
                    menu.add( 3, position, Menu.NONE, R.string.photo_context_menu_share );
                }

            }

        }

    }
}
