/*
 * Converts 10-character base-36 SKU codes into a 14-character display form that starts with "P",
 * and back again. Both directions parse base 36 into a BigInteger, swap each pair of neighbouring
 * bytes in the low 64 bits through convert, and print the result in base 36. Because swapping
 * twice restores the value, decode reuses convert. Inputs of the wrong length, or with characters
 * outside SOURCE, are returned unchanged.
 */
package com.galritra.global;

import java.math.BigInteger;

/**
 * SKU显示格式转换
 */
public class GalriTraSKUEncoder {

	// 基本码
	private static final String SOURCE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";


	// 转换
	private static String convert(String source) {
		// Upper-casing lets lowercase letters match SOURCE.
		source = source.toUpperCase();
		BigInteger bi_source = toRadix10(source);
		BigInteger[] bi_cou = new BigInteger[8];
		BigInteger bi_BA = BigInteger.valueOf(256);
		BigInteger bi_ba = BigInteger.valueOf(255);
		BigInteger bi_dest = BigInteger.ZERO;
		for (int i = 0; i < 8; i++) {
			// The mask 256^i times 255 keeps byte i only. Even bytes then move up one byte and odd
			// bytes move down one, and bits above the 64th are dropped. For example, 0x0102
			// becomes 0x0201.
			bi_cou[i] = power(bi_BA, i%8).multiply(bi_ba).and(bi_source);
			bi_cou[i] = i % 2 == 0 ? bi_cou[i].shiftLeft(8) : bi_cou[i].shiftRight(8);
		}
		for (BigInteger curr : bi_cou) {
			bi_dest = bi_dest.or(curr);
		}
		return toRadix36(bi_dest);
	}

	public static String encode(String source){
		try {
			if(source == null || (source != null && source.length()!=10)){
				return source;
			}
			String skuResult = convert(source);
			// Pads to at least 13 digits and keeps the last 13. A 64-bit value has at most 13
			// base-36 digits, so no digit is lost, and the "P" makes 14 characters.
			skuResult = "000000000000"+skuResult;
			try{
				skuResult = "P"+skuResult.substring(skuResult.length()-13,skuResult.length());
			}catch(Exception e){
			}
			return skuResult;
		} catch (Exception e) {
			return source;
		}
	}
	
	public static String decode(String source){
		try {
			String skuResult;
			if(source != null && source.length() == 14){
				// Drops the first character whatever it is, then restores leading zeros lost in
				// the conversion to get back 10 digits.
				skuResult = convert(source.substring(1, source.length()));
				while (skuResult.length() < 10) skuResult = "0" + skuResult;
			}else{
				return source;
			}
			
			return skuResult;
		} catch (Exception e) {
			return source;
		}
	}

	// 转成10进制
	private static BigInteger toRadix10(String source) {
		// 初始化为0
		BigInteger returnValue = BigInteger.ZERO;
		// Rejects null, empty or over-13-character input. This and the unknown-character throw
		// below are caught by encode and decode, which then return their input.
		if (source == null || source.length() == 0 || source.length() > 13)
			throw new IllegalArgumentException("数字长度不能大于12位");
		BigInteger radix = BigInteger.valueOf(36);
		for (int i = source.length() - 1; i > -1; i--) {
			int curr = SOURCE.indexOf(source.charAt(i));
			if (curr == -1)
				throw new IndexOutOfBoundsException("数字超出格式");
			// Adds each digit times 36 raised to its position from the right, so "1Z" gives 1*36 +
			// 35 = 71.
			returnValue = returnValue
					.add(power(radix, source.length() - i - 1)
							.multiply(BigInteger.valueOf(curr)));
		}
		return returnValue;
	}

	// 转成36进制
	private static String toRadix36(BigInteger source) {
		BigInteger radix = BigInteger.valueOf(36);
		int curr;
		String str = "";
		// The do-while runs at least once, so a zero value yields "0" rather than an empty string.
		do {
			curr = source.mod(radix).intValue();
			str = SOURCE.charAt(curr) + str;
			source = source.divide(radix);
		} while (source.compareTo(BigInteger.ZERO) > 0);
		return str;
	}

	private static BigInteger power(BigInteger radix, int length) {
		return radix.pow(length);
	}
}
