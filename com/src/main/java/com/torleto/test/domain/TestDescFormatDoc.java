/*
 * Serializable link between one TestDesc and one FormatEdition, keyed by a numeric id, with plain
 * accessors only.
 */
package com.torleto.test.domain;

import com.torleto.formatdoc.domain.FormatEdition;

import java.io.Serializable;

/**
 * 详细描述：测试说明文档对象按不同格式的导出对象映射<br>
 * 
 */
public class TestDescFormatDoc implements Serializable {
	private static final long serialVersionUID = 7920082766570856047L;
	private Integer id; // ID，自动增长
	private FormatEdition formatEdition; // 多版本格式设置
	private TestDesc testDesc; // 测试说明文档对象

	public TestDescFormatDoc() {
	}

	/**
	 * Leaves id null until setId is called; the field comment ties that value to an
	 * auto-increment.
	 */
	public TestDescFormatDoc(FormatEdition formatEdition, TestDesc testDesc) {
		this.formatEdition = formatEdition;
		this.testDesc = testDesc;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public FormatEdition getFormatEdition() {
		return this.formatEdition;
	}

	public void setFormatEdition(FormatEdition formatEdition) {
		this.formatEdition = formatEdition;
	}

	public TestDesc getTestDesc() {
		return this.testDesc;
	}

	public void setTestDesc(TestDesc testDesc) {
		this.testDesc = testDesc;
	}

}
