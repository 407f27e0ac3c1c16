/*
 * Adapts a list of string maps, one per artist, into ListView rows that show the value under
 * "name" and a picture loaded from the URL under "imgurl". Rows are recycled through a Container
 * kept in each row's tag, so findViewById runs only when a row is first inflated. Pictures come
 * from the shared AsyncImageLoader: a cached drawable is set directly, and otherwise a default
 * artist picture is shown until the loader's callback finds the row by its URL tag in the
 * ListView.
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

import cn.renromex.musicplayer.common.AsyncImageLoader;
import cn.renromex.musicplayer.controller.MusicPlayer;
import cn.renromex.musicplayer.controller.R;

import java.util.List;
import java.util.Map;

// 歌手列表适配器
public class ArtistListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> artists;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;

	public ArtistListAdapter(MusicPlayer context,
			List<Map<String, String>> artists,
			AsyncImageLoader asyncImageLoader, ListView listView) {
		this.artists = artists;
		this.asyncImageLoader = asyncImageLoader;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With a null list the adapter reports no rows, so getView is never asked for one.
		return artists == null ? 0 : artists.size();
	}

	@Override
	public Object getItem(int position) {
		return artists == null ? null : artists.get(position);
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
			convertView = inflater.inflate(R.layout.artistpage_row, null);
			container.img = (ImageView) convertView
					.findViewById(R.id.artist_imagerow);
			container.name = (TextView) convertView
					.findViewById(R.id.artist_textrow);
			convertView.setTag(container);
		} else {
			container = (Container) convertView.getTag();
		}
		// Each map must hold "name" and "imgurl"; a missing key gives null, which setText and
		// setTag accept.
		container.name.setText(artists.get(position).get("name"));
		String imageurl = artists.get(position).get("imgurl");
		// The ImageView is tagged with the URL so the callback can find the row that still wants
		// this picture; after the row is reused for another artist the tag changes and the old
		// image is dropped.
		container.img.setTag(imageurl);
		Drawable cacheImage = asyncImageLoader.loadDrawable(imageurl,
				new AsyncImageLoader.ImageCallback() {
					// 请参见实现：如果第一次加载url时下面的方法会执行
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) (ArtistListAdapter.this.listView
								.findViewWithTag(imageUrl));
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cacheImage == null) {
			// A null result means the loader has no copy yet, so the default stays until the
			// callback sets the real picture.
			container.img.setImageResource(R.drawable.default_artist_pg);
		} else {
			container.img.setImageDrawable(cacheImage);
		}
		return convertView;
	}

	class Container {
		private ImageView img;
		private TextView name;
	}
}
