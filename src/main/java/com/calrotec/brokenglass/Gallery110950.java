/*
 * Shows the bundled images listed in a string array resource as a scrolling grid. Tapping a
 * thumbnail opens a detail screen, and a long press offers to set the image as wallpaper or to
 * share it. onCreate sizes the thumbnails from the display and attaches PhotoAdapter, which loads
 * thumbnails through ImageCache. A wallpaper choice first checks the external storage write
 * permission, keeping the chosen index in pendingItemId so onRequestPermissionsResult can resume.
 * setWallpaperFromAsset then either streams the asset to WallpaperManager or copies it to public
 * pictures and offers an attach-data chooser. A receiver, registered in onCreate and unregistered
 * in onDestroy, confirms a pending wallpaper change with a toast.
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
 * The analytics, toolbar, detail and parent-reachability overrides return fixed values to the base
 * class, and several lifecycle overrides only delegate to super.
 */
public class Gallery110950
	extends AndromoActivity
{
	/**
	 * Has one item per entry of the photo index array; each thumbnail's asset path is the gallery
	 * folder prefix plus that entry's file name.
	 */
	public final class PhotoAdapter
		extends RecyclerView.Adapter
	{
		/**
		 * The context menu listener is attached only when wallpaper or share is enabled, so with
		 * both disabled a long press shows no menu; a tap always tries to open the detail screen.
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			/**
			 * Stays null if the inflated layout has no R.id.thumbnail; onBindViewHolder checks for
			 * this before loading.
			 */
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView)
			{
				super(itemView);

				itemView.setOnClickListener(this);

				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

				if (this.thumbnail != null)
				{
					// Square size taken from the outer thumbnailSize, which onCreate computes
					// before it creates the adapter; with a 1080-pixel-wide portrait display each
					// thumbnail is 360 by 360.
					LinearLayout.LayoutParams thumbnailLP = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					this.thumbnail.setLayoutParams(thumbnailLP);
				}
			}

			@Override
			public final void onClick(View v)
			{
				// Can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound; it is
				// passed on unchanged.
				int position = getAdapterPosition();
				Class<?> detailsClass = null;

				try
				{
					// The detail activity is looked up by name at click time; if the class cannot
					// be found the click does nothing.
					detailsClass = Class.forName("com.calrotec.brokenglass.Gallery110950_Content");
				}
				catch (ClassNotFoundException e)
				{
					detailsClass = null;
				}

				if (detailsClass != null)
				{
					Intent intent = new Intent(Gallery110950.this, detailsClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The detail screen receives the adapter position under the key
					// "index_position", so its ordering must match this adapter's array.
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery110950.this, intent);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The adapter position becomes the menu item id and the group id selects the
				// action; onContextItemSelected reads both back.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
				{
					menu.add(PHOTO_WALLPAPER_GROUP_ID, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled)
				{
					menu.add(PHOTO_SHARE_GROUP_ID, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}

		private final LayoutInflater inflater;

		private Context context;

		/**
		 * Field initializers run when the adapter is constructed, so the file list is read once
		 * per adapter. The thumbnails come from this index array, but getAssetPath reads the
		 * full-size photo array at the same position, so both arrays must match in order and
		 * length.
		 */
		int photoArrayId = R.array.Gallery110950_photo_index_files;
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(photoArrayId);
		private ImageCache imageLoader = null;

		public PhotoAdapter(Context c)
		{
			super();

			this.context = c;
			this.inflater = LayoutInflater.from(c);
			this.imageLoader = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount()
		{
			return fileNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null)
			{
				// The tag records which location this view is waiting for. When loadDrawable
				// already returns a drawable it is shown at once and the tag is cleared; otherwise
				// the tag stays and the view is left to cb.
				String location = "Gallery110950/gallery_691967_675698_110950/" + fileNames[position];
				ImageLoadCallback cb = new ImageLoadCallback(thumbnailHolder.thumbnail, location);
				thumbnailHolder.thumbnail.setTag(location);

				BitmapDrawable cachedImage = imageLoader.loadDrawable(location, cb);
				if (cachedImage != null)
				{
					thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int indexPosition)
		{
			// attachToRoot is false because the RecyclerView adds the item view itself.
			View view = LayoutInflater
			.from(parent.getContext())
			.inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(view);
		}
	}

	/**
	 * Toasts only while a wallpaper request is pending and then clears the flag, so each pending
	 * request shows at most one confirmation.
	 */
	private final class WallpaperChangeReceiver
		extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending == true)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Menu group ids that tell onContextItemSelected which action a long-press item stands for;
	 * any other group goes to the superclass.
	 */
	private static final int PHOTO_WALLPAPER_GROUP_ID = 1;
	private static final int PHOTO_SHARE_GROUP_ID = 3;

	private static AndromoActivity.ParentReachabilityHelper parentChecker = new AndromoActivity.ParentReachabilityHelper();

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * -1 means not yet resolved; onCreate resolves it once through ThemeResolver.
	 */
	int themeId = -1;
    /**
     * Set to 2 before asking for permission; it must equal the case handled in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
	/**
	 * Holds the chosen photo index while the permission dialog is open, so the wallpaper step can
	 * resume afterwards.
	 */
	private int pendingItemId;

	private int selectedIndex = -1;

	/**
	 * thumbnailSize and columnCount are filled in by onCreate. layoutMode 1 builds a spaced grid,
	 * and 0 or any other value builds a single-column list.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutMode = 1;

	/**
	 * Evaluated once, when the activity object is constructed.
	 */
	private boolean wallpaperEnabled = !FeatureCheck.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * Set just before a direct WallpaperManager.setStream, cleared if reading the asset fails, and
	 * otherwise cleared by the receiver.
	 */
	private boolean wallpaperPending = false;

    Gallery110950.PhotoAdapter adapter;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Copies one asset into the public pictures folder under a unique name and asks the media
	 * scanner to index it. For a wallpaper the base name is "wallpaper" with the asset's own
	 * extension, so "sky.png" is saved as wallpaper.png, or wallpaper1.png if that exists.
	 */
	private Uri copyAssetToGallery(int index, boolean isWallpaper)
	{
		Uri assetUri = null;
		String assetPath = getAssetPath(index);

		if (assetPath != "")
		{
			assetUri = Uri.parse(assetPath);

			if (assetUri != null)
			{
				String fileNameBase;
				String fileNameSuffix;
				String fileName = assetUri.getLastPathSegment();
				fileNameSuffix = fileName.substring(fileName.lastIndexOf("."));
				if (isWallpaper)
				{
					fileNameBase = "wallpaper";

					if (fileName != null && !"".equals(fileName))
					{
						fileNameSuffix = fileName.substring(fileName.lastIndexOf("."));
					}
					else
					{
						fileNameSuffix = ".jpg";
					}
				}
				else
				{
					if (fileName != null && !"".equals(fileName))
					{
						fileNameBase = fileName;
						fileNameSuffix = fileName.substring(fileName.lastIndexOf("."));
					}
					else
					{
						fileNameBase = "image";
						fileNameSuffix = ".jpg";
					}
				}

				File dirFile;

				// getExternalStoragePublicDirectory only exists from API level 8, so older
				// releases build the Pictures path by hand.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
				{
					dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "BROKEN GLASS WALLPAPER");
				}
				else
				{
					dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BROKEN GLASS WALLPAPER");
				}

				if (!dirFile.exists())
				{
					dirFile.mkdirs();
				}

				String filePath = null;
				String dirPath = dirFile.getAbsolutePath();

				if (dirPath != null)
				{
					filePath = Gallery110950.makeUniqueFilePath(dirPath, fileNameBase, fileNameSuffix);
				}

				if (filePath != null)
				{
					assetUri = Uri.parse(filePath);
				}
				else
				{
					assetUri = null;
				}

				File file = null;
				if (assetUri != null)
				{
					file = new File(assetUri.getPath());
				}

				if (file != null)
				{
					try
					{
						Gallery110950.copyAssetToFile(this.getResources().getAssets().openFd(assetPath), file);

						// The scan broadcast lets the copied file appear in MediaStore, where
						// setWallpaperFromAsset looks it up by path.
						Intent refreshIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, assetUri);
						sendBroadcast(refreshIntent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		// This is null when there is no asset path or no target file. Otherwise it is the target
		// file URI, even if copying threw and the failed copy was deleted.
		return assetUri;
	}

	/**
	 * Returns "" when the photo array entry at index is empty; an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int index)
	{
		String assetPath = "";
		String[] fileArray = getResources().getStringArray(R.array.Gallery110950_photo_files);

		if (!"".equals(fileArray[index]))
		{
			assetPath = "Gallery110950/gallery_691967_675698_110950/" + fileArray[index];
		}

		return assetPath;
	}

	/**
	 * Tries base plus suffix, then base1, base2 and so on until no file of that name exists, e.g.
	 * wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg.
	 */
	private static String makeUniqueFilePath(String dirPath, String fileName, String fileNameSuffix)
	{
		String baseFileName = fileName + fileNameSuffix;
		File file = new File(dirPath, baseFileName);
		int counter = 0;

		while (file.exists() == true)
		{
			++counter;
			baseFileName = fileName + (Integer.toString(counter)) + fileNameSuffix;
			file = new File(dirPath, baseFileName);
		}

		return "file://" + dirPath + File.separator + baseFileName;
	}

	/**
	 * Copies in 8 KB chunks and rethrows any IOException, so copyAssetToGallery can delete the
	 * partial file and show a failure toast.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file)
		throws IOException
	{
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try
		{
			byte[] buf = new byte[8192];

			bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());

			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));

			int length;
			while ((length = bufferedInputStream.read(buf)) != -1)
			{
				bufferedOutputStream.write(buf, 0, length);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (bufferedInputStream != null)
				{
					bufferedInputStream.close();
				}

				if (bufferedOutputStream != null)
				{
					bufferedOutputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Chooses between two ways of applying the photo at index: a direct stream to WallpaperManager
	 * on releases before Gingerbread without attach-data support, or a MediaStore image handed to
	 * a "set as" chooser.
	 */
	private void setWallpaperFromAsset(int index)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
				&& !PermissionHelper.supportsAttachData())
			{
				String assetPath = getAssetPath(index);

				if (assetPath != "")
				{
					wallpaperPending = true;
					try (InputStream ims = getResources().getAssets().open(assetPath))
					{
						WallpaperManager.getInstance(this).setStream(ims);

						this.getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				if (wallpaperEnabled)
				{
					String assetPath = getAssetPath(index);

					if (assetPath != "")
					{
						// isWallpaper is true here, so the copy is named from the "wallpaper"
						// base.
						Uri assetFileUri = copyAssetToGallery(index, wallpaperEnabled);
						File fileToSet = new File(assetFileUri.getPath());
						String assetFilePath = fileToSet.getAbsolutePath();

						String[] projection = new String[] { MediaStore.Images.Media._ID };
						// Looks for a MediaStore row whose DATA column equals the copied file's
						// absolute path; if the scanner has not indexed it yet and the file
						// exists, a row is inserted instead.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", new String[] { assetFilePath }, null);
						Uri wallPaperUri = null;

						if (cursor != null && cursor.moveToFirst())
						{
							int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							// With an id of 42 this yields the images content URI with "/42"
							// appended.
							wallPaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						}
						else if (fileToSet.exists())
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.MediaColumns.DATA, assetFilePath);
							wallPaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}

						if (cursor != null)
						{
							cursor.close();
						}

						if (wallPaperUri != null)
						{
							// ACTION_ATTACH_DATA with an image type lets installed apps offer to
							// use the image, for example as wallpaper; NEW_TASK is added to the
							// chooser before it starts.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(wallPaperUri, "image/*");
							intent.putExtra("mimeType", "image/*");

							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							this.getActivityTitleForAnalytics();

							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e)
							{
								// When no app handles the chooser, the helper's fallback is used
								// if available; otherwise the asset is streamed straight to
								// WallpaperManager, as on old releases.
								if (PermissionHelper.hasWallpaperFallback())
								{
									PermissionHelper.showWallpaperFallback(this);
								}
								else
								{
									try
									{
										if (assetPath != "")
										{
											wallpaperPending = true;

											try (InputStream ims = getResources().getAssets().open(assetPath))
											{
												WallpaperManager.getInstance(this).setStream(ims);

												this.getActivityTitleForAnalytics();
											}
											catch (IOException ioException)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException npe)
									{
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
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery110950_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * The item id is the adapter position stored by onCreateContextMenu; NO_POSITION and unknown
	 * groups go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean retval = true;
		int indexPosition = item.getItemId();

		if (indexPosition != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case PHOTO_WALLPAPER_GROUP_ID:
				if (wallpaperEnabled)
				{
					this.permissionRequestCode = 2;
					this.pendingItemId = indexPosition;

					int permissionCheckResult = ContextCompat.checkSelfPermission
					(
						this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
					);

					if (permissionCheckResult != PackageManager.PERMISSION_GRANTED)
					{
						// When a rationale is due, a dialog explains the request first; only OK
						// asks again, and Cancel leaves pendingItemId set without doing anything
						// more.
						boolean explain = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

						if (explain == true)
						{
							String message = getString(R.string.file_save_permission_request);

							DialogInterface.OnClickListener resumeAction = new DialogInterface.OnClickListener()
							{
								@Override
								public final void onClick(DialogInterface dialog, int which)
								{
									switch (which)
									{
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery110950.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
											break;

										default:
											break;
									}
								}
							};

							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
							dialogBuilder
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, resumeAction)
								.setNegativeButton(android.R.string.cancel, resumeAction)
								.create()
								.show();
						}
						else
						{
							// The literal 2 is the same value stored in permissionRequestCode.
							ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
						}
					}
					else
					{
						// With permission already granted the wallpaper is set at once.
						this.setWallpaperFromAsset(this.pendingItemId);
					}
				}
				break;

			case PHOTO_SHARE_GROUP_ID:
				if (shareEnabled)
				{
					Intent shareIntent = null;

					if (shareEnabled)
					{
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");

						String assetPath = getAssetPath(indexPosition);

						if (assetPath != "")
						{
							// The stream URI names the app's file asset provider plus the asset
							// path, and the type is image/jpeg whatever the file's extension.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.calrotec.brokenglass.provider.FileAssetProvider/" + assetPath));

							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						}
						else
						{
							shareIntent = null;
						}
					}

					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				break;

			default:
				retval = super.onContextItemSelected(item);
				break;
			}
		}
		else
		{
			retval = super.onContextItemSelected(item);
		}

		return retval;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (themeId == -1)
		{
			themeId = ThemeResolver.resolveThemeId(this);
		}

		setToolbarTitle(R.string.Gallery110950_activity_title);

		//Prepare the RecyclerView
		this.recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (this.recyclerView != null)
		{
			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Thumbnails start at a third of the shorter side, the column count is rounded up, and
			// the size is then shrunk to fill the width exactly. For 1000 by 1800: min(333, 600)
			// is 333, and 1000/333 is 3, which is below 3.003, so there are 4 columns and
			// thumbnails become 250.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;

			if (columnCount < (double) display.getWidth() / thumbnailSize)
			{
				++columnCount;
			}

			// adjust if there is a very slight overlap
			thumbnailSize = display.getWidth() / columnCount;

			//The size of the RecyclerView will not change
			this.recyclerView.setHasFixedSize(true);

			switch (layoutMode)
			{
				case 0:
					this.layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					this.layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					this.layoutManager = new LinearLayoutManager(this);
			}

			this.recyclerView.setLayoutManager(this.layoutManager);

			// Get PhotoAdapter and set it as Adapter to RecyclerView
			adapter = new PhotoAdapter(this);

            // Spacing is added only in grid mode; list mode has no decoration.
            if (layoutMode == 1)
            {
                GridSpacingDecoration spacing = new GridSpacingDecoration(this);
                this.recyclerView.addItemDecoration(spacing);
            }

			this.recyclerView.setAdapter(adapter);
		}

		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAds(this, contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		// Balances the registerReceiver call in onCreate.
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Resumes the wallpaper step for pendingItemId when request code 2 is granted; other codes go
	 * to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
				{
					// If request is cancelled, the result arrays are empty.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						setWallpaperFromAsset(pendingItemId);
					}
					//else the permission cannot be obtained; do nothing
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * The layout must provide R.id.recycler and R.id.contentAdLayout, which onCreate looks up.
	 */
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}
}
