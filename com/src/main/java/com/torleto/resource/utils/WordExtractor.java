/*
 * Extracts the plain text of a Word binary (.doc) stream. extractText reads the WordDocument
 * stream and picks the table stream from a FIB flag. It then walks the CLX in that table with
 * readPieces and decodes each piece as UTF-16LE or windows-1252. removeGarbledCode is a separate
 * pass over the result that strips field instructions and turns Word break characters into
 * newlines.
 */
package com.torleto.resource.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.IOUtils;
import org.apache.poi.util.LittleEndian;

/**
 * 抽取 Word 97-2003（.doc）文档的文本：读取 FIB 中的 CLX，按片段表（piece table）把各段文字拼接起来。
 */
public class WordExtractor {

	public WordExtractor() {
	}

	/**
	 * 读取 .doc 输入流中的全部正文文字
	 */
	public String extractText(InputStream in) throws IOException {
		POIFSFileSystem fs = new POIFSFileSystem(in);
		byte[] doc = IOUtils.toByteArray(fs.createDocumentInputStream("WordDocument"));
		// FIB 的 fWhichTblStm 位决定片段表在 1Table 还是 0Table 流中
		int flags = LittleEndian.getShort(doc, 0x0A);
		String tableName = (flags & 0x0200) != 0 ? "1Table" : "0Table";
		byte[] table = IOUtils.toByteArray(fs.createDocumentInputStream(tableName));
		// fcClx and lcbClx are the offset and byte length of the CLX inside the table stream.
		int fcClx = LittleEndian.getInt(doc, 0x01A2);
		int lcbClx = LittleEndian.getInt(doc, 0x01A6);

		StringBuilder text = new StringBuilder();
		for (TextRange range : readPieces(table, fcClx, lcbClx)) {
			// Unicode pieces take two bytes per character, so a 10-character piece spans 20 bytes.
			// A piece that falls outside the document bytes is skipped instead of failing.
			int byteLength = range.usesUnicode() ? range.getLength() * 2 : range.getLength();
			if (range.getStart() < 0 || range.getStart() + byteLength > doc.length) {
				continue;
			}
			Charset cs = Charset.forName(range.usesUnicode() ? "UTF-16LE" : "windows-1252");
			text.append(new String(doc, range.getStart(), byteLength, cs));
		}
		return text.toString();
	}

	private static List<TextRange> readPieces(byte[] table, int pos, int length) throws IOException {
		List<TextRange> pieces = new ArrayList<TextRange>();
		int end = pos + length;
		// Prc blocks are skipped. The first type 2 block is the piece table and ends the walk, so
		// a CLX without one yields an empty list.
		while (pos < end) {
			int type = table[pos];
			if (type == 1) {
				// Prc：跳过格式属性
				pos += 3 + LittleEndian.getShort(table, pos + 1);
			} else if (type == 2) {
				int lcb = LittleEndian.getInt(table, pos + 1);
				int plc = pos + 5;
				// The PLC holds count+1 four-byte character positions followed by count eight-byte
				// descriptors, so lcb = 12 * count + 4. For example, lcb 40 gives 3 pieces.
				int count = (lcb - 4) / 12;
				for (int i = 0; i < count; i++) {
					int cpStart = LittleEndian.getInt(table, plc + i * 4);
					int cpEnd = LittleEndian.getInt(table, plc + (i + 1) * 4);
					int pcd = plc + (count + 1) * 4 + i * 8;
					int fc = LittleEndian.getInt(table, pcd + 2);
					boolean compressed = (fc & 0x40000000) != 0;
					// A compressed piece stores a doubled byte offset with the flag bit set.
					// Clearing the bit and halving gives the start, and the text is read one byte
					// per character.
					int start = compressed ? (fc & ~0x40000000) / 2 : fc;
					pieces.add(new TextRange(start, cpEnd - cpStart, !compressed));
				}
				return pieces;
			} else {
				throw new IOException("不是有效的 Word 文档片段表");
			}
		}
		return pieces;
	}

	/**
	 * 去除文本中的乱码：Word 的域代码、单元格标记等控制字符，段落标记换成换行
	 */
	public String removeGarbledCode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		boolean inFieldCode = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Text after 0x13 is dropped until 0x14 or 0x15, so a field's instruction disappears
			// but its shown result is kept.
			if (c == 0x13) {
				inFieldCode = true;
			} else if (c == 0x14 || c == 0x15) {
				inFieldCode = false;
			} else if (inFieldCode) {
				continue;
			} else if (c == '\r' || c == 0x0B || c == 0x07 || c == 0x0C) {
				sb.append('\n');
			} else if (c == '\n' || c == '\t' || (c >= 0x20 && c != 0xFFFF && c != 0xFFFE)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
