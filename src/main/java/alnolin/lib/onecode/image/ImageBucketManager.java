/*
 * Groups the device's external images into buckets keyed by bucket id, and attaches a thumbnail
 * path to each image where one is found. The single shared instance needs init with a Context
 * before getBuckets is first called, because both queries go through the resolver set there.
 * getBuckets loads lazily. The first call, or any call with refresh true, clears both maps, fills
 * the thumbnail map, then walks the image table newest first, so each bucket's list keeps that
 * order. Later calls reuse the cached maps.
 */
package alnolin.lib.onecode.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

public class ImageBucketManager
{
	/**
	 * Private so that callers reach the manager only through getInstance.
	 */
	private ImageBucketManager()
	{

	}

	private static ImageBucketManager instance;
	Context context;
	ContentResolver resolver;
	/**
	 * Maps an image id, as a string, to its thumbnail path; filled before the image pass reads it.
	 */
	HashMap<String, String> thumbnails = new HashMap<String, String>();
	/**
	 * Keyed by bucket id rather than name, so buckets that share a display name stay apart.
	 */
	HashMap<String, ImageBucket> buckets = new HashMap<String, ImageBucket>();
	/**
	 * Set only after a full load; getBuckets reloads while it is false.
	 */
	private boolean loaded = false;

	// Creates the manager on the first call and returns the same one after that
	public static ImageBucketManager getInstance()
	{
		if (instance == null)
		{
			instance = new ImageBucketManager();
		}
		return instance;
	}

	public void init(Context context)
	{
		// Only the first context is kept; later calls leave the context and resolver unchanged.
		if (this.context == null)
		{
			this.context = context;
			this.resolver = context.getContentResolver();
		}
	}

	// 获取缩略图字段
	private void loadThumbnails()
	{
		String[] projection = { "", "", "" };
		Cursor cursor = resolver.query(Thumbnails.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		cacheThumbnails(cursor);
		cursor.close();
	}

	private void cacheThumbnails(Cursor cursor)
	{
		// An empty cursor leaves the map empty, so every image then gets a null thumbnail path.
		if (cursor.moveToFirst())
		{
			int _id;
			int image_id;
			String image_path;
			int _idColumn = cursor.getColumnIndex("");
			int image_idColumn = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataColumn = cursor.getColumnIndex(Thumbnails.DATA);
			do
			{
				_id = cursor.getInt(_idColumn);
				image_id = cursor.getInt(image_idColumn);
				image_path = cursor.getString(dataColumn);
			
				// The id is stored as a string so it matches the string id read in the image pass,
				// e.g. image id 42 under key "42".
				thumbnails.put("" + image_id, image_path);
			} while (cursor.moveToNext());
		}

	}

	private void loadBuckets()
	{
		System.currentTimeMillis();
		if (buckets == null)
		{
			buckets = new HashMap<String, ImageBucket>();
		}
		else
		{
			// Clearing before a reload keeps images from an earlier load out of the new result.
			buckets.clear();
		}
		if (thumbnails == null)
		{
			thumbnails = new HashMap<String, String>();
		}
		else
		{
			thumbnails.clear();
		}
		// Thumbnails must be cached before the image pass, which looks them up row by row.
		loadThumbnails();
		String columns[] = new String[] { "", "", "", "", "", "", "",
				"", "" };
		// BUCKET_DISPLAY_NAME = 桶名 , DATA=图片路径
		Cursor cur = resolver.query(Media.EXTERNAL_CONTENT_URI, columns, null,
				null, Media.DATE_ADDED + " DESC");
		// With no image rows no bucket is made, yet loaded is still set below.
		if (cur.moveToFirst())
		{
			// 获取指定列的索引
			int photoIDIndex = cur.getColumnIndexOrThrow("");
			int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
			int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
			int photoTitleIndex = cur.getColumnIndexOrThrow(Media.TITLE);
			int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
			int bucketDisplayNameIndex = cur
					.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
			int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
			int picasaIdIndex = cur.getColumnIndexOrThrow(Media.PICASA_ID);
			int totalNum = cur.getCount();
			do{
				String _id = cur.getString(photoIDIndex);
				String name = cur.getString(photoNameIndex);
				String path = cur.getString(photoPathIndex);
				String title = cur.getString(photoTitleIndex);
				String size = cur.getString(photoSizeIndex);
				String bucketName = cur.getString(bucketDisplayNameIndex);
				String bucketId = cur.getString(bucketIdIndex);
				String picasaId = cur.getString(picasaIdIndex);


				ImageBucket bucket = buckets.get(bucketId);
				// The first row seen for a bucket creates it and fixes its name from that row.
				if (bucket == null)
				{
					bucket = new ImageBucket();
					buckets.put(bucketId, bucket);
					bucket.images = new ArrayList<Image>();
					bucket.bucketName = bucketName;
				}
				// The count stays equal to images.size(); three rows with one bucket id give a
				// count of 3.
				bucket.imageCount++;
				Image imageItem = new Image();
				imageItem.id = _id;
				imageItem.path = path ;

				// Null when the thumbnail map has no entry for this id.
				imageItem.thumbnailPath = thumbnails.get(_id);
				bucket.images.add(imageItem);
			}while(cur.moveToNext());
		}
		cur.close();
		for (Entry<String, ImageBucket> entry : buckets.entrySet())
		{
			ImageBucket value = entry.getValue();
			for (int i = 0; i < value.images.size(); i++)
			{
				Image image = value.images.get(i);
			}
		}
		loaded = true;
		System.currentTimeMillis();
	}
	/**
	 * Returns a new list on each call, in HashMap order, not sorted by name or count.
	 */
	public List<ImageBucket> getBuckets(boolean refresh){
		if(refresh || !loaded){
			loadBuckets();
		}
		List<ImageBucket> list = new ArrayList<ImageBucket>();
		for (Entry<String, ImageBucket> item : buckets.entrySet()) {
			list.add(item.getValue());
		}
		return list;
	}
 
	
}
