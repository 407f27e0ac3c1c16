/*
 * Collects the update feed's version, url and intro attributes from the update element into one
 * AppUpdateInfo. A fresh AppUpdateInfo is created at each document start, and each br@@ in intro
 * becomes a newline.
 */
package cn.renromex.musicplayer.update;

import cn.renromex.musicplayer.beans.AppUpdateInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AppHandler extends DefaultHandler {
	/**
	 * Stays null if parsing fails before startDocument, so getParsedData then returns null.
	 */
	private AppUpdateInfo info;

	@Override
	public void startDocument() throws SAXException {
		info = new AppUpdateInfo();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		if (localName.equals("update")) {
			info.setVersion(attrs.getValue("version"));
			info.setUpdate_url(attrs.getValue("url"));
			info.setIntro(attrs.getValue("intro").replaceAll("br@@", "\n"));
		}
	}

	public AppUpdateInfo getParsedData() {
		return this.info;
	}
}
