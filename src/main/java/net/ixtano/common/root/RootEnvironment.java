package net.ixtano.common.root;

import net.ixtano.common.util.Logger;

/**
 * Holds the sh and su shells and caches whether su is available.
 */
public final class RootEnvironment {

	/**
	 * Static, so every RootEnvironment shares one cached answer for the whole process.
	 */
	private static Boolean rootAvailable = null;

	public Shell shShell = new Shell(this, "sh");
	public Shell suShell = new Shell(this, "su");

	/**
	 * check it and return result. 
	 * @return isRooted
	 */
	public final boolean isSuAvailable() {
		// Only the first call runs su and blocks; later calls return the cached answer even if
		// root changes afterwards.
		if (rootAvailable == null) {
			CommandResult suOut = suShell.execute("id");
			StringBuilder msg = new StringBuilder();
			if (suOut.stdout != null)
				msg.append(suOut.stdout).append(" ; ");
			if (suOut.stderr != null)
				msg.append(suOut.stderr);
			Logger.logDebug("root",
					"canSU() su[" + suOut.exitCode + "]: " + msg);

			// Only a zero exit code from "su id" counts as root.
			rootAvailable = suOut.isSuccess();
		}
		return rootAvailable;
	}
}
