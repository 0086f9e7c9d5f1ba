/*
 * Spring bean "randomUUID" whose static method returns a random UUID's 16 raw bytes as 32 hex
 * characters, without hyphens.
 */
package com.torleto.utils;

import org.apache.commons.id.Hex;
import org.apache.commons.id.uuid.UUID;
import org.springframework.stereotype.Component;

@Component("randomUUID")
public class RandomUUID32 {
	public static String getUUID32() {
		UUID uuid = UUID.randomUUID();
		return new String(Hex.encodeHex(uuid.getRawBytes()));
	}

}
