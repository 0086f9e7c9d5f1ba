/*
 * Reads up to three bytes through a three-byte pushback buffer and picks the charset from a UTF-8
 * or UTF-16 byte order mark. It pushes back the bytes that are not part of the mark and hands
 * every read and close to one InputStreamReader.
 */
package com.torleto.sqltask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * 按文件开头的BOM（UTF-8、UTF-16BE/LE）选择编码并跳过BOM；没有BOM时用给定的默认编码。
 */
public class UnicodeReader extends Reader {
	private static final int BOM_SIZE = 3;
	private final InputStreamReader reader;

	public UnicodeReader(InputStream in, String defaultEnc) throws IOException {
		PushbackInputStream pin = new PushbackInputStream(in, BOM_SIZE);
		byte[] bom = new byte[BOM_SIZE];
		int n = pin.read(bom, 0, BOM_SIZE);
		String encoding;
		int unread;
		if (n >= 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
			encoding = "UTF-8";
			unread = n - 3;
		} else if (n >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF) {
			encoding = "UTF-16BE";
			unread = n - 2;
		} else if (n >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE) {
			encoding = "UTF-16LE";
			unread = n - 2;
		} else {
			encoding = defaultEnc;
			unread = n;
		}
		if (unread > 0) {
			// For FE FF 00, the last byte is pushed back as data. An empty stream gives n of -1,
			// so nothing is pushed back.
			pin.unread(bom, n - unread, unread);
		}
		// A null default encoding uses the platform charset.
		reader = encoding == null ? new InputStreamReader(pin) : new InputStreamReader(pin, encoding);
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		return reader.read(cbuf, off, len);
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
