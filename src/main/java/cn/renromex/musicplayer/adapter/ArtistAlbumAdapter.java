/*
 * Feeds a ListView with one row per album from a list of ArtistSelfInfo, each row showing the
 * album name, the publish date and a cover image. getView builds a row layout only when no
 * recycled row is offered, and keeps the row's child views in a Container stored as the row's tag.
 * It then fills in the texts and asks the shared AsyncImageLoader for the cover. A cached drawable
 * is shown at once; otherwise a default picture stays until the loader's callback finds the row
 * again through the ListView by its URL tag.
 */
package cn.renromex.musicplayer.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.renromex.musicplayer.beans.ArtistSelfInfo;
import cn.renromex.musicplayer.common.AsyncImageLoader;
import cn.renromex.musicplayer.controller.MusicPlayer;
import cn.renromex.musicplayer.controller.R;

import java.util.List;

// 歌手专辑列表适配器
public class ArtistAlbumAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ArtistSelfInfo> albums;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;

	/**
	 * The ListView passed here must be the one this adapter fills, because the image callback
	 * searches it for the row to update.
	 */
	public ArtistAlbumAdapter(MusicPlayer context, List<ArtistSelfInfo> albums,
			AsyncImageLoader asyncImageLoader, ListView listView) {
		this.albums = albums;
		this.asyncImageLoader = asyncImageLoader;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return albums == null ? 0 : albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums == null ? null : albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Container container = null;
		// A null convertView means nothing is being recycled, so the layout is inflated and its
		// views are looked up once; a recycled row already carries its Container as its tag.
		if (convertView == null) {
			container = new Container();
			convertView = inflater.inflate(R.layout.artist_infolist_row, null);
			container.img = (ImageView) convertView
					.findViewById(R.id.artist_img);
			container.name = (TextView) convertView
					.findViewById(R.id.artist_row_text1);
			container.date = (TextView) convertView
					.findViewById(R.id.artist_row_text2);
			convertView.setTag(container);
		} else {
			container = (Container) convertView.getTag();
		}
		container.name.setText(albums.get(position).getalbumname());
		container.date.setText(albums.get(position).getpublishdate());
		String imageurl = albums.get(position).getimgurl();
		// A recycled row gets the new URL as its tag, so a late image for the row's previous album
		// no longer finds this view.
		container.img.setTag(imageurl);
		Drawable cacheImage = asyncImageLoader.loadDrawable(imageurl,
				new AsyncImageLoader.ImageCallback() {
					// 请参见实现：如果第一次加载url时下面的方法会执行
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// The lookup goes by tag rather than by holding container.img, so an image
						// that arrives after the row was reused is dropped instead of drawn over
						// another album.
						ImageView imageViewByTag = (ImageView) (ArtistAlbumAdapter.this.listView
								.findViewWithTag(imageUrl));
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// Null means the cover is not loaded yet, so the placeholder shows until the callback
		// replaces it.
		if (cacheImage == null) {
			container.img.setImageResource(R.drawable.default_album);
		} else {
			container.img.setImageDrawable(cacheImage);
		}
		return convertView;
	}

	class Container {
		private ImageView img;
		private TextView name;
		private TextView date;
	}
}
