/*
 * Spring bean returning count random UUIDs as 32-character hex strings, each from 16 raw bytes,
 * joined by a four-character separator.
 */
package com.torleto.test.utils;

import org.apache.commons.id.Hex;
import org.apache.commons.id.uuid.UUID;
import org.springframework.stereotype.Component;

@Component("geneTestCaseUid32")
public class GeneTestCaseUid32 {

	public synchronized String getTestCaseUid(int count) {
		StringBuffer buffer = new StringBuffer();
		
		// Count 3 gives 3 * 32 + 2 * 4 = 104 characters; a count of zero or less gives an empty
		// string.
		for(int i = 0; i < count; i++){	
			String uid = new String(Hex.encodeHex(UUID.randomUUID().getRawBytes()));
			buffer.append(uid);
			if(i != count - 1)
				buffer.append("@#$%");
		}
		
		return buffer.toString();
	}

}
