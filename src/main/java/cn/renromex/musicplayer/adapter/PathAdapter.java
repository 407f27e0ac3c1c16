/*
 * Lists folder path strings as rows, treating an empty string as the entry for going up one level:
 * that row shows a back icon and the text 返回上一级 instead of a path. Other rows hide the icon and
 * show the path as given. Rows are recycled through a view holder kept in each row's tag.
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

// 文件路径列表适配器
public class PathAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> data;// 数据源

	public PathAdapter(Context context, List<String> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Container con = null;
		// Only a new row looks up its views; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pathlist_row, null);
			con = new Container();
			con.imageView = (ImageView) convertView.findViewById(R.id.back);
			con.textView = (TextView) convertView.findViewById(R.id.path);
			convertView.setTag(con);
		} else {
			con = (Container) convertView.getTag();
		}
		if (con != null && con.imageView != null && con.textView != null
				&& data != null) {
			con.textView.setText(data.get(position));
			// The constant-first equals means a null entry does not throw and simply takes the
			// else branch.
			if("".equals(data.get(position))){
				con.imageView.setVisibility(View.VISIBLE );
				con.textView.setText("返回上一级");
			}else{
				con.imageView.setVisibility(View.GONE );
				con.textView.setText(data.get(position));
			}
		}
		return convertView;
	}

	private class Container {
		public ImageView imageView;
		public TextView textView;
	}
}
