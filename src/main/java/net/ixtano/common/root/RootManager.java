/*
 * Runs privileged work through the su shell: checking for root, remounting /system to copy or
 * delete files, deleting paths, uninstalling packages, and enabling or disabling packages or
 * components with pm. Each command goes through the one static RootEnvironment, whose Shell starts
 * a fresh process for every call, so commands share no shell state. printOutput logs each failed
 * command as a warning and reports it through CommonUtil.reportError, using the context kept from
 * the first getInstance call.
 */
package net.ixtano.common.root;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.MessageFormat;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.Logger;

/**
 * 
 * Root权限相关的操作管理类</br>
 *
 */
public final class RootManager  {
    private static RootManager instance = null;
    private static final RootEnvironment checker = new RootEnvironment();
    private Context context;
    
	private RootManager(Context context){
		this.context = context;
	}
	
	/**
	 * The instance is created lazily without locking; calls after the first ignore their context
	 * argument and keep the first one.
	 */
	public static RootManager getInstance(Context context) {
		if (instance == null) {
			instance = new RootManager(context);
		}
		return instance;
	}
	
	//log root相关信息
    private void printOutput(String cmd, CommandResult out) {
        // The result field joins two values with no separator, e.g. a failed command with exit
        // code 1 gives "falseexit_value:1".
        final String msg = MessageFormat.format("{0}: result:{1},stdout:{2},stderr:{3}",
                                                cmd, out.isSuccess() + "exit_value:" + out.exitCode,
                                                out.stdout, out.stderr);
        if (!out.isSuccess()) {
			Logger.logWarn(this, msg);
		}else{
			Logger.logDebug(this, msg);
		}
    	
        if (!out.isSuccess()) {
    		Exception e = new Exception(msg);
    		CommonUtil.reportError(context, "RootShell.printOutput:" + msg, e);    		
		}
    }
    
	/**
	 * 是否有root权限，调用此方法时需要放在子线程里，比较耗时
	 */
	public final static boolean isRootAvailable(){
		// The su probe runs at most once per process; RootEnvironment caches its answer in a
		// static field, so later calls return the cached value.
		return checker.isSuAvailable();
	}
	
	/**
	 * 重新挂在系统目录使其具有读写权限
	 * @param mod  value is "ro" or "rw"
	 * @param partition  partitionPath "/system" or bootDir "/boot" or other dir
	 */
	private boolean remountPartition(String mod,String partition){
		// e.g. mod "rw" and partition "/system" give the command "mount -o remount rw /system".
		final String cmd = MessageFormat.format("mount -o remount {0} {1}", mod,partition);
		final CommandResult out = checker.suShell.execute(cmd);
		printOutput("remountDir", out);
		return out.isSuccess();
	}
	
	/**
	 * 更爱应用的也禁用/启用状态
	 */
	public final SetStateResult setPackageState(boolean enable, ComponentName component) {
		SetStateResult state = new SetStateResult();
        try {
			// An empty class name targets the whole package ("pm enable pkg"); otherwise the
			// command names one component ("pm enable pkg/cls").
			boolean isPackage = TextUtils.isEmpty(component.getClassName());
			final String target = (isPackage) ? "{1}" : ("{1}/{2}");
			final String formatCmd = "pm {0} " + target;
			
			String cmd = MessageFormat.format(formatCmd, enable ? "enable" : "disable", component.getPackageName(), component.getClassName());
			// Inner class names contain $, which the shell would expand as a variable; escaping
			// keeps "pkg/Outer$Inner" intact.
			cmd = cmd.replace("$", "\\$");
			CommandResult out = checker.suShell.execute(cmd);
						
            PackageManager pm = context.getPackageManager();             		
			// The setting is read after pm has run, so it shows the effect of the command, not the
			// state before it.
			int enabled = (isPackage) ? pm.getApplicationEnabledSetting(component.getPackageName()) 
								: pm.getComponentEnabledSetting(component);

            if (enable) {                
				state.wasEnabled = (enabled == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
				
				// If the target still is not enabled, it falls back to editing the package
				// database file and then running pm a second time.
				if(!state.wasEnabled){//需要修改packages文件来启用某些组件
					String PACKAGEXML = "/data/local/packages.xml";
					String PACKAGEXML_TEMP = "/data/local/packages_temp.xml";
					// The system file is copied twice: the temp copy is read from, and the
					// /data/local copy is overwritten with the edited lines.
					runSh("dd if=" + findPackagesXml() + " of=" + PACKAGEXML_TEMP);
					runSh("dd if="+ findPackagesXml() + " of=" + PACKAGEXML);
					
					// chmod lets this app process open both root-made copies with plain Java file
					// IO.
					runSh("chmod 0777 "+PACKAGEXML_TEMP);
					runSh("chmod 0777 "+PACKAGEXML);
					
					File tempFile = new File(PACKAGEXML_TEMP);
					
					// If the temp copy is missing, the file edit and the second pm run are
					// skipped, and only the state is read again.
					if(tempFile.exists()){
						try {
							// 逐行读出packages_temp里面内容
							LineNumberReader reader = new LineNumberReader(new FileReader(PACKAGEXML_TEMP));
							// 逐行复制到/data/local/packages.xml 
							FileWriter writer = new FileWriter(PACKAGEXML);
							String line;

							while ((line = reader.readLine()) != null) {
								// Every line that mentions the package name, not only this
								// component's entry, loses its enabled="false" and enabled="2"
								// attributes, so those entries fall back to their default state.
								if (line.contains(component.getPackageName())) {
									//去掉关于组件的禁用行（原来可能是禁用状态2），把状态改为默认
									String newLine = line.replace("enabled=\"false\"", "")
														    .replace("enabled=\"2\"", "");
 									writer.write(newLine+ "\n");
									Logger.logDebug("root","执行修改文件，去掉enabled=false");
								} else 
									writer.write(line+ "\n");
								}
							writer.close();
							reader.close();
						} catch (IOException e) {
							state.error = "修改/data/local/packages.xml文件异常："+ e.toString();
							Logger.logDebug("root","修改/data/local/packages.xml文件异常：" + e.toString());
						}
						
						try {
							// 将/data/local/packages.xml文件递回到系统的packages.xml
							Logger.logDebug("root","修改/data/local/packages.xml文件成功，开始还原到系统");
							// Writes the edited copy back over the system file, then repeats the
							// same pm command; out is replaced, so the returned result comes from
							// this second run.
							runSh("dd if=" + PACKAGEXML + " of=" + findPackagesXml());
							Logger.logDebug("root","还原/data/local/packages.xml到系统成功,再执行启用");
							out = checker.suShell.execute(cmd);

							Logger.logDebug("root","清除修改文件/data/local/packages.xml");
							runSh("rm "+PACKAGEXML);
							
							state.restored = true;
						} catch (Exception e) {
							Logger.logDebug("root","还原/data/local/packages.xml到系统异常:" + e.toString());
							state.error += "还原/data/local/packages.xml到系统异常:"+ e.toString(); 
						}
					}
					state.wasEnabled = ((isPackage) ? pm.getApplicationEnabledSetting(component.getPackageName())
							: pm.getComponentEnabledSetting(component)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
				}
			} else {
				// For a disable request, true means the target now reports
				// COMPONENT_ENABLED_STATE_DISABLED.
				state.wasEnabled = (enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
			}
            
			state.result = out;
			
            if (!out.isSuccess()) {
        		printOutput("setPackState", out);
			}

		} catch (Exception e) {
			Logger.logError("root","setPackState Exception" + e.toString());
			CommonUtil.reportError(context, "RootShell.forceChangeState", e);
		}
        
        return state;
	}
	
	/**
	 * Prefers /data/system/packages.xml, then /dbdata/system/packages.xml, and returns null when
	 * neither file exists.
	 */
	private static String findPackagesXml() {
		String PACKAGES_XML_OLD = "/data/system/packages.xml";
		String PACKAGES_XML_NEW = "/dbdata/system/packages.xml";
		if (new File(PACKAGES_XML_OLD).exists())
			return PACKAGES_XML_OLD;
		else if (new File(PACKAGES_XML_NEW).exists())
			return PACKAGES_XML_NEW;
		return null;
	}

	// packages.xml belongs to the system: its copies need root
	private static CommandResult runSh(String cmd) {
		return checker.suShell.execute(cmd);
	}
    
	/**
	 * 以root权限将文件复制到目标位置（需要重新挂载/system为读写）
	 * @param srcFile	要复制的文件
	 * @param targetFile 目标文件
	 * @return result
	 */
	public final boolean copyFile(File srcFile, File targetFile) {
 		String srcPath = srcFile.getPath();
 		String targetPath = targetFile.getPath();
 		
		boolean result = false;
        // Nothing is copied, and false is returned, unless /system was remounted read-write.
        if (remountPartition("rw", "/system"))
        {   
        	// Parentheses are escaped so the shell does not treat them as subshell syntax.
        	srcPath    = srcPath.replace("(", "\\(").replace(")", "\\)");
        	targetPath = targetPath.replace("(", "\\(").replace(")", "\\)");
        	String cmd   = "cat " + srcPath + " > " + targetPath;
            CommandResult shellResult = checker.suShell.execute(cmd);
            printOutput("copyFile", shellResult);

            // chmod runs only after a successful copy, so the final result is the chmod outcome
            // when it ran and the copy outcome otherwise.
            if(shellResult != null && shellResult.isSuccess()){
            	cmd = "chmod 644 " + targetPath;
            	shellResult = checker.suShell.execute(cmd);
            	printOutput("chmod", shellResult);
            }

            result = (shellResult != null) ? shellResult.isSuccess() : false;
            
	        // /system goes back to read-only after every attempt, whether the copy succeeded or
	        // failed.
	        remountPartition("ro", "/system");
            Logger.logDebug(this,"copyFileSystem");
        }
        return result;
	}
	
    public final boolean deleteSystemFile(String filePath) {
    	boolean result = false;
        if (remountPartition("rw", "/system"))
        {
        	// An empty or null path becomes "", so the command is a bare "rm" that fails.
        	filePath = (!TextUtils.isEmpty(filePath)) ? filePath.replace("(", "\\(") .replace(")", "\\)") : "";
        	String cmd =  "rm " + filePath;
            CommandResult out = checker.suShell.execute(cmd);
            //成功与否都还原为只读
            remountPartition("ro", "/system");
            printOutput("deleteSystemFile", out);
            result = out.isSuccess();
        }
        return result;
    }
    
    /**
     * 删除还原文件filePath
     * 
     * @param filePath 还原文件目录
     */
    public final boolean deleteFile(String filePath) {
    	boolean result = false;
    	// Empty input returns false without starting a shell.
    	if(TextUtils.isEmpty(filePath)){
    		Logger.logDebug(this,"deleteFile---> filePath is empty:");
    		return result;
    	}
		if(filePath.contains("(")){
			filePath=filePath.replace("(", "\\(");
		}
		if(filePath.contains(")")){
			filePath=filePath.replace(")", "\\)");
		}
		Logger.logDebug(this,"deleteFile---> filePath:"+filePath);
		// Recursive removal, so filePath may be a directory.
		String cmd = "rm -r " + filePath;
		CommandResult out = checker.suShell.execute(cmd);

		printOutput("deleteFile", out);
		result = out.isSuccess();
    	return result;
    }
    
	public final boolean uninstallPackage(String pkgName){
		// e.g. package "pkg" gives "pm uninstall pkg"; the name goes into the command unescaped.
		final String cmd = MessageFormat.format("pm uninstall {0}", pkgName);
		CommandResult out = checker.suShell.execute(cmd);
		printOutput("pmUninstall", out);
		return out.isSuccess();
	}
}
