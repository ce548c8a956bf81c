/*
 * Supplies a File on demand.
 */
package com.facebook.anr;

import java.io.File;

public interface FileProvider {
	public File getFile();
}
