package net.ixtano.common.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import net.ixtano.common.util.Logger;

public final class ApkFileOpener implements FileOpener {

	public final void openFile(Context context, String filePath) { // apk opener
		try {
			File oldPath = new File(filePath);
			File path=oldPath;
			if(oldPath.getName().contains("_") || oldPath.getName().contains("%")){
				String newName=oldPath.getName().replace("_", "").replace("%", "");
				// Example: a_b%1.apk is renamed to ab1.apk in the same directory.
				path=new File(oldPath.getParent(),newName);
				oldPath.renameTo(path);
			}
			Logger.logDebug(this, "trying to process file oldpath:"
							+ oldPath + "newPath:" + path);
			Intent intent = new Intent();
			String type = "application/vnd.android.package-archive";
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("file://" + path);
			intent.setDataAndType(uri, type);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
