/*
 * Loads image drawables by URL, first from an in-memory map of soft references, then from a .dat
 * file under Config.ABLUM_PATH, then by HTTP download saved to that file. loadDrawable returns a
 * cached drawable at once; otherwise it starts a worker thread running loadImageFromUrl and
 * returns null, and the result later reaches the ImageCallback through a Handler. The map is
 * synchronized because worker threads write to it.
 */
package cn.renromex.musicplayer.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncImageLoader
{
	/* 缓存已下载过的图片 */
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/**
	 * Hit and download counters feed only log output.
	 */
	private int cacheHitCount = 0;
	private AtomicInteger downloadCount = new AtomicInteger();
	static AtomicInteger loadCounter = new AtomicInteger(1);

	public Drawable loadDrawable(final String imageUrl,
	                             final ImageCallback imageCallback)
	{
		// A soft reference may have been cleared by the garbage collector, in which case the image
		// is loaded again.
		if (imageCache.containsKey(imageUrl))
		{
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null)
			{
				Log.e("b1", "aa" + cacheHitCount++);
				return drawable;
			}
		}
		// The Handler binds to the calling thread's Looper, so loadDrawable must be called from a
		// Looper thread and the callback runs there.
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				if (imageCallback != null)
				{
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			}
		};
		new Thread()
		{
			@Override
			public void run()
			{
				Drawable drawable = loadImageFromUrl(imageUrl);
				try
				{
					this.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// A failed load caches nothing and never invokes the callback.
				if (drawable != null)
				{
					imageCache
							.put(imageUrl, new SoftReference<Drawable>(drawable));
					Log.e("b2", "aa" + downloadCount.getAndIncrement());
					handler.sendMessage(handler.obtainMessage(0, drawable));
				}
			}
		}.start();
		return null;
	}

	// 下载图片
	public static Drawable loadImageFromUrl(String url)
	{

		Drawable d = null;
		try
		{
			if (url == null || "".equals(url))
			{
				return d;
			}

			//检查有无sd卡，
			String state = Environment.getExternalStorageState();
			// Without mounted external storage nothing is read or downloaded and d stays null.
			if (Environment.MEDIA_MOUNTED.equals(state))
			{
				//用户目录：
				//检查目录有无，没有就创建。
				File pathF = new File(Config.ABLUM_PATH);
				if (!pathF.exists())
				{
					pathF.mkdirs();
				}
				//assembly file
				String fileName = url.substring(url.lastIndexOf("/")).replaceFirst("\\.[^.]*$", "") + ".dat";
				File file = new File(pathF, fileName);
				if (file.exists())
				{//如果存在
					d = Drawable.createFromPath(file.getAbsolutePath());
					Log.e("a1", "" + loadCounter.getAndIncrement());
				}
				else
				{// 否则，下载
					InputStream in = null;
					FileOutputStream fileOutputStream = null;
					try
					{
						URL imageUrl = new URL(url);
						HttpURLConnection httpurlconnection = Util
								.getHttpURLConnectionFromURL(imageUrl);
						in = httpurlconnection.getInputStream();
						//weite to file
						fileOutputStream = new FileOutputStream(file);
						byte[] bytes = new byte[1024];
						int read = -1;
						while ((read = in.read(bytes)) != -1)
						{
							fileOutputStream.write(bytes, 0, read);
						}
						//use sample size 2
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// A sample size of 2 halves each dimension, e.g. 400x400 decodes to
						// 200x200.
						opts.inSampleSize = 2;
						Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
						d = new BitmapDrawable(bitmap);
						in.close();
						fileOutputStream.close();
						Log.e("a2", "" + loadCounter.getAndIncrement());
					}
					catch (MalformedURLException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						// Deletes the partly written file so a later call does not treat it as
						// already cached.
						if (file != null)
						{
							try
							{
								file.delete();
							}
							catch (Exception ee)
							{
								ee.printStackTrace();
							}
						}
						e.printStackTrace();
					}
				}
			}
			else
			{
				//no sdcard
			}
		}
		catch (Exception e)
		{
			try
			{
				e.printStackTrace();
			}
			catch (Exception ee)
			{
			}
			// Any unexpected exception makes the method return null instead of a partial result.
			return null;
		}
		return d;
	}

	// 回调接口
	public interface ImageCallback
	{
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
