package cn.renromex.musicplayer.update;

import static org.junit.Assert.assertEquals;

import cn.renromex.musicplayer.beans.AppUpdateInfo;
import cn.renromex.musicplayer.common.XMLHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class AppHandlerTest {

	@Test
	public void readsVersionUrlAndIntro() throws Exception {
		File file = File.createTempFile("update", ".xml");
		FileOutputStream out = new FileOutputStream(file);
		out.write("<update version=\"111202\" url=\"http://a/new.apk\" intro=\"修复br@@新增\"/>"
				.getBytes("UTF-8"));
		out.close();
		AppHandler handler = new AppHandler();
		XMLHelper.doParse(handler, file.getPath());
		AppUpdateInfo info = handler.getParsedData();
		assertEquals("111202", info.getVersion());
		assertEquals("http://a/new.apk", info.getUpdate_url());
		assertEquals("修复\n新增", info.getIntro());
	}
}
