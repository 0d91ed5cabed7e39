/*
 * Holds the outcome of one shell command: its exit code and the captured stdout and stderr text.
 */
package net.ixtano.common.root;

public final class CommandResult {
	
	final  RootEnvironment owner;
	/** currently ONLY set upon creation of class */
	public final Integer exitCode;
	public final String stdout;
	public final String stderr;
	
	CommandResult(RootEnvironment owner, Integer exitCode, String stdout, String stderr) {
		this.owner = owner;
		this.exitCode = exitCode;
		this.stdout = stdout;
		this.stderr = stderr;
	}
	
	public final  boolean isSuccess() {
		// A null exit code counts as failure; Shell leaves it null when the process never started
		// or the wait was interrupted.
		return exitCode != null && exitCode == 0;
	}
}
