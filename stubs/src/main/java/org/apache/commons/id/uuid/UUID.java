/*
 * Stand-in for commons-id's UUID (commons-id is not served by any reachable registry).
 * Hands on to java.util.UUID.
 */
package org.apache.commons.id.uuid;

import java.nio.ByteBuffer;

public class UUID {
	private final java.util.UUID uuid;

	private UUID(java.util.UUID uuid) {
		this.uuid = uuid;
	}

	public static UUID randomUUID() {
		return new UUID(java.util.UUID.randomUUID());
	}

	public byte[] getRawBytes() {
		return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
				.putLong(uuid.getLeastSignificantBits()).array();
	}

	public String toString() {
		return uuid.toString();
	}
}
