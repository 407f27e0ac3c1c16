/*
 * Plain data holder for one album entry: name, album id, artist id, publish date, image URL and a
 * count, each with a lowercase-named getter and setter that store and return values unchanged.
 */
package cn.renromex.musicplayer.beans;

public class ArtistSelfInfo {
	
	private String  albumname;
	private String  albumid;
	private String  artistid;
	private String  publishdate;
	private String  imgurl;
	/**
	 * Stays 0 until setnum is called, while the string fields stay null until set.
	 */
	private int     num;

	public void setnum(int num){
		this.num = num;
	}
	public int getnum(){
		return this.num;
	}
	public void setalbumname(String albumname){
		
		this.albumname = albumname;
	}
 	public void setalbumid(String albumid){
		
		this.albumid = albumid;
	}
	public void setartistid(String artistid){
		
		this.artistid = artistid;
	}
	public void setpublishdate(String publishdate){
		
		this.publishdate = publishdate;
	}
	public void setimgurl(String imgurl){
		
		this.imgurl = imgurl;
	}
	public String getalbumname(){
		
		return this.albumname ;
	}
 	public String getalbumid(){
		
		return this.albumid ;
	}
	public String getartistid(){
		
		return this.artistid ;
	}
	public String getpublishdate(){
		
		return this.publishdate  ;
	}
	public String getimgurl(){
		
		return this.imgurl ;
	}
}
