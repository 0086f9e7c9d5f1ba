/*
 * Hashes passwords in the MD5-crypt format through Commons Codec, and checks a plain password
 * against a stored hash.
 */
package com.torleto.utils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.Md5Crypt;

/**
 * 密码的MD5-crypt加密($1$盐$摘要)与校验
 */
public class MD5Crypt {

	/** 以随机盐加密 */
	public static String crypt(String password) {
		return Md5Crypt.md5Crypt(password.getBytes(StandardCharsets.UTF_8));
	}

	/** 明文password与已加密的encrypted是否相符 */
	public static boolean passwordValidate(String password, String encrypted) {
		if (password == null || encrypted == null || !encrypted.startsWith("$1$")) {
			return false;
		}
		// The stored string supplies the salt, so an equal full result means the password matches.
		return Md5Crypt.md5Crypt(password.getBytes(StandardCharsets.UTF_8), encrypted).equals(encrypted);
	}
}
