package alnolin.lib.onecode.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 字符类工具
 */
public class StringUtils {

	private static final String CHARSET_UTF8 = "UTF-8";
	private static final String ALGORITHM_RSA = "RSA";
	private static final String SIGNATURE_ALGORITHM_SHA1_RSA = "SHA1WithRSA";

	/**
	 * URL编码：利用java.net.URLEncoder.encode()函数来进行编码
	 * 
	 * URL编码表示为：对Java中String字符串利用UTF-8来对非US-ASCII字符进行编码之后，然后通常会以百分号‘%’开头，加上该字符相应字节值的十六进制形式来变换表示。 例如“?”在编码之后使用“%3F”表示。
	 * 
	 * URL编码与解码的对象或者说结果单位都是字节。(字节集合)
	 * 
	 * @param data
	 * @return
	 */
	public static String urlEncode(String data) {
		// Empty input (by isEmpty) gives "" rather than null. If encoding fails, the input comes
		// back unencoded.
		if (isNotEmpty(data)) {
			try {
				data = java.net.URLEncoder.encode(data, CHARSET_UTF8);
			} catch (UnsupportedEncodingException e) {
			}
		} else {
			data = "";
		}
		return data;
	}

	/**
	 * URL解码：利用java.net.URLDecoder.decode()函数进行解码
	 * 
	 * URL解码与编码刚好相反，它是利用UTF-8的编码原理来将类似“%3F”此类字符串转回在ASCII码表中对应字符“?”。
	 * 
	 * 该转码为UTF-8转码。对于汉字的转码转化为UTF-8的字节之后利用十六进制来表示。“走起”被转码之后就是 “%E8%B5%B0%E8%B5%B7”
	 * 
	 * @param data
	 * @return
	 */
	public static String urlDecode(String data) {
		if (isNotEmpty(data)) {
			try {
				data = java.net.URLDecoder.decode(data, CHARSET_UTF8);
			} catch (UnsupportedEncodingException e) {
			}
		} else {
			data = "";
		}
		return data;
	}

	/**
	 * URL解码：利用java.net.URLDecoder.decode()函数进行解码
	 * 
	 * 使用平台默认字符集，不检查空值
	 * 
	 * @param str
	 * @return
	 */
	public static String urlDecodeUnchecked(String str) {
		// There is no empty check and it uses the platform default charset, so results can differ
		// from urlDecode for non-ASCII input.
		return java.net.URLDecoder.decode(str);
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(Object str) {
		// Counts as empty: null, a zero-length or whitespace-only toString(), and the literal text
		// "None". Every helper here that calls isNotEmpty inherits this rule.
		return ((str == null) || (str.toString().length() == 0) || ("None".equals(str.toString())) || (str.toString().trim().length() == 0));
	}

	/**
	 * 判断字符串是否不为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotEmpty(Object str) {
		return (!isEmpty(str));
	}

	/**
	 * 比较非空字符串
	 * 
	 * @param one
	 * @param two
	 * @return
	 */
	public static boolean isEqualNonEmpty(String one, String two) {
		return (isNotEmpty(one) && isNotEmpty(two) && one.equals(two));
	}

	/**
	 * 转换位 int
	 * 
	 * @param str
	 * @return
	 */
	public static int parseInt(String str) {
		// -1 is returned for empty or unparseable input, so callers cannot tell it apart from a
		// real "-1".
		int value = -1;
		if (isNotEmpty(str)) {
			try {
				value = Integer.parseInt(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 转换位 double
	 * 
	 * @param str
	 * @return
	 */
	public static double parseDouble(String str) {
		double value = -1;
		if (isNotEmpty(str)) {
			try {
				value = Double.parseDouble(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 转换位 float
	 * 
	 * @param str
	 * @return
	 */
	public static float parseFloat(String str) {
		float value = -1;
		if (isNotEmpty(str)) {
			try {
				value = Float.parseFloat(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 去掉后面的时间
	 * 
	 * @param value
	 * @return
	 */
	public static String trimTimeSuffix(String value) {
		String result = value;
		if (result != null) {
			// "> 0" leaves a string that starts with "00:00:00" untouched. replaceAll removes the
			// text but keeps the separator before it, so "yyyy-MM-dd 00:00:00" becomes "yyyy-MM-dd
			// " with a trailing space.
			if (result.indexOf("00:00:00") > 0) {
				result = result.replaceAll("00:00:00", "");
			} else if (result.indexOf(":00") == 16) {
				result = result.substring(0, 16);
			}
		}
		return result;
	}

	/**
	 * 判断是否是文件Url
	 * 
	 * @param fileUrl
	 * @return
	 */
	public static boolean isFileUrl(Object fileUrl) {
		return (isNotEmpty(fileUrl) && (fileUrl.toString().toLowerCase().startsWith("file://")));
	}

	/**
	 * 判断是否是网络Url
	 * 
	 * @param imageUrl
	 * @return
	 */
	public static boolean isHttpUrl(Object imageUrl) {
		return (isNotEmpty(imageUrl) && (imageUrl.toString().toLowerCase().startsWith("http://") || imageUrl.toString().toLowerCase().startsWith("https://")));
	}

	/**
	 * 判断字符串前缀
	 * 
	 * @param str
	 * @param prefix
	 * @return
	 */
	public static boolean startsWithPrefix(Object str, String prefix) {
		return (isNotEmpty(str) && isNotEmpty(prefix) && str.toString().startsWith(prefix));
	}

	/**
	 * 判断电话号码
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isPhoneNumber(Object phoneNumber) {
		// Only the length (11) and the two-character prefix are checked.
		boolean normal = isNotEmpty(phoneNumber) && (phoneNumber.toString().length() == 11);
		boolean ret = normal;
		if (normal) {
			ret = false;
			if (startsWithPrefix(phoneNumber, "13") || startsWithPrefix(phoneNumber, "14") || startsWithPrefix(phoneNumber, "15") || startsWithPrefix(phoneNumber, "17") || startsWithPrefix(phoneNumber, "18")) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 普通32位MD5加密
	 * 
	 * @param sourcecode
	 * @return
	 */
	public static String md5(String sourcecode) {
		String md5code = sourcecode;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so hashes of non-ASCII text depend on
			// it.
			md5.update(sourcecode.getBytes());
			byte b[] = md5.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// This maps the signed byte to 0..255 and pads to two hex digits: byte -1 gives
				// "ff", byte 10 gives "0a". The result is 32 uppercase hex characters.
				if (i < 0) {
					i += 256;
				}
				if (i < 16) buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			md5code = buf.toString().toUpperCase();
		} catch (NoSuchAlgorithmException e) {
		}
		return md5code;
	}

	/**
	 * 构建Url
	 * 
	 * @param requestUrl
	 * @param paramsMap
	 * @return
	 */
	public static String buildUrl(String requestUrl, Map<String, Object> paramsMap) {
		// Each pair is prefixed with "&", and the first "&" is then turned into "?" (kept when
		// requestUrl already has a query) or dropped. For example, "u" with {a=1} gives "u?a=1"
		// and "u?b=2" gives "u?b=2&a=1". Null values are skipped and keys are not encoded. If
		// every value is null, the result is requestUrl plus a lone "?" or "&".
		if (paramsMap != null && paramsMap.size() > 0) {
			StringBuffer params = new StringBuffer();
			for (String key : paramsMap.keySet()) {
				Object obj = paramsMap.get(key);
				if (obj != null) {
					String paramValue = obj.toString();
					params.append("&" + key + "=" + StringUtils.urlEncode(paramValue));
				}
			}
			if (isNotEmpty(requestUrl)) {
				requestUrl = requestUrl + params.replace(0, 1, requestUrl.contains("?") ? "&" : "?");
			} else {
				requestUrl = params.replace(0, 1, "").toString();
			}
		}
		return requestUrl;
	}

	public static String getFilePathFromUri(Uri uri, Activity activity) {
		@SuppressWarnings("deprecation")
		Cursor cursor = activity.managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		int columnIndex = cursor != null ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
		if (columnIndex < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(columnIndex);
	}

	/**
	 * 分析URL中的参数
	 * 
	 * @param url
	 * @return
	 */
	public static Map<String, String> parseQueryParams(String url) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// This strips everything through the first "?" and any trailing "#fragment": "p?x=1#f"
		// gives "x=1". Without a "?", the whole string is parsed as the query.
		url = url.replaceAll("(^[^\\?]*\\?)|(#[^#]*$)", "");
		String[] args = url.split("&");
		for (String arg : args) {
			String[] keyValuePair = arg.split("=", 2);
			// Only the first "=" splits the pair, so "k=a==" keeps "a==" as the value. Duplicate
			// keys keep the last value, and only values are URL-decoded.
			if (keyValuePair.length < 1) {
				continue;
			}
			String key = keyValuePair[0];
			String value = keyValuePair.length >= 2 ? keyValuePair[1] : "";
			params.put(key, urlDecode(value));
		}
		return params;
	}

	/**
	 * 得到Query参数，返回QueryName的值 如：Query：name=张三&age=18&sex=Male 则假设得到name应该返回张三
	 * 
	 * @param query
	 * @param queryName
	 * @return
	 */
	public static String getQueryParam(String query, String queryName) {
		Map<String, String> queryMap = parseQueryParams(query);
		if (queryMap.containsKey(queryName)) {
			query = queryMap.get(queryName);
		} else {
			query = "";
		}
		return query;
	}

	public static String gzipCompress(String jsonString) {
		try {
			if (!isEmpty(jsonString)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(out);
				// Input is encoded with the default charset. ISO-8859-1 maps each compressed byte
				// to exactly one char, so getBytes("ISO-8859-1") restores the gzip bytes.
				gzip.write(jsonString.getBytes());
				gzip.close();
				jsonString = out.toString("ISO-8859-1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * 对参数进行签名
	 * 
	 * @param plainText
	 * @param privateKey
	 *            Base64编码的PKCS8私钥
	 * @return
	 */
	public static String rsaSign(String plainText, String privateKey) {
		// Any failure (bad key, decoding, algorithm) is printed and "" is returned.
		String result = "";
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
			PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature.getInstance(SIGNATURE_ALGORITHM_SHA1_RSA);
			signature.initSign(priKey);
			signature.update(plainText.getBytes(CHARSET_UTF8));
			byte[] signed = signature.sign();
			result = Base64Codec.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatTime(long timestampMs, String pattern) {
		SimpleDateFormat fm = new SimpleDateFormat(pattern);
		// A timestamp of zero or less formats the current time instead.
		if (timestampMs > 0) {
			return fm.format(new Date(timestampMs));
		} else {
			return fm.format(new Date(System.currentTimeMillis()));
		}
	}
}
