/*
 * Shared constants: the Before and After string suffixes named for invoke calls, and two Integer
 * counts, COUNT of 5 and MAX_COUNT of 7, grouped under Dingdong.
 */
package com.torleto.message.mailcomponent.utils;

public class ConstVar {

	// 调用Before
	public static final String INVORKE_BEFORE_SUFFIX = "Before";
	// 调用After
	public static final String INVORKE_AFTER_SUFFIX = "After";

	
// -------------------------------------------------Dingdong--------------------------------------------------

	public static final Integer COUNT = 5;
	public static final Integer MAX_COUNT = 7;

}
