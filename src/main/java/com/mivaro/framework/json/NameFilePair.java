/*
 * Holds the field name, content type and file of an upload part. Both constructors throw
 * IllegalArgumentException unless the file is an existing regular file, while name and contentType
 * are stored unchecked.
 */
package com.mivaro.framework.json;

import java.io.File;
import java.io.FileNotFoundException;

public class NameFilePair {
	private String name;
	private String contentType;
	private File file;

	public NameFilePair(String name, File f, String contentType) throws FileNotFoundException {
		if(f==null || !f.isFile() || !f.exists()) {
			throw new IllegalArgumentException("invalid file");
		}
		this.name = name;
		this.file = f;
		this.contentType = contentType;
	}
	
	public NameFilePair(String name, String path, String contentType) throws FileNotFoundException {
		this(name, new File(path), contentType);
	}
	
	public String getName() {
		return name;
	}
	
	public File getFile() {
		return file;
	}

	public String getContentType() {
		return contentType;
	}

}
