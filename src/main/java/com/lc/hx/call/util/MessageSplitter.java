/*
 * Measures text with a weighted length, 1 for each char whose code point is 0 to 255 and 2 for any
 * other. It then cuts the text greedily, char by char, into pieces whose weighted length stays
 * within a limit. Text that already fits is returned whole as a single piece.
 */
package com.lc.hx.call.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息拆分
 */

public class MessageSplitter {

	/**
	 * 计算指定字符串的字节长度，码点在 0~255 之间的字符计算为 1 个字节，
	 * 其他字符计算为 2 个字节
	 */
	public static int getByteLength(String str){
	    int length = 0;
	    for(int i=0; i<str.length(); i++){
	        int c = Character.codePointAt(str, i);
	        if(c >= 0 && c <= 255){
	            length++;
	        }else{
	            length+=2;
	        }
	    }
	    return length;
	}
	
	/**
	 * 按指定字节长度分割字符串，汉字为2个字节
	 * 
	 * @param content
	 *            需要分割的字符串
	 * @param msgSize
	 *            需要分割字符串的字节数
	 */
	public static List<String> splitByByteLength(String content, int msgSize) {
		List<String> list = new ArrayList<String>();

		if (content == null) {
			throw new IllegalArgumentException("content 不可以为空!");
		}
		if (msgSize <= 0) {
			throw new IllegalArgumentException("msgSize 必须大于0!");
		}
		int bytelen = 0;
		// Splitting on the empty string gives one element per char.
		String[] splitBy = content.split("");
		int size = getByteLength(content);
		if (size <= msgSize) {
			list.add(content);
		} else {
			String strTemp = "";
			for (int i = 0; i < splitBy.length; i++) {
				int len = getByteLength(splitBy[i]);
				// When adding the char would exceed the limit, the current piece is closed and the
				// char starts the next piece. For example, with limit 3, "ab中c" gives "ab" and
				// "中c".
				if (getByteLength(strTemp) + len > msgSize) {
					list.add(strTemp);
					strTemp = splitBy[i];
				} else {
					strTemp += splitBy[i];
					bytelen += len;
				}
			}
			// bytelen counts only chars appended in the else branch, not those that start a new
			// piece. It is compared with size to decide whether the last piece still needs to be
			// added.
			if(bytelen != size){
				list.add(strTemp);
			}
		}
		return list;
	}

}
