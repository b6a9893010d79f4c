/*
 * Downloads pictures whose ids the database lists but whose files are not yet in the image
 * directory, saving each response body as a file named by the picture id. Missing ids are found by
 * removing the ids parsed from the directory's file names from the ids the database returns for
 * the normal and large size indices. downloadMissingPictures splits the normal ids over four
 * threads, handles the large ids on a fifth, then waits for all of them.
 */
package com.obrilio.travelapp.webservice;

import android.util.DisplayMetrics;
import android.util.Log;

import com.obrilio.travelapp.Connection;
import com.obrilio.travelapp.DbService;
import com.obrilio.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class PictureDownloadService
{
	private static final String TAG = PictureDownloadService.class.getSimpleName();
	private final DbService dbService;
	private final File imageDirectory;
	private final Connection connection;
	
	private final DisplayMetrics displayMetrics;
	
	/**
	 * Uses the default travel image directory and creates it, with any parent directories, if it
	 * does not exist.
	 */
	public PictureDownloadService(DbService dbService)
	{
		if(dbService == null)
			throw new IllegalArgumentException("dbService == null");
		
		this.dbService = dbService;
		this.displayMetrics = dbService.getResources().getDisplayMetrics();
		imageDirectory = dbService.getTravelImageDirectory();
		connection = dbService.getConnection();
		
		if(!imageDirectory.exists())
			imageDirectory.mkdirs();
	}
	
	/**
	 * Works like the other constructor, except the image directory is the one the DbService
	 * returns for representId.
	 */
	public PictureDownloadService(DbService dbService, String representId)
	{
		if(dbService == null)
			throw new IllegalArgumentException("dbService == null");
		
		this.dbService = dbService;
		this.displayMetrics = dbService.getResources().getDisplayMetrics();
		imageDirectory = dbService.getTravelImageDirectory(representId);
		connection = dbService.getConnection();
		
		if(!imageDirectory.exists())
			imageDirectory.mkdirs();
	}
	
	private HashSet<Long> findMissingNormalPictureIds()
	{
		final HashSet<Long> pictureIds = dbService.getPictureIdsBySizeIndex(1111);
		// Normal and large files share one directory and one naming scheme, so an id with any file
		// present counts as downloaded for both sizes.
		pictureIds.removeAll(getPictureIdsFromSdCard());
		
		return pictureIds;
	}
	
	private HashSet<Long> findMissingLargePictureIds()
	{
		final HashSet<Long> pictureIds = dbService.getPictureIdsBySizeIndex(8888);
		pictureIds.removeAll(getPictureIdsFromSdCard());
		
		return pictureIds;
	}
	
	private HashSet<Long> getPictureIdsFromSdCard()
	{
		// Files whose names do not parse as a long are logged and skipped, so the scan does not
		// stop on them.
		final File[] files = FileUtils.getFiles(imageDirectory);
		final HashSet<Long> ids = new HashSet<Long>(files.length);
		
		for (File file : files)
		{
			try
			{
				ids.add(Long.parseLong(file.getName()));
			}
			catch (NumberFormatException e)
			{
				Log.e(TAG, "Failed to get picture id: " + file.getAbsolutePath());
			}
		}
		
		return ids;
	}
	
	public void downloadMissingPictures()
	{
		final ArrayList<Long> normalPictureIds = new ArrayList<Long>(findMissingNormalPictureIds());
		final ArrayList<Long> largePictureIds = new ArrayList<Long>(findMissingLargePictureIds());
		
		
		// The first three slices each take size / 4 ids and the last takes the rest. With 10 ids
		// the slices are [0,2), [2,4), [4,6) and [6,10); with fewer than 4 ids only the last slice
		// has any ids. The slices are views of normalPictureIds, which is not changed after this
		// point.
		final List<Long> picIds1 = normalPictureIds.subList(0, normalPictureIds.size() / 4);
	
		final List<Long> picIds2 = normalPictureIds.subList(normalPictureIds.size() / 4, normalPictureIds.size()/4 * 2);
		
		final List<Long> picIds3 = normalPictureIds.subList(normalPictureIds.size()/4 * 2, normalPictureIds.size()/4 * 3);
		
		final List<Long> picIds4 = normalPictureIds.subList(normalPictureIds.size()/4 * 3, normalPictureIds.size());
		
		final Thread downloadThread1 = new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				Log.d(TAG, "Start1");
				for(Long picId : picIds1)
					downloadPicture(picId, false);
				Log.d(TAG, "End 1");
			}
		});
		
		final Thread downloadThread2 = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				Log.d(TAG, "Start2");
				for(Long picId : picIds2)
					downloadPicture(picId, false);
				Log.d(TAG, "End 2");
			}
		});
		
		final Thread downloadThread3 = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d(TAG, "Start3");
				for(Long picId : picIds3)
					downloadPicture(picId, false);
				Log.d(TAG, "End 3");
			}
		});
		
		final Thread downloadThread4 = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				Log.d(TAG, "Start4");
				for(Long picId : picIds4)
					downloadPicture(picId, false);
				Log.d(TAG, "END 4");
			}
		});
		
		final Thread downloadThread5 = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				Log.d(TAG, "Start5");
				for(Long picId : largePictureIds)
					downloadPicture(picId, true);
				Log.d(TAG, "END 5");
			}
		});
		
		downloadThread1.start();
		downloadThread2.start();
		downloadThread3.start();
		downloadThread4.start();
		downloadThread5.start();
		
		// The joins run in start order; an interrupt stops the waiting and the method returns
		// while the remaining threads may still be running.
		try
		{
			downloadThread1.join();
			downloadThread2.join();
			downloadThread3.join();
			downloadThread4.join();
			downloadThread5.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Non-success responses and request errors leave no file. A failure while writing removes the
	 * partial file.
	 */
	private void downloadPicture(long pictureId, boolean large)
	{
		Response response = null;
		FileOutputStream fos = null;
		
		try
		{
			URL url;
			if (large)
				url = connection.createLargePictureServiceUrl(displayMetrics, pictureId);
			else
				url = connection.createPictureServiceUrl(displayMetrics, pictureId);

			Log.d(TAG, url.toString());

			OkHttpClient.Builder builder = new OkHttpClient.Builder();

			builder.followRedirects(true);

			OkHttpClient client = builder.build();

			// request
			Request request = new Request.Builder()
					.header("Accept", "image/*")
					.url(url)
					.build();

			response = client.newCall(request).execute();

			if (!response.isSuccessful())
			{
				response.close();
				return;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Failed to download picture");
			return;
		}

		try
		{
			final File pictureFile = createPictureFile(pictureId);
			fos = new FileOutputStream(pictureFile);

			byte[] buffer = new byte[1024];
			int len;

			try
			{
				// The body is read in 1024-byte chunks until read returns -1. An error here is
				// rethrown after cleanup so that the outer catch logs it, and the finally block
				// closes the response on every path that reaches this point.
				while ((len = response.body().byteStream().read(buffer)) != -1)
				{
					fos.write(buffer, 0, len);
				}
			}
			catch (Throwable t)
			{
				try
				{
					fos.close();
				}
				catch (Throwable ignore)
				{
				}
				pictureFile.delete();
				throw t;
			}

			fos.close();
		}
		catch (Exception e)
		{
			try
			{
				// If logging with the exception message throws, a generic error line is logged
				// instead.
				Log.d(TAG, e.getMessage(), e);
			}
			catch (Exception ignore)
			{
				Log.e(TAG, "Failed to download picture");
			}
		}
		finally
		{
			response.close();
		}
	}
	
	private File createPictureFile(long pictureId)
	{
		Log.d(TAG, imageDirectory.getAbsolutePath());
		// The file name is the decimal picture id with no extension, which is the form
		// getPictureIdsFromSdCard parses back.
		return new File(imageDirectory.getAbsolutePath(), String.valueOf(pictureId));
	}
}
