/*
 * Signs web requests with HMAC-SHA1. sign builds a base string through buildBaseString
 * (upper-cased method, the encoded path, then the sorted key=value string encoded once more),
 * computes the MAC with the UTF-8 bytes of the key, and returns the digest as Base64. verify
 * strips "sig" from the caller's map, rewrites its values with encodeNonAlnum, re-signs and
 * compares. Every checked failure inside sign and urlEncode surfaces as a SignException with
 * ERROR_ENCODING.
 */
package com.ixvotec.game.messagebox.ui.webview.encode;

import com.ixvotec.game.messagebox.util.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * web接口签名工具类
 *
 */
public class UrlSigner {
	private static final String SIGN_TAG = "SnsSigCheck";
	private static final String CHARSET = "UTF-8";

	/**
	 * 进行urlEncode，使用UTF-8编码
	 * 
	 * @param content
	 * @return
	 */
	public static String urlEncode(String content) throws SignException {
		String ret = null;
		try {
			// URLEncoder writes a space as "+", and a literal "+" as "%2B", so this replace only
			// touches spaces.
			ret = URLEncoder.encode(content, CHARSET).replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new SignException(ErrorCodes.ERROR_ENCODING, e);
		}
        // URLEncoder leaves "*" as it is, so it is escaped here; "a b*" becomes "a+b*", then
        // "a%20b*", then "a%20b%2A".
        return ret.replace("*", "%2A");
	}

	/**
	 * 根据给定的请求使用给定的Key进行HmacSHA1签名.
	 * 签名结果为Base64字符串.
	 * 
	 * @param method
	 *            [GET或者POST]
	 * @param url
	 *            [目标串(url), 会经过urlEncode后用于签名]
	 * @param params
	 *            [url参数， 会经过排序再urlEncode与url组合成baseString]
	 * @param keyString
	 *            [key]
     *
	 * @return 签名
	 */
	public static String sign(String method, String url,
			HashMap<String, String> params, String keyString)
			throws SignException {
		try {
			// The key is built from the UTF-8 bytes of keyString, and mac.getAlgorithm gives it
			// the same algorithm name; a null keyString throws NullPointerException, which is not
			// wrapped.
			Mac mac = Mac.getInstance(HMAC_ALGORITHM);
			SecretKey key = new SecretKeySpec(keyString.getBytes(CHARSET),
					mac.getAlgorithm());
			mac.init(key);
			String baseString = buildBaseString(method, url, params);
			byte[] signBytes = mac.doFinal(baseString.getBytes(CHARSET));
			// The HMAC-SHA1 digest is 20 bytes before Base64 encoding.
			return new String(Base64Utils.encode(signBytes));
		} catch (NoSuchAlgorithmException e) {
			throw new SignException(ErrorCodes.ERROR_ENCODING, e);
		} catch (UnsupportedEncodingException e) {
			throw new SignException(ErrorCodes.ERROR_ENCODING, e);
		} catch (InvalidKeyException e) {
			throw new SignException(ErrorCodes.ERROR_ENCODING, e);
		}
	}

	/**
	 * 构造用于签名的BaseString， BaseString = POST|GET&uriEncode(url)& uriEncode(排序过的参数串)
	 * 
	 * @param method
	 *            [GET或者POST]
	 * @param url
	 *            [待签名的url]
	 * @param params
	 *            [url参数]
	 * @return BaseString
	 */
	public static String buildBaseString(String method, String url,
			HashMap<String, String> params) throws SignException {
		// 1.sort params by lexicographical ascending
		Object[] keys = params.keySet().toArray();
		// Sorting the keys makes the base string independent of HashMap iteration order, so both
		// sides sign the same text.
		Arrays.sort(keys);
		// 2. construct baseString
		StringBuilder baseString = new StringBuilder(128);
		// Upper-casing lets "get" and "GET" produce the same signature.
		baseString.append(method.toUpperCase()).append("&"). // 3. BaseString
																// =
																// POST|GET&
				append(urlEncode(url)).append("&"); // 4. BaseString =
													// POST|GET&
													// + urlEncode(url) + &

		// 5. build key=value string
		StringBuilder strArg = new StringBuilder();
		// Pairs are joined with "&" and no trailing separator; with no params the base string ends
		// in "&". For GET, path "/p" and {b=2, a=1} the result is "GET&%2Fp&a%3D1%26b%3D2".
		for (int i = 0; i < keys.length; i++) {
			String key = (String) keys[i];
			strArg.append(key).append("=").append(params.get(key));
			if (i != keys.length - 1) {
				strArg.append("&");
			}
		}

		// 6. 对带有value的参数字符串进行urlEncode编码，然后直接加到baseString后面，不再用+号相连
		baseString.append(urlEncode(strArg.toString()));
		return baseString.toString();
	}

	/**
	 * 签名校验，对参数中的sig进行验证
	 * 
	 * @param method
	 *            [GET或者POST]
	 * @param url
	 *            [待签名的url]
	 * @param params
	 *            [含sig的url参数]
	 * @param key
	 *            [key]
	 * @param signature
	 *            [待校验的签名]
	 * @return [true/false]
	 * @throws SignException
	 */
	public static boolean verify(String method, String url,
			HashMap<String, String> params, String key, String signature)
			throws SignException {
		// The caller's map is modified in place: "sig" is removed and every value is replaced by
		// its encoded form.
		params.remove("sig"); // 移除sig参数后再次签名
		encodeValues(params); // 对value值进行处理，除了英文和数字，其它的都进行url编码
		String signReserved = sign(method, url, params, key);
		
		// The strings are compared exactly; a null signature gives false.
		return signReserved.equals(signature);
	}
	
	/**
	 * 对参数的values进行处理，除了英文和数字，其它的都进行urlEncode
	 * 
	 * @param pairs
	 *            [参数键值对]
	 */
	public static void encodeValues(Map<String, String> pairs) {

		// Replacing the value of an existing key is not a structural change, so iterating and
		// putting at the same time does not throw.
		for (String key : pairs.keySet()) {
			String value = pairs.get(key);
			String encodeValue = encodeNonAlnum(value);
			pairs.put(key, encodeValue);

		}

	}

	/**
	 * 边遍历边编码
	 * <p>
	 * 把给定的参数进行处理，除了大小写英文字母(!*)和数字之外，其它的给进行编码
	 * 
	 * @param str
	 * @return 编码之后的字符串
	 */
	public static String encodeNonAlnum(String str) {
		StringBuffer sb = new StringBuffer(str);
		StringBuffer sb_out = new StringBuffer();
		// Digits, ASCII letters and ! * ( ) pass through unchanged; every other char is
		// byte-escaped one at a time.
		Pattern pattern = Pattern.compile("[0-9a-zA-Z!*\\(\\)]");
		Matcher matcher = null;
		for (int i = 0; i < sb.length(); i++) {
			String tmp = String.valueOf(sb.charAt(i));

			matcher = pattern.matcher(tmp);
			if (!matcher.find()) {
				tmp = encodeChar(tmp);
			}
			sb_out.append(tmp);
		}
		return sb_out.toString();
	}

	/**
	 * 对给定的字符串按字节进行编码
	 * <p>
	 * 比如对于ascii值为0x12的字符，返回%12
	 * 
	 * @param str
	 * @return 编码之后的字符串
	 */
	private static String encodeChar(String str) {
		// The bytes come from the platform default charset. For example, byte 0x0A becomes hex
		// "a", is padded to "0a", and is upper-cased to "%0A".
		byte[] input = str.getBytes();

		String resultStr = "";
		for (int i = 0; i < input.length; i++) {
			String temp = Integer.toHexString((input[i] & 0x000000FF));
			if (temp.length() == 1) {
				temp = "0" + temp;
			}

			resultStr += "%" + temp;
			resultStr = resultStr.toUpperCase();
		}
		return resultStr;
	}

	private static final String HMAC_ALGORITHM = "HmacSHA1";
}
