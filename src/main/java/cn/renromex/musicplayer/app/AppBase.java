/*
 * getInfos asks the subclass for a URL and a SAX handler, parses the remote XML into that handler,
 * then returns what the handler collected. Parse failures are logged rather than thrown, so the
 * caller still gets the handler's result.
 */
package cn.renromex.musicplayer.app;

import android.util.Log;

import cn.renromex.musicplayer.common.XMLHelper;

import java.net.UnknownHostException;

public abstract class AppBase {
	
	public Object[] getInfos(String[] params){
		String url=getUrls(params);
		HandlerBase handler=getHandler();
		fetchInfos(handler,url);
		return handler.getParsedData();
	}
	public void fetchInfos(HandlerBase handler,String url){
		try {
			XMLHelper.doParse(handler,url);
		} catch (UnknownHostException e){
			// 域名解析失败时改用IP地址重试
			String reurl = url.replace("api.musicservice.example", "203.0.113.26");
			// Reached only on a DNS failure: the request is retried once with that host name
			// replaced by a fixed address, and a second failure is only logged.
			try{
				XMLHelper.doParse(handler, reurl);
			}catch (Exception e2){
				Log.w("handle",e2.getMessage()+" ");
			}
		} catch (Exception e) {
			Log.w("handle",e.getMessage()+" ");
		}
	}
	/**
	 * 获得请求的URL地址
	 */
	public abstract String getUrls(String[] parms);
	/**
	 * 获得解析类
	 */
	public abstract HandlerBase getHandler();
}
