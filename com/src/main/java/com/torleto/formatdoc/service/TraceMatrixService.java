/*
 * Declares one operation that turns a project id into matrix information returned as a string.
 */
package com.torleto.formatdoc.service;

public interface TraceMatrixService {

    /**
     * 根据项目id加载追溯关系信息
     */
    String loadMatrixInfo(String projectId) throws Exception;
}
