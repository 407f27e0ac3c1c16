package cn.renromex.musicplayer.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import cn.renromex.musicplayer.app.AlbumPageApp;
import cn.renromex.musicplayer.app.ArtistApp;
import cn.renromex.musicplayer.app.OnlineApp;
import cn.renromex.musicplayer.app.PushOnlineApp;
import cn.renromex.musicplayer.beans.AlbumInfo;
import cn.renromex.musicplayer.beans.ArtistInfo;
import cn.renromex.musicplayer.beans.OnlineInfo;
import cn.renromex.musicplayer.beans.PushOnlineInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Urls;
import cn.renromex.musicplayer.common.Util;
import cn.renromex.musicplayer.myview.MyviewFliper;
import cn.renromex.musicplayer.myview.WorkSpace;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MusicPlayer extends Activity implements View.OnClickListener,
		WorkSpace.OnCurrentViewChangedListener, View.OnTouchListener, MyviewFliper.OnAdCurrentViewChangedListener {

	private List<List<PushOnlineInfo>> PushOnlineInfoList; //推送信息
	private List<AlbumInfo> AlbumPageInfoList;    //专辑图片数据
	private String[] artistList500Params;
	private Handler handler;
	private OnlineInfo[] rankinfos;
	private OnlineInfo[] specialinfos;
	private ArtistInfo[] topartistinfos;

	/**
	 * Starts five independent background threads, one per online page (push, artist, special,
	 * rank, album). Each follows the same cache-then-refresh pattern: if no cached file exists it
	 * downloads first and then parses; if a cached file exists it parses and shows that at once,
	 * waits one second, downloads a fresh copy, parses again and posts a second message marked
	 * "update". Every result reaches the UI through handler with what = 1 and a "num" value naming
	 * the page: 1 push, 2 special, 3 rank, 4 album, 5 artist.
	 */
	public void loadOnlinePage() {
		// 下载推送页面
		Thread push_t = new Thread(){
			public void run() {
				File f = null;
				// The cache directory goes on external storage only when its state is exactly
				// "mounted"; otherwise the app data path is used.
				if(!"mounted".equals(Environment.getExternalStorageState())){
					f = new File(Config.DATA_XML_PATH);
				}else{
					f = new File(Config.XML_PATH);
				}
				if(!f.exists()){
					// Creates the cache directory before any temp file is opened in it, so the
					// FileOutputStream below has somewhere to write.
					f.mkdirs();
				}

				// With "1" as the second argument the same URL builder is used here as a local
				// cache file path; the "0" form below is opened as the remote URL.
				f = new File(Urls.getOnlinePush(new String[]{"1","1"}));

				File temp = null;
				if(!f.exists()){
					FileOutputStream fos = null;
					try {
						// The download goes to a temp file beside the cache file and is only moved
						// over it after the whole stream has been read, so a failed or partial
						// download never replaces the cached copy.
						temp = new File(f.getParent(),"pushtemp");
						fos = new FileOutputStream(temp);
						URL url = new URL(
								Urls.getOnlinePush(new String[] {
										"1", "0" }));
						InputStream is = Util
								.getHttpURLConnectionFromURL(url)
								.getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Runs after success or failure, removing the temp file if the download
						// failed or the move left it behind.
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}

					// Parsing happens only if the cache file exists, so a failed first download
					// sends no message and the page stays empty.
					if(f != null){
						if(f.exists()){
							String[] urlStrings = {"1","1"};
							PushOnlineApp app = new PushOnlineApp();
							Object[] res = app.getInfos(urlStrings);
							// A null or empty result leaves the previous list untouched and sends
							// no message.
							if(res!=null && res.length>0){
								if(PushOnlineInfoList == null){
									PushOnlineInfoList = new ArrayList<List<PushOnlineInfo>>();
								}else{
									// The same list instance is cleared and refilled, not
									// replaced, so any holder of the reference sees the new
									// entries.
									PushOnlineInfoList.clear();
								}
								for(int i=0;i<res.length;i++){
									// Each element of the result is expected to be a
									// List<PushOnlineInfo>; any other type fails this cast at run
									// time.
									PushOnlineInfoList.add((List<PushOnlineInfo>) res[i]);
								}
								Log.e("ee", PushOnlineInfoList.size()+"mm");
								Message msg = Message.obtain();
								Bundle bundle = new Bundle();
								// "num" tells the handler which page has data: 1 is the push page.
								bundle.putInt("num", 1);
								msg.what = 1;
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}else{
					//读取
					String[] urlStrings = {"1","1"};
					PushOnlineApp app = new PushOnlineApp();
					Object[] res = app.getInfos(urlStrings);
					if(res!=null && res.length>0){
						if(PushOnlineInfoList==null){
							PushOnlineInfoList = new ArrayList<List<PushOnlineInfo>>();
						}else{
							PushOnlineInfoList.clear();
						}
						for(int i=0;i<res.length;i++){
							PushOnlineInfoList.add((List<PushOnlineInfo>) res[i]);
						}
						Log.e("ee", PushOnlineInfoList.size()+"mm");
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putInt("num", 1);
						msg.what = 1;
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					//下载
					try {
						// Waits one second after showing cached data before starting the refresh
						// download.
						Thread.sleep(1000L);
						temp = new File(f.getParent(),"pushtemp");
						FileOutputStream fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getOnlinePush(new String[]{"1","0"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						// Replaces the cached file only after a complete download.
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					//读取
					if(f!=null){
						// Reparses whatever is now on disk: the fresh file if the move succeeded,
						// or the old cache otherwise.
						if(f.exists()){
							String[] urlStrings1 = {"1","1"};
							PushOnlineApp app1 = new PushOnlineApp();
							Object[] res1 = app1.getInfos(urlStrings1);
							if(res1!=null && res1.length>0){
								if(PushOnlineInfoList==null){
									PushOnlineInfoList = new ArrayList<List<PushOnlineInfo>>();
								}else{
									PushOnlineInfoList.clear();
								}
								for(int i=0;i<res1.length;i++){
									PushOnlineInfoList.add((List<PushOnlineInfo>) res1[i]);
								}
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								// "update" marks this message as a refresh of data that was
								// already shown from the cache.
								bundle.putBoolean("update", true);
								bundle.putInt("num", 1);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
			};
		};
		// 下载艺人页面数据
		Thread artist_t = new Thread(){
			public void run() {
				File f = null;
				if(!"mounted".equals(Environment.getExternalStorageState())){
					f = new File(Config.DATA_XML_PATH);
				}else{
					f = new File(Config.XML_PATH);
				}
				if(!f.exists()){
					f.mkdirs();
				}
				// The trailing "1" gives the cache file path; the same parameters ending in "0"
				// form the download URL.
				f = new File(Urls.getArtistUrl(new String[]{"1","1","","","","","1"}));
				// Keeps the "0" form of the artist parameters in a field where later code in this
				// class can reach it.
				artistList500Params = new String[]{"1","1","","","","","0"};
				File temp = null;

				if(!f.exists()){
					FileOutputStream fos = null;
					try {
						// Each page uses its own temp file name, so the five threads running
						// together never write to the same temp file.
						temp = new File(f.getParent(),"artisttemp");
						fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getArtistUrl(new String[]{"1","1","","","","","0"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					if(f != null){
						if(f.exists()){
							String[] params1 = {"1","1","","","","","1"};
							ArtistApp artistApp = new ArtistApp();
							// The field is assigned before the length check, so a failed parse
							// leaves it null or empty but sends no message.
							topartistinfos = (ArtistInfo[]) artistApp.getInfos(params1);
							if(topartistinfos!=null && topartistinfos.length>0){
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								// 5 identifies the artist page to the handler.
								bundle.putInt("num", 5);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}else{
					String[] params2 = {"1","1","","","","","1"};
					ArtistApp artistApp = new ArtistApp();
					topartistinfos = (ArtistInfo[]) artistApp.getInfos(params2);
					if(topartistinfos!=null && topartistinfos.length>0){
						Message msg = Message.obtain();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putInt("num", 5);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					//下载
					try {
						Thread.sleep(1000L);
						temp = new File(f.getParent(),"artisttemp");
						FileOutputStream fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getArtistUrl(new String[]{"1","1","","","","","0"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					//读取
					if(f!=null){
						if(f.exists()){
							String[] params3 = {"1","1","","","","","1"};
							ArtistApp artistApp1 = new ArtistApp();
							// The refreshed result goes into a local first; topartistinfos is only
							// overwritten when the new parse returns at least one entry, so the
							// cached data stays shown otherwise.
							ArtistInfo[] res1 = (ArtistInfo[]) artistApp1.getInfos(params3);
							if(res1!=null && res1.length>0){
								topartistinfos = res1;
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putBoolean("update", true);
								bundle.putInt("num", 5);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
			};
		};
		// 下载专题页面数据
		Thread special_t = new Thread(){
			public void run() {
				File f = null;
				if(!"mounted".equals(Environment.getExternalStorageState())){
					f = new File(Config.DATA_XML_PATH);
				}else{
					f = new File(Config.XML_PATH);
				}
				if(!f.exists()){
					f.mkdirs();
				}
				// The third argument "special" selects the special page; "1" gives the cache path
				// and "0" below gives the download URL.
				f = new File(Urls.getSpecialPgUrl(new String[]{"1","1","special"}));

				File temp = null;

				if(!f.exists()){
					FileOutputStream fos = null;
					try {
						temp = new File(f.getParent(),"specialtemp");
						fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getSpecialPgUrl(new String[]{"1","0","special"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}

					if(f != null){
						if(f.exists()){
							String[] params1 = {"1","1","special"};
							OnlineApp specialInfoApp = new OnlineApp();
							specialinfos = (OnlineInfo[]) specialInfoApp.getInfos(params1);
							if(specialinfos!=null && specialinfos.length>0){
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								// 2 identifies the special page to the handler.
								bundle.putInt("num", 2);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}else{
					String[] params2 = {"1","1","special"};
					OnlineApp specialInfoApp = new OnlineApp();
					specialinfos = (OnlineInfo[]) specialInfoApp.getInfos(params2);
					if(specialinfos!=null && specialinfos.length>0){
						Message msg = Message.obtain();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putInt("num", 2);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					//下载
					try {
						Thread.sleep(1000L);
						temp = new File(f.getParent(),"specialtemp");
						FileOutputStream fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getSpecialPgUrl(new String[]{"1","0","special"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					//读取
					if(f != null){
						if(f.exists()){
							String[] params3 = {"1","1","special"};
							OnlineApp specialInfoApp1 = new OnlineApp();
							// As on the artist page, specialinfos is only replaced when the
							// refreshed parse is non-empty.
							OnlineInfo[] res1 = (OnlineInfo[]) specialInfoApp1.getInfos(params3);
							if(res1!=null && res1.length>0){
								specialinfos = res1;
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putBoolean("update", true);
								bundle.putInt("num", 2);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
			};
		};
		// 下载排行榜页面数据
		Thread rank_t = new Thread(){
			public void run() {
				File f = null;
				if(!"mounted".equals(Environment.getExternalStorageState())){
					f = new File(Config.DATA_XML_PATH);
				}else{
					f = new File(Config.XML_PATH);
				}
				if(!f.exists()){
					f.mkdirs();
				}
				// The third argument "rank" selects the rank page, built the same way as the
				// special page.
				f = new File(Urls.getRankPgUrl(new String[]{"1","1","rank"}));

				File temp = null;
				if(!f.exists()){
					FileOutputStream fos = null;
					try {
						temp = new File(f.getParent(),"ranktemp");
						fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getRankPgUrl(new String[]{"1","0","rank"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					if(f != null){
						if(f.exists()){
							String[] params1 = {"1","1","rank"};
							OnlineApp rankInfoApp = new OnlineApp();
							rankinfos = (OnlineInfo[]) rankInfoApp.getInfos(params1);
							if(rankinfos!=null && rankinfos.length>0){
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								// 3 identifies the rank page to the handler.
								bundle.putInt("num", 3);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}else{
					String[] params2 = {"1","1","rank"};
					OnlineApp rankInfoApp = new OnlineApp();
					rankinfos = (OnlineInfo[]) rankInfoApp.getInfos(params2);
					if(rankinfos!=null && rankinfos.length>0){
						Message msg = Message.obtain();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putInt("num", 3);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					//下载
					try {
						Thread.sleep(1000L);
						temp = new File(f.getParent(),"ranktemp");
						FileOutputStream fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getRankPgUrl(new String[]{"1","0","rank"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					//读取
					if(f != null){
						if(f.exists()){
							String[] params3 = {"1","1","rank"};
							OnlineApp rankInfoApp1 = new OnlineApp();
							OnlineInfo[] res1 = (OnlineInfo[]) rankInfoApp1.getInfos(params3);
							if(res1!=null && res1.length>0){
								// rankinfos is only replaced when the refreshed parse is
								// non-empty.
								rankinfos = res1;
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putBoolean("update", true);
								bundle.putInt("num", 3);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
			};
		};
		// 下载专辑页面数据
		Thread album_t = new Thread(){
			public void run() {
				File f = null;
				if(!"mounted".equals(Environment.getExternalStorageState())){
					f = new File(Config.DATA_XML_PATH);
				}else{
					f = new File(Config.XML_PATH);
				}
				if(!f.exists()){
					f.mkdirs();
				}
				// "1" gives the album cache file path; "0" below gives the download URL.
				f = new File(Urls.getAlbumPage(new String[]{"1","1"}));

				File temp = null;
				if(!f.exists()){
					FileOutputStream fos = null;
					try {
						temp = new File(f.getParent(),"albumtemp");
						fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getAlbumPage(new String[]{"1","0"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					if(f != null){
						if(f.exists()){
							String[] params1 = {"1","1"};
							AlbumPageApp albumPageApp = new AlbumPageApp();
							AlbumInfo[] res = (AlbumInfo[]) albumPageApp.getInfos(params1);
							if(res!=null && res.length>0){
								if(AlbumPageInfoList==null){
									AlbumPageInfoList = new ArrayList<AlbumInfo>();
								}else{
									AlbumPageInfoList.clear();
								}
								for (int i = 0; i < res.length; i++) {
									// Entries are copied one by one into the list that is kept
									// across refreshes.
									AlbumPageInfoList.add(res[i]);
								}
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								// 4 identifies the album page to the handler.
								bundle.putInt("num", 4);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}else{
					String[] params2 = {"1","1"};
					AlbumPageApp albumPageApp = new AlbumPageApp();
					AlbumInfo[] res = (AlbumInfo[]) albumPageApp.getInfos(params2);
					if(res!=null && res.length>0){
						if(AlbumPageInfoList==null){
							AlbumPageInfoList = new ArrayList<AlbumInfo>();
						}else{
							AlbumPageInfoList.clear();
						}
						for (int i = 0; i < res.length; i++) {
							AlbumPageInfoList.add(res[i]);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putInt("num", 4);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					//下载
					try {
						Thread.sleep(1000L);
						temp = new File(f.getParent(),"albumtemp");
						FileOutputStream fos = new FileOutputStream(temp);
						URL url = new URL(Urls.getAlbumPage(new String[]{"1","0"}));
						InputStream is = Util.getHttpURLConnectionFromURL(url).getInputStream();
						byte[] buffer = new byte[1024];
						int i = -1;
						while((i = is.read(buffer)) != -1){
							fos.write(buffer, 0, i);
						}
						is.close();
						fos.close();
						Util.moveFile(temp, f);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null){
							if(temp.exists()){
								temp.delete();
							}
						}
					}
					//读取
					if(f != null){
						if(f.exists()){
							String[] params3 = {"1","1"};
							AlbumPageApp albumPageApp1 = new AlbumPageApp();
							AlbumInfo[] res1 = (AlbumInfo[]) albumPageApp1.getInfos(params3);
							if(res1!=null && res1.length>0){
								// Unlike the array fields, this list is cleared and refilled only
								// after a non-empty refresh, so the cached entries stay in place
								// when the refresh returns nothing.
								if(AlbumPageInfoList==null){
									AlbumPageInfoList = new ArrayList<AlbumInfo>();
								}else{
									AlbumPageInfoList.clear();
								}
								for (int i = 0; i < res1.length; i++) {
									AlbumPageInfoList.add(res1[i]);
								}
								Message msg = Message.obtain();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putBoolean("update", true);
								bundle.putInt("num", 4);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
			};
		};

		// The threads are started together and not joined, so the messages for the five pages may
		// reach the handler in any order.
		push_t.start();
		artist_t.start();
		special_t.start();
		rank_t.start();
		album_t.start();
	}

}
