/*
 * SAX handler that returns its collected objects through getParsedData.
 */
package cn.renromex.musicplayer.app;

import org.xml.sax.helpers.DefaultHandler;

public abstract  class HandlerBase extends DefaultHandler{
	public abstract Object[] getParsedData();
}
