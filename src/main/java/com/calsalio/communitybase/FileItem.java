package com.calsalio.communitybase;

import java.io.File;

/**
 * A ValueHolder fixed to File, so a file can be passed where a File-typed holder is expected.
 */
public class FileItem extends ValueHolder<File>
{
	// Instantiate a FileItem with a file
	public FileItem(File file)
	{
		super(file);
	}
}
