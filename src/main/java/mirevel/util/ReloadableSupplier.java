/*
 * Caches a value built from a file, rerunning the subclass's create() when the file's modification
 * time changes.
 */
package mirevel.util;

import com.google.common.base.Supplier;

import java.io.File;

public abstract class ReloadableSupplier<T> implements Supplier<T>{
	protected transient T ref;
	protected transient long ts;

	protected final File f;
	protected final boolean autoReload;

	public ReloadableSupplier(T ctl, File f) {
		this(ctl, f, true);
	}
	
	public ReloadableSupplier(T ctl, File f, boolean autoReload) {
		ref = ctl;
		this.f = f;
		ts = f.lastModified();
		this.autoReload = autoReload;
	}

	public ReloadableSupplier(File f) {
		this(f, true);
	}

	/**
	 * Leaves ts zero, so the first auto-reloading get() calls create() unless lastModified() also
	 * returns zero, as for a missing file.
	 */
	public ReloadableSupplier(File f, boolean autoReload) {
		this.f = f;
		this.autoReload = autoReload;
	}

	public T get() {
		if(autoReload){ 
			if(!checkReload()) 
				return ref; 
			reload();
			return ref;
		}else{
			return ref;
		}
	}

	public boolean checkReload(){
		if (f.lastModified() != ts){
			return true;
		}else{
			return false;
		}
	}
	
	public synchronized void reload() {
		// Taken before create(), so later checks compare against this load.
		ts = f.lastModified();
		create();
	}
	
	public abstract void create();
}
