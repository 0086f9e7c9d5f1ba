/*
 * Declares one upload operation taking an array of java.io.File and a separate array of names.
 */
package com.torleto.formatdoc.service;

import java.io.File;

public interface FormatDocUploadService {
	public void addUploadFormatDocFile(String docUid, String searchStr, File[] uploadFile,
			String[] uplpadFileFileName, String desc)
			throws RuntimeException;
}
