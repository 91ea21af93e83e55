/*
 * Checks the format of 15- or 18-character identity numbers and whether a name is written in
 * Chinese characters. isValidIdCard first checks the length and that every character is a digit,
 * summing weighted digits as it goes. It then looks up the two-digit region prefix in
 * PROVINCE_NAMES and checks the ranges of the birth year, month and day. For 18 characters it also
 * compares the last character with CHECK_CODES[sum % 11]. The static block fills PROVINCE_NAMES
 * when the class loads, before any call can read it.
 */
package com.s1.lib.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class IdCardUtil {
	//省名称
	static final Map<Integer, String> PROVINCE_NAMES = new HashMap<Integer, String>();
	
	//身份证校验码的mapping数组
	static final int[] CHECK_CODES = new int[] { 49, 48, 88, 57, 56, 55, 54, 53, 52, 51, 50 };
	
	//身份证号码计算权重
	static final int[] CHECK_WEIGHTS = new int[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,  10, 5, 8, 4, 2 };
	
	/**
	 * 当前年份的最后两位数字
	 * 
	 * @return
	 */
	private static int currentYearTwoDigits() {
		// Drops the first two characters of the year string, so a four-digit year yields its last
		// two digits as an int, and a leading zero is lost ("05" parses to 5).
		GregorianCalendar c = new GregorianCalendar();
		String year = String.valueOf(c.get(Calendar.YEAR)).substring(2);
		return Integer.parseInt(year);
	}

	/**
	 * 验证身份证号码合法性
	 * @param id 身份证号
	 * 
	 * @return
	 */
	public static boolean isValidIdCard(String id) {
		
		
		//15或18个字符，最后一位可为x
		if (id == null || !(id.length() == 15 || id.length() == 18)) {
			return false;
		}
		
		//全部大写
		char[] chars = id.toUpperCase().toCharArray();
		// Only positions before the last are weighted, so an 18-character id uses all 17 weights
		// and a 15-character one uses the first 14; a sum of 100 gives 100 % 11 = 1 and selects
		// CHECK_CODES[1] for the final comparison.
		int sum = 0;
		
		// 校验数字
		for (int i = 0; i < chars.length; i++) {
			// After toUpperCase, an x of either case is accepted only as the last character;
			// anywhere else it fails the digit test below.
			if (i == chars.length - 1 && chars[i] == 'X') {
				continue;
			}
			
			if (chars[i] < '0' || chars[i] > '9') {// 0【48】-9【57】
				return false;
			}
			
			// 求和
			if (i < chars.length - 1) {
				sum += (chars[i] - '0') * CHECK_WEIGHTS[i]; // 2【50】-'0'【48】=2
			}
		}
		
		// 验证省份
		if (!PROVINCE_NAMES.containsKey(Integer.parseInt(id.substring(0, 2)))) {
			// Reached when the first two digits, such as 99, are not a key of PROVINCE_NAMES; the
			// parseInt above cannot throw because the loop already proved those characters are
			// digits.
			return false;
		}
		
		// 验证出生年份
		int year = Integer.parseInt((id.length() == 15 ? "19" + id.substring(6, 8) : id.substring(6, 10)));
		if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) {
			return false;
		}
		
		// 验证月份
		int month = Integer.parseInt((id.length() == 15 ? id.substring(8, 10) : id.substring(10, 12)));
		// Month comes from positions 8-9 (15 characters) or 10-11 (18 characters) and must be 1 to
		// 12.
		if (month <= 0 || month > 12) {
			return false;
		}
		
		// 验证日子
		int date = Integer.parseInt((id.length() == 15 ? id.substring(10, 12) : id.substring(12, 14)));
		// Day comes from positions 10-11 or 12-13 and is accepted in 1 to 31 for every month.
		if (date <= 0 || date > 31) {
			return false;
		}
		
		// 校验码
		return id.length() == 15 || chars[chars.length - 1] == CHECK_CODES[sum % 11];
	}
	
	/**
	 *  验证真实姓名是否合法
	 * @param name 姓名
	 * @return
	 */
	public static boolean isValidChineseName(String name)
	{
		// Pattern.matches requires the whole name to match, so it must be 2 to 5 characters, each
		// in the range from 一 to U+9FA5.
		return Pattern.matches("^[一-\u9fa5]{2,5}", name);
	}
	static {
		PROVINCE_NAMES.put(11, "北京");
		PROVINCE_NAMES.put(12, "天津");
		PROVINCE_NAMES.put(13, "河北");
		PROVINCE_NAMES.put(14, "山西");
		PROVINCE_NAMES.put(15, "内蒙古");

		PROVINCE_NAMES.put(21, "辽宁");
		PROVINCE_NAMES.put(22, "吉林");
		PROVINCE_NAMES.put(23, "黑龙江");

		PROVINCE_NAMES.put(31, "上海");
		PROVINCE_NAMES.put(32, "江苏");

		PROVINCE_NAMES.put(33, "浙江");
		PROVINCE_NAMES.put(34, "安徽");
		PROVINCE_NAMES.put(35, "福建");
		PROVINCE_NAMES.put(36, "江西");
		PROVINCE_NAMES.put(37, "山东");

		PROVINCE_NAMES.put(41, "河南");
		PROVINCE_NAMES.put(42, "湖北");
		PROVINCE_NAMES.put(43, "湖南");
		PROVINCE_NAMES.put(44, "广东");
		PROVINCE_NAMES.put(45, "广西");
		PROVINCE_NAMES.put(46, "海南");

		PROVINCE_NAMES.put(50, "重庆");
		PROVINCE_NAMES.put(51, "四川");
		PROVINCE_NAMES.put(52, "贵州");
		PROVINCE_NAMES.put(53, "云南");
		PROVINCE_NAMES.put(54, "西藏");

		PROVINCE_NAMES.put(61, "陕西");
		PROVINCE_NAMES.put(62, "甘肃");
		PROVINCE_NAMES.put(63, "青海");
		PROVINCE_NAMES.put(64, "宁夏");
		PROVINCE_NAMES.put(65, "新疆");

		PROVINCE_NAMES.put(71, "台湾");

		PROVINCE_NAMES.put(81, "香港");
		PROVINCE_NAMES.put(82, "澳门");

	}
}
