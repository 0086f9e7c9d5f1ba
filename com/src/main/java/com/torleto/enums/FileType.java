/*
 * Maps file extensions to Short category ids: document formats 1, RAR and ZIP 2, EXE 3, UNKNOW 99.
 */
package com.torleto.enums;

public enum FileType {
	
	TXT(1), DOC(1), PPT(1), PPTX(1), XML(1), XLS(1),
	DOCX(1), PDF(1), RAR(2), ZIP(2), EXE(3), UNKNOW(99);
	
	private Short id;
	
	FileType (int id){
		this.id = (short)id;
	}

	public final Short getId() {
		return id;
	}
	

}
