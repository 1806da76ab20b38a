/*
 * Static string helpers. They include null-or-empty checks that also treat the text "null" as
 * empty, hex and MD5 encodings, currency formatting, integer parsing with fallbacks, and
 * HTML-to-text stripping. Others split numbers at a locale-dependent decimal separator or mask
 * phone numbers. The methods are independent of each other. Several use isNullOrEmpty for their
 * empty guard, and getMd5 relies on the MD5 digest created once in the static initializer.
 */
package com.galritra.util;

import android.text.TextUtils;

import com.galritra.global.GalriTraCommon;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringHelper {
	public static final String EMPTY_STRING = "";

	/**
	 * Lowercase hex digits indexed by a nibble value from 0 to 15, used by toHexString.
	 */
	static final byte[] HEX_CHAR_TABLE = { (byte) '0', (byte) '1', (byte) '2',
			(byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
			(byte) '8', (byte) '9', (byte) 'a', (byte) 'b', (byte) 'c',
			(byte) 'd', (byte) 'e', (byte) 'f', };

	private static MessageDigest md5 = null;

	static {
		try {
			// Created once and reused by getMd5. digest() resets the instance after each call, so
			// no input carries over between hashes.
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	public static boolean isNullOrEmpty(String string) {
		// Besides null and "", the four-letter text "null" also counts as empty.
		return (string == null || string.equals(StringHelper.EMPTY_STRING) || string
				.equals("null"));
	}

	public static String toHexString(byte[] raw) {
		byte[] hex = new byte[2 * raw.length];
		int index = 0;

		for (byte b : raw) {
			// Masking with 0xFF undoes sign extension. Byte 0x3C gives v 60, nibbles 3 and 12, and
			// output "3c"; byte -1 gives 255 and "ff".
			int v = b & 0xFF;
			hex[index++] = HEX_CHAR_TABLE[v >>> 4];
			hex[index++] = HEX_CHAR_TABLE[v & 0xF];
		}

		try {
			return new String(hex, "ASCII");
		} catch (UnsupportedEncodingException e) {
			return EMPTY_STRING;
		}
	}
	/**
	 * 返回带货币符号的内容
	 * @param amount
	 * @param currencyCode
	 * @return
	 */
	public static String toCurrencyString(BigDecimal amount, String currencyCode)
	{
		
		if(isNullOrEmpty(currencyCode))
			return StringHelper.EMPTY_STRING;
		


		// Currency.getInstance throws IllegalArgumentException for an unknown code. The US locale
		// fixes grouping and symbol placement, while setCurrency sets the symbol and fraction
		// digits: 1234.5 with "USD" gives "$1,234.50".
		Currency currency = Currency.getInstance(currencyCode);
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
		format.setCurrency(currency);
		
		return format.format(amount.doubleValue());
	}
	public static String getCurrencySymbol(String currencyCode){
		if(isNullOrEmpty(currencyCode))
			return StringHelper.EMPTY_STRING;
		Currency currency = Currency.getInstance(currencyCode);
		// getSymbol uses the default locale, so the same code can show a different symbol on
		// differently configured devices.
		return currency.getSymbol();
	}
	
	public static String toString(Object value)
	{
		return value == null ? StringHelper.EMPTY_STRING : value.toString();
	}
	
	/**
     * 把整数字符串转换成整数 
     * @param itemp
     * @return 如果转换出错 返回def
     */
    public static int toInteger(String itemp, int def){
    	try{
    		// Integer.parseInt throws NumberFormatException for null, empty, out-of-range or
    		// space-padded text as well, so all of these return def.
    		return Integer.parseInt(itemp);
    	}
    	catch(NumberFormatException ex){
    		return def;
    	}
    }
	
	public static String NoHTML(String htmlStr) {              
        Pattern p_script;              
        Matcher m_script;             
        Pattern p_style;              
        Matcher m_style;              
        Pattern p_html;              
        Matcher m_html;               
        Pattern p_html1;            
        Matcher m_html1; 
        Pattern p_html2;
        Matcher m_html2 ;
        

        Pattern p_ba; 
        Matcher m_ba; 
        

        Pattern p_bq; 
        Matcher m_bq; 
        
        Pattern p_r;
        Matcher m_r;

        Pattern p_a;  
        Matcher m_a;
        String regEx_script = "<script.*?</script>"; //定义script的正则表达式
        String regEx_style = "<style.*?</style>"; //定义style的正则表达式
        String regEx_html = "<.*?>"; //定义HTML标签的正则表达式              
        String regEx_html1 = "<(.[^>]*)>"; //定义HTML标签的正则表达式 
        String regEx_html2= "<!--.*-->";	//定义HTML注释标签的正则表达式

        String regEx_ba="&(quot|#34);"; //定义html英文符号的正则表达式
        String regEx_bq="&(amp|#38);"; //定义html英文符号的正则表达式
        String regEx_r="&(lt|#60);"; //定义html英文符号的正则表达式
        String regEx_a="&(gt|#62);"; //定义html英文符号的正则表达式

        String regEx_nbsp="&(nbsp|#160);"; //定义html空格符号的正则表达式
        String regEx_iexcl="&(iexcl|#161);"; //定义html特殊符号的正则表达式
        String regEx_cent="&(cent|#162);"; //定义html特殊符号的正则表达式
        String regEx_pound="&(pound|#163);"; //定义html特殊符号的正则表达式
        String regEx_copy="&(copy|#169);"; //定义html特殊符号的正则表达式

        String regEx_specialChar="&#(\\d+);"; //定义html其他特殊符号的正则表达式
        
        String regEx_hlt="<"; //定义html的正则表达式
        String regEx_hgt=">"; //定义html的正则表达式
        
        String regEx_returm="\r\n"; //定义html的回车换行正则表达式

        // Steps run in order. CRLF pairs are removed first. The script and style patterns use DOTALL,
        // so "." also matches line terminators and blocks that span lines can still be matched.
        p_script = Pattern.compile(regEx_returm, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);          
        m_script = p_script.matcher(htmlStr);          
        htmlStr = m_script.replaceAll("");
        
        p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
        m_script = p_script.matcher(htmlStr);          
        htmlStr = m_script.replaceAll(""); //过滤script标签               
        
        p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);          
        m_style = p_style.matcher(htmlStr);          
        htmlStr = m_style.replaceAll(""); //过滤style标签               
        
        // Strips any remaining tag. Without DOTALL, a tag whose first character is followed by a
        // line break is not matched here.
        p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);          
        m_html = p_html.matcher(htmlStr);          
        htmlStr = m_html.replaceAll(""); //过滤html标签      
        
        // Catches tags with line breaks after their first character, since the class [^>] also
        // matches line breaks.
        p_html1 = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);          
        m_html1 = p_html1.matcher(htmlStr);          
        htmlStr = m_html1.replaceAll(""); //过滤html标签   
	    
        
        p_html2 = Pattern.compile(regEx_html2, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);          
        m_html2 = p_html2.matcher(htmlStr);          
        htmlStr = m_html2.replaceAll(""); //过滤html注释标签   
        

        // These four entity patterns are case-sensitive, so "&AMP;" is left as it is.
        p_ba = Pattern.compile(regEx_ba);          
        m_ba = p_ba.matcher(htmlStr);          
        htmlStr = m_ba.replaceAll("\""); //替换html字符实体

        p_bq = Pattern.compile(regEx_bq);          
        m_bq = p_bq.matcher(htmlStr);          
        // Because &amp; is decoded before the later steps, "&amp;nbsp;" becomes "&nbsp;" and is
        // then deleted as a space.
        htmlStr = m_bq.replaceAll("&"); //替换html字符实体

        p_r = Pattern.compile(regEx_r);          
        m_r = p_r.matcher(htmlStr);          
        htmlStr = m_r.replaceAll("<"); //替换html字符实体
        
        p_a = Pattern.compile(regEx_a);          
        m_a = p_a.matcher(htmlStr);          
        htmlStr = m_a.replaceAll(">"); //替换html字符实体
        
        p_a = Pattern.compile(regEx_nbsp, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);          
        m_a = p_a.matcher(htmlStr);          
        // Non-breaking spaces are deleted rather than turned into spaces: "a&nbsp;b" gives "ab".
        htmlStr = m_a.replaceAll(""); //过滤html空格符号
        
        p_a = Pattern.compile(regEx_iexcl);          
        m_a = p_a.matcher(htmlStr);          
        // The replacement inserts the character U+00A1.
        htmlStr = m_a.replaceAll("\u00a1"); //替换html特殊符号
        
        p_a = Pattern.compile(regEx_cent);          
        m_a = p_a.matcher(htmlStr);          
        htmlStr = m_a.replaceAll("\u00a2"); //替换html特殊符号
        
        p_a = Pattern.compile(regEx_pound);          
        m_a = p_a.matcher(htmlStr);          
        htmlStr = m_a.replaceAll("\u00a3"); //替换html特殊符号
        
        p_a = Pattern.compile(regEx_copy);          
        m_a = p_a.matcher(htmlStr);          
        htmlStr = m_a.replaceAll("\u00a9"); //替换html特殊符号

        p_a = Pattern.compile(regEx_specialChar, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);          
        m_a = p_a.matcher(htmlStr);          
        // Any numeric entity left after the named ones, such as "&#8212;", is deleted.
        htmlStr = m_a.replaceAll(""); //过滤特殊符号
        

        // This also removes the "<" and ">" produced from &lt; and &gt; above, so those entities
        // never survive in the result.
        p_a = Pattern.compile(regEx_hlt, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);          
        m_a = p_a.matcher(htmlStr);          
        htmlStr = m_a.replaceAll(""); //过滤<符号
        

        p_a = Pattern.compile(regEx_hgt, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);          
        m_a = p_a.matcher(htmlStr);          
        htmlStr = m_a.replaceAll(""); //过滤>符号
        
        // Removing tags can bring a carriage return and a line feed together, as in "\r<br>\n", so
        // such pairs are removed again at the end.
        htmlStr=htmlStr.replaceAll("\r\n", "");
        
        return htmlStr; //返回文本字符串              
    }  
	/**
	 * 返回字符串中小数点以后的部分, 如：  1.2   返回.2
	 *                                  
	 * @param str
	 * @return
	 */
	public static String decimalPartOf(String str)
	{
		if(isNullOrEmpty(str))
			return StringHelper.EMPTY_STRING;
		
		// Both parts split at the last separator. For "1.23" they give ".23" and "1". With no
		// separator, "5" has no decimal part and is all integer part.
		int index = str.lastIndexOf(getLocaleDecimalSymbol());
		
		if(index < 0)
			return StringHelper.EMPTY_STRING;
		else
			return str.substring(index);
	}
	/**
	 * 获取字符串中整数部分的内容 如  1.23  获取 1
	 * @param str
	 * @return
	 */
	public static String integerPartOf(String str)
	{
		if(isNullOrEmpty(str))
			return StringHelper.EMPTY_STRING;
		
		int index = str.lastIndexOf(getLocaleDecimalSymbol());
		
		if(index < 0)
			return str;
		else
			return str.substring(0, index);
	}
	/**
	 * 返回要分割的小数点
	 * @return
	 */
	private static String getLocaleDecimalSymbol()
	{
		// With language "ru" the separator is a comma, so "1,5" splits into ",5" and "1", while
		// "1.5" has no decimal part and stays whole as its integer part.
		if(GalriTraCommon.getLanguage().equals("ru"))
			return ",";
		else
			return ".";
	}
	
	/**
	 * 
	 * 字符串转换成十六进制字符串
	 */
	public static String str2HexStr(String str) {

		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		// getBytes uses the platform default charset, so text outside ASCII gives
		// charset-dependent bytes.
		byte[] bs = str.getBytes();
		int bit;

		for (int i = 0; i < bs.length; i++) {
			// Masking with 0xF0 before the shift drops sign-extended bits. Each byte becomes one
			// uppercase hex pair: "AB" gives "41 42" after the trailing space is trimmed.
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0x0f;
			sb.append(chars[bit]);
			sb.append(' ');
		}
		return sb.toString().trim();

	}
	
	//判断一个字符串是否是long型的数据
	public static boolean isLong(String str)
	{
		try{
			// Accepts a leading sign, so "-12" counts as a long here although isInteger rejects
			// it; null and "" return false.
			Long.parseLong(str);
			return true;
		}catch(NumberFormatException e)
		{
			return false;
		}
	}
	
	public static boolean isInteger(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Only ASCII digits, with no sign and no range check: "99999999999" matches although it
        // does not fit in an int.
        return str.matches("[0-9]+");
    }
	
	public static String replacePhone(String phoneStr)
	{
		String  replacePhoneStr = phoneStr;
		// Text of five characters or fewer is returned unchanged. Longer text keeps all but its
		// last five characters: "1234567890" gives "12345*****".
		if (phoneStr.length() > 5)
		{
			replacePhoneStr = phoneStr.substring(0, phoneStr.length() - 5) + "*****";
		}
		return replacePhoneStr;
	}
	
	public static String getMd5(String toEncryptString) {
		// The bytes come from the platform default charset.
		byte[] myStringBytes = toEncryptString.getBytes();

		byte[] md5bytes = md5.digest(myStringBytes);

		StringBuilder hexValue = new StringBuilder(40);
		for (int i = 0; i < md5bytes.length; i++) {
			int val = ((int) md5bytes[i]) & 0xff;
			// A value below 16 has a zero high nibble, and Integer.toHexString would give only one
			// digit for it. The extra 0 keeps each byte at two digits, so 10 becomes "0a" and the
			// digest always yields 32 lowercase hex characters.
			if (val >> 4 == 0) {
				hexValue.append("0");
				hexValue.append(Integer.toHexString(val));
			} else
				hexValue.append(Integer.toHexString(val));
		}

		return hexValue.toString();
	}
}
