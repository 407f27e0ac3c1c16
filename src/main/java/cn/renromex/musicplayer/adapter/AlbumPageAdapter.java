/*
 * Binds a list of album entries to rows showing a title and a cover image, reusing row views
 * through a holder kept in the view tag. Covers come from the shared asynchronous image loader. A
 * cached drawable is shown at once. Otherwise a default cover is shown, and the loader's callback
 * later finds the row's image by its URL tag inside the owning list view.
 */
package cn.renromex.musicplayer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.renromex.musicplayer.beans.AlbumInfo;
import cn.renromex.musicplayer.common.AsyncImageLoader;
import cn.renromex.musicplayer.controller.R;

import java.util.List;

public class AlbumPageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AlbumInfo> list;
	private Context context;
	/**
	 * Searched by tag when an image arrives, since the row that asked for it may have been
	 * recycled by then.
	 */
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	public AlbumPageAdapter(Context context, List<AlbumInfo> list,
			AsyncImageLoader asyncImageLoader, ListView listView) {
		this.list = list;
		this.context = context;
		this.listView = listView;
		this.asyncImageLoader = asyncImageLoader;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Container container = null;
		if (convertView == null) {
			container = new Container();
			convertView = inflater.inflate(R.layout.mainpage_row, null);
			container.img = (ImageView) convertView
					.findViewById(R.id.main_list_image);
			container.tittle = (TextView) convertView
					.findViewById(R.id.main_list_tittle);
			convertView.setTag(container);
		} else {
			container = (Container) convertView.getTag();
		}
		// Rows built by another layout, or a null list, are returned unchanged rather than bound.
		if (container != null && container.img != null
				&& container.tittle != null && list != null) {
			container.tittle.setText(list.get(position).getTittle());
			String imageurl = list.get(position).getImg();
			// Tagging the image view with its URL lets the callback find the current view for that
			// URL; a recycled row now tagged with another URL is not found, so its image is not
			// overwritten.
			container.img.setTag(imageurl);
			Drawable cacheImage = asyncImageLoader.loadDrawable(imageurl,
					new AsyncImageLoader.ImageCallback() {
						// 请参见实现：如果第一次加载url时下面的方法会执行
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) (AlbumPageAdapter.this.listView
									.findViewWithTag(imageUrl));
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cacheImage == null) {
				container.img.setImageResource(R.drawable.default_album);
			} else {
				container.img.setImageDrawable(cacheImage);
			}
		}
		return convertView;
	}

	class Container {
		private TextView tittle;
		private ImageView img;
	}
}
