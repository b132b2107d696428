package util;

import java.io.File;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Kept in the session: when the session ends, removes the files the session
 * staged for upload under WEB-INF/tmp/&lt;session id&gt;
 */
public class FileRemover implements HttpSessionBindingListener {

	public void valueBound(HttpSessionBindingEvent event) {
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		File dir = new File(System.getProperty("app.path") + "WEB-INF/tmp/" + event.getSession().getId());
		File[] files = dir.listFiles();
		if (files == null) return;
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
		dir.delete();
	}
}
