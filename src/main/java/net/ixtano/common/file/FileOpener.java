package net.ixtano.common.file;

import android.content.Context;

import java.io.Serializable;

/**
 * The {@link FileOpener} is a file opening sign, which is used to open the
 * downloading file after the download task finished.
 */
public interface FileOpener extends Serializable {

	/**
	 * Receives saveDir + "/" + fileName once a download completes.
	 */
	void openFile(Context context, String path);
}
