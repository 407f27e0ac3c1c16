/*
 * Turns a list of string maps into rows that each show a title, a short intro and an image. It is
 * used for online topics, charts and sub-channels. getView recycles rows through a Container held
 * in the row tag, reads the keys "title", "shortintro" and "imageurl", and asks the shared
 * AsyncImageLoader for the image. A cached drawable appears immediately; otherwise a default album
 * picture is shown until the loader's callback locates the row in the ListView by its URL tag and
 * sets the downloaded drawable.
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

// 在线专题、排行、子频道列表适配器
public class OnlineListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * Unlike the artist adapters, this constructor takes the ListView before the loader, so
	 * callers must pass the arguments in this order.
	 */
	public OnlineListAdapter(MusicPlayer context,
			List<Map<String, String>> list, ListView listView,
			AsyncImageLoader asyncImageLoader) {
		this.list = list;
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
		// Inflation and the three findViewById lookups happen only for a new row; a reused row
		// gets its views back from the Container in its tag.
		if (convertView == null) {
			container = new Container();
			convertView = inflater.inflate(R.layout.hall_list_row, null);
			container.img = (ImageView) convertView
					.findViewById(R.id.hall_list_image);
			container.title = (TextView) convertView
					.findViewById(R.id.hall_main_title);
			container.intro = (TextView) convertView
					.findViewById(R.id.hall_vice_title);
			convertView.setTag(container);
		} else {
			container = (Container) convertView.getTag();
		}
		container.title.setText(list.get(position).get("title"));
		container.intro.setText(list.get(position).get("shortintro"));
		String imageurl = list.get(position).get("imageurl");
		// Tagging with the URL ties the row to the image it is waiting for; a row reused for
		// another entry gets a new tag, so a late callback for the old URL finds no view.
		container.img.setTag(imageurl);
		Drawable cacheImage = asyncImageLoader.loadDrawable(imageurl,
				new AsyncImageLoader.ImageCallback() {
					// 请参见实现：如果第一次加载url时下面的方法会执行
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// findViewWithTag compares tags with equals, so the URL passed to the
						// callback must be the same string value used as the tag here.
						ImageView imageViewByTag = (ImageView) (OnlineListAdapter.this.listView
								.findViewWithTag(imageUrl));
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// Until the image is cached, the row shows the default album picture.
		if (cacheImage == null) {
			container.img.setImageResource(R.drawable.default_album);
		} else {
			container.img.setImageDrawable(cacheImage);
		}
		return convertView;
	}

	class Container {
		private ImageView img;
		private TextView title;
		private TextView intro;
	}
}
