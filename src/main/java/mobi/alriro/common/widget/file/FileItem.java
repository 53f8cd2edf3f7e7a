/*
 * Pairs a File with a flag marking it as a folder entry; the one-argument constructor leaves the
 * flag false, and getName returns the File's name.
 */
package mobi.alriro.common.widget.file;

import java.io.File;

public class FileItem{
	private File file;
	private boolean folder = false;
	
	public FileItem(File file){
		this.file = file;
	}
	
	public FileItem(File file, boolean folder){
		this.file = file;
		this.folder = folder;
	}
	
	public String getName(){
		return file.getName();
	}
	
	public boolean isFolder(){
		return folder;
	}
	
	public File getFile(){
		return file;
	}
	
}
