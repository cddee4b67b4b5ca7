// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
// Platform classes are only recorded by name, never loaded.
package com.rentanix.adlib;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;

public class AdlibConfig {

	private static final AdlibConfig instance = new AdlibConfig();
	private final HashMap<String, String> platforms = new HashMap<String, String>();

	public static AdlibConfig getInstance() {
		return instance;
	}

	public void bindPlatform(String name, String className) {
		platforms.put(name, className);
	}

	public String getCommonDataCachePath() {
		return System.getProperty("java.io.tmpdir") + "/";
	}

	public String readFileAsString(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	public void saveFile(String path, String data) {
		try {
			FileWriter w = new FileWriter(path);
			w.write(data);
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
