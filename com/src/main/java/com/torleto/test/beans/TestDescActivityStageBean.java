/*
 * Links one test description document to one test activity stage, holding both in a single object.
 */
package com.torleto.test.beans;

import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestDesc;

/**
 * 用来实现测试说明文档和测试活动阶段中间关系的实体Bean
 *
 */
public class TestDescActivityStageBean {

	private TestDesc testDesc;
	private TestActivityStage testActivityStage;
	
	/**
	 * Because this constructor is declared, the class has no no-argument constructor, so both
	 * values must be given when it is created.
	 */
	public TestDescActivityStageBean(TestDesc testDesc, TestActivityStage testActivityStage) {
		this.testDesc = testDesc;
		this.testActivityStage = testActivityStage;
	}
	
	public TestDesc getTestDesc() {
		return testDesc;
	}
	public void setTestDesc(TestDesc testDesc) {
		this.testDesc = testDesc;
	}
	public TestActivityStage getTestActivityStage() {
		return testActivityStage;
	}
	public void setTestActivityStage(TestActivityStage testActivityStage) {
		this.testActivityStage = testActivityStage;
	}
}
