/*
 * Parses an XML document with SAX into a caller's DefaultHandler. The source is read over HTTP
 * when the string starts with "http", and from a local file otherwise. For online sources only,
 * the outcome is recorded in Config.ISIOEXCEPTION: false after a full parse, true after an
 * IOException. The input stream is always closed.
 */
package cn.renromex.musicplayer.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析在线xml或本地缓存的xml
 */
public class XMLHelper {

	/**
	 * urlOrPath以http开头时从网络读取，否则读本地文件。网络出错时记下Config.ISIOEXCEPTION，
	 * 异常原样抛给调用者（域名解析失败时调用者会重试）
	 */
	public static void doParse(DefaultHandler handler, String urlOrPath)
			throws IOException, SAXException, ParserConfigurationException {
		// Any string starting with "http", including "https", counts as online; everything else is
		// opened as a file path.
		boolean online = urlOrPath.startsWith("http");
		InputStream in = null;
		try {
			if (online) {
				in = Util.getHttpURLConnectionFromURL(new URL(urlOrPath))
						.getInputStream();
			} else {
				in = new FileInputStream(urlOrPath);
			}
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 解析类都按localName判断
			factory.setNamespaceAware(true);
			// A new parser is built on every call, so calls share no parser state and may run on
			// different threads.
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(in));
			// The flag is cleared only after the whole document has parsed, so a SAXException
			// leaves it as it was.
			if (online) {
				Config.ISIOEXCEPTION = false;
			}
		} catch (IOException e) {
			// A local file error is rethrown without touching the flag, so Config.ISIOEXCEPTION
			// reflects only network reads.
			if (online) {
				Config.ISIOEXCEPTION = true;
			}
			throw e;
		} finally {
			// in stays null if opening failed, so closing is skipped then; otherwise the stream is
			// closed whether parsing succeeded or threw.
			if (in != null) {
				in.close();
			}
		}
	}
}
