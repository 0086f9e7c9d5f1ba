/*
 * Reports whether a path relative to ConfigUtil.svnUrl exists at HEAD, treating any failure as
 * absent, which updateDir uses to choose between import and update.
 */
package com.torleto.svnconfig.utils;

import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.io.SVNRepository;

public class SVNUtils {
	/**
	 * 判断该svnurl是否已经存在
	 * @param svn
	 * @param svnUrl
	 */
	public static boolean urlIsExist(SVNClientManipulator svn,String svnUrl){
		try{
			SVNRepository selRep = svn.getRepository(svnUrl);
			SVNNodeKind kind = selRep.checkPath("", -1);
			if (kind == SVNNodeKind.NONE) {
				return false;
			}else{
				return true;
			}
		}catch(Exception exp){return false;}
	}
}
