package net.ixtano.common.root;

public final class SetStateResult {
    /**
     * Output of the last pm command that was run.
     */
    public CommandResult result;
    /// did it have any effect ?
    public boolean wasEnabled;
    
    public String error;
    
    /**
     * True once the edited packages.xml was copied back and pm was run again.
     */
    public boolean restored;
}
