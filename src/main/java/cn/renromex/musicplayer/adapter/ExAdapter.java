/*
 * Backs an expandable list in which each group is a titled header with an open or closed
 * indicator, and each child row shows a short text and an image. Groups read the "tittle" key of
 * their map. Children read "shortinfo", "imageurl" and "text" from nested maps indexed by group,
 * then by child. Child images go through the shared asynchronous loader. It either returns a
 * cached drawable or later calls back, and the callback finds the row's image view by its URL tag
 * inside the expandable list.
 */
package cn.renromex.musicplayer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renromex.musicplayer.common.AsyncImageLoader;
import cn.renromex.musicplayer.controller.MusicPlayer;
import cn.renromex.musicplayer.controller.R;

import java.util.List;
import java.util.Map;

public class ExAdapter extends BaseExpandableListAdapter {
	private List<Map<String, String>> groupData;

	private List<List<Map<String, String>>> childData;

	/**
	 * Used only as the context for obtaining the layout inflater.
	 */
	private MusicPlayer musicAct;

	private AsyncImageLoader imageloader;

	private ExpandableListView listView;

	public ExAdapter(MusicPlayer musicPlayer,
			List<Map<String, String>> grouplist,
			List<List<Map<String, String>>> childlist,
			AsyncImageLoader asyncImageLoader, ExpandableListView expandableListview) {
		musicAct = musicPlayer;
		this.groupData = grouplist;
		this.childData = childlist;
		this.imageloader = asyncImageLoader;
		this.listView=expandableListview;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		// Group headers are inflated once and reused; only the title text and the indicator are
		// rebound.
		if (view == null)
			view = ((LayoutInflater) musicAct
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.mainpage_listview, null);
		TextView tv = (TextView) view.findViewById(R.id.ExTittle);
		tv.setText(getGroup(groupPosition));
		ImageView iv = (ImageView) view.findViewById(R.id.ExTittle_tip);
		// The indicator follows the expanded flag passed in by the list, so it flips whenever the
		// group is redrawn after opening or closing.
		if(isExpanded){
			iv.setImageResource(R.drawable.extittle_tip_open);
		}
		else 
			iv.setImageResource(R.drawable.extittle_tip_closed);
		return view;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public String getGroup(int groupPosition) {
		// A null group list yields an empty title rather than failing.
		return groupData == null ? "" : groupData.get(groupPosition).get(
				"tittle").toString();
	}

	@Override
	public int getGroupCount() {
		return groupData == null ? 0 : groupData.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Container con = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) musicAct
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.mainpage_row, null);
			con = new Container();
			con.tv = (TextView) convertView.findViewById(R.id.main_list_tittle);
			con.iv = (ImageView) convertView.findViewById(R.id.main_list_image);
			convertView.setTag(con);
		} else {
			con = (Container) convertView.getTag();
		}
		con.tv.setText(childData.get(groupPosition).get(childPosition)
				.get("shortinfo").toString());
		String imageurl = childData.get(groupPosition).get(childPosition)
				.get("imageurl");
		// The callback below matches on this URL tag, so a recycled row carrying a newer URL is
		// left alone when an older image finishes loading.
		con.iv.setTag(imageurl);
		Drawable cacheImage = imageloader.loadDrawable(imageurl,
				new AsyncImageLoader.ImageCallback() {
					// 请参见实现：如果第一次加载url时下面的方法会执行
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) (ExAdapter.this.listView
								.findViewWithTag(imageUrl));
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// With nothing cached yet, a placeholder is shown until the callback replaces it.
		if (cacheImage == null) {
			con.iv.setImageResource(R.drawable.home_find);
		} else {
			con.iv.setImageDrawable(cacheImage);
		}

		return convertView;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return R.string.keepOnSing;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Returns the child's "text" value, which is separate from the "shortinfo" text that the
		// row displays.
		return childData.get(groupPosition).get(childPosition).get("text")
				.toString();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return childData.get(groupPosition).size();
	}

	private class Container {
		public TextView tv;
		public ImageView iv;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
