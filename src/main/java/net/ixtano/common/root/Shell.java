/*
 * Runs one command per call in a new process of the configured shell, sh or su. The command line
 * is written to the shell's stdin and stdin is closed. The call then blocks until the shell exits
 * and gathers the exit code and both outputs into a CommandResult. If the process cannot be
 * started, every field of the result is null.
 */
package net.ixtano.common.root;

import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.text.MessageFormat;

import net.ixtano.common.util.Logger;

public final class Shell {
	private String shellPath = "sh";
	final  RootEnvironment environment;
	
	public Shell(RootEnvironment environment, String shellpath) {
		this.environment = environment;
		shellPath = shellpath;
	}

	private Process startProcess(String commandTemplate, String command) {
		String line = MessageFormat.format(commandTemplate, command);
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(shellPath);

			DataOutputStream writer = new DataOutputStream(proc.getOutputStream());
			writer.writeBytes(line);
			// Closing stdin ends the script, so the shell exits after this single line and waitFor
			// can return.
			writer.close();
		} catch (Exception e) {
			Logger.logDebug("root","Exception while trying to run: '" + line + "' " + e.getMessage());
			proc = null;
		}

		return proc;
	}
	
	private static String readStream(InputStream stream) {
		DataInputStream in = new DataInputStream(stream);
		StringBuffer sb = null;
		try {
			if (in.available() > 0) {
				// Only bytes already available are read, lines joined by "\n"; a stream with
				// nothing available gives null rather than "".
				sb = new StringBuffer(in.readLine());
				while (in.available() > 0) 
					sb.append("\n").append(in.readLine());
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (sb != null) ? sb.toString() : null;
	}
	
	private CommandResult runAndWait(String commandTemplate, String command) {
		Integer exitVal = null;
		String stdout = null;
		String stderr = null;

		// execute always passes an empty template, so its commands run as "exec cmd" with
		// /system/lib appended to LD_LIBRARY_PATH, and exec makes the command replace the shell.
		Process proc = (TextUtils.isEmpty(commandTemplate)) 
				? startProcess("LD_LIBRARY_PATH=\"$LD_LIBRARY_PATH:/system/lib\" exec {0} \n", command)
				: startProcess(commandTemplate, command);
		
		if (proc != null) {
			try {
				// The exit code is taken first; both streams are read only after the process has
				// ended.
				exitVal = proc.waitFor();
				stdout = readStream(proc.getInputStream());
				stderr = readStream(proc.getErrorStream());
				proc.destroy();

				Logger.logDebug("root","runWaitFor stdout:" + stdout);
				Logger.logDebug("root","runWaitFor stderr:" + stderr);
			} catch (InterruptedException ex) {
				Logger.logDebug("root","runWaitFor " + ex.toString());
			}catch (NullPointerException ex) {
				Logger.logDebug("root","runWaitFor " + ex.toString());
			}
		}
		return new CommandResult(environment, exitVal, stdout, stderr);
	}
	
	public final CommandResult execute(String cmd) {
		Logger.logDebug("root","...execing...as " + shellPath + " " + cmd);
		return runAndWait("", cmd);
	} 
}
