/*
 * Adds HQL function convert_gbk(x), rendered as MySQL convert(x using gbk) and typed as a string.
 */
package com.torleto.utils;

import org.hibernate.Hibernate;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.dialect.function.SQLFunctionTemplate;

public class MySQLLocalDialect extends MySQLDialect {

	public MySQLLocalDialect() {
		registerFunction("convert_gbk", new SQLFunctionTemplate(
				Hibernate.STRING, "convert(?1 using gbk)"));
	}

}
