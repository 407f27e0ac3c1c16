/*
 * Lists menu entries as rows of an icon plus a label, choosing the icon by matching the label text
 * against a fixed set of entry names. Row views are reused through a holder in the view tag. An
 * empty label marks a spacer row, which is disabled and gets no icon.
 */
package cn.renromex.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renromex.musicplayer.controller.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Each string is both the displayed label and the key for the icon lookup.
	 */
	private List<String> data;

	public MenuAdapter(Context context, List<String> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Container con = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_row, null);
			con = new Container();
			con.imageView = (ImageView) convertView
					.findViewById(R.id.menu_row_image);
			con.textView = (TextView) convertView
					.findViewById(R.id.menu_row_title);
			convertView.setTag(con);
		} else {
			con = (Container) convertView.getTag();
		}
		// Nothing is bound when a holder view is missing or the list is null.
		if (con != null && con.imageView != null && con.textView != null
				&& data != null) {
			con.textView.setText(data.get(position));
			// Zero stands for no icon; it stays zero for the empty label and for any label not in
			// the chain below.
			int id = 0;
			// Matching is exact on the whole label, so a label with extra spaces or other wording
			// gets no icon.
			if ("".equals(data.get(position)))
				convertView.setEnabled(false);
			else if ("帮助".equals(data.get(position)))
				id = R.drawable.meun_help;
			else if ("反馈意见".equals(data.get(position)))
				id = R.drawable.meun_advice;
			else if ("推荐好友".equals(data.get(position)))
				id = R.drawable.meun_friends;
			else if ("歌曲详情".equals(data.get(position)))
				id = R.drawable.meun_detail;
			else if ("下载管理".equals(data.get(position)))
				id = R.drawable.meun_downloadsetup;
			else if ("扫描歌曲".equals(data.get(position)))
				id = R.drawable.meun_scan;
			else if ("搜索历史".equals(data.get(position)))
				id = R.drawable.meun_searchhistory;
			else if ("清空列表".equals(data.get(position)))
				id = R.drawable.meun_clean;
			else if ("搜索歌词".equals(data.get(position)))
				id = R.drawable.meun_search;
			else if ("创建列表".equals(data.get(position)))
				id = R.drawable.meun_createlist;
			else if ("添加到...".equals(data.get(position)))
				id = R.drawable.meun_addto;
			else if ("调整歌词".equals(data.get(position)))
				id = R.drawable.meun_lyricadjust;
			else if ("更多...".equals(data.get(position)))
				id = R.drawable.meun_more;
			else if ("设置".equals(data.get(position)))
				id = R.drawable.meun_setup;
			else if ("睡眠定时".equals(data.get(position)))
				id = R.drawable.meun_sleep;
			else if ("查看网站".equals(data.get(position)))
				id = R.drawable.meun_syc;
			else if ("歌曲报错".equals(data.get(position)))
				id = R.drawable.meun_songwrong;
			else if ("退出".equals(data.get(position)))
				id = R.drawable.meun_exit;
			else if ("".equals(data.get(position)))
				id = 0;
			// Only a matched label sets an image; a zero id skips the call, so no invalid resource
			// id is passed.
			if (id != 0)
				con.imageView.setImageResource(id);

		}
		return convertView;
	}

	private class Container {
		public ImageView imageView;
		public TextView textView;
	}
}
