package mirevel.util;

import com.google.common.base.Throwables;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds resources under a base folder first, then on the class path.
 */
public class ResourceLocator {
	private final File base;

	public ResourceLocator(File base) {
		this.base = base;
	}

	public File getFile(String name) {
		return new File(base, name);
	}

	/**
	 * The file under the base folder where it exists, else the class path resource, else null.
	 */
	public URL getResource(String name) {
		File f = getFile(name);
		if (f.exists()) {
			try {
				return f.toURI().toURL();
			} catch (MalformedURLException e) {
				throw Throwables.propagate(e);
			}
		}
		return getClass().getClassLoader().getResource(name);
	}

	public InputStream getResourceAsStream(String name) {
		URL url = getResource(name);
		try {
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			throw Throwables.propagate(e);
		}
	}
}
