package com.ixvotec.game.messagebox.ui.webview.encode;

import android.content.Context;

import com.ixvotec.game.messagebox.system.DeviceInfo;
import com.ixvotec.game.messagebox.ui.webview.util.WebParamUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * url Encoder实现。
 *
 */
public class SecretEncoder {

	
	private static final String UUID_KEY = "uuid";
	private static final String TAG = "UrlEncoder";
	private static String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * 签名生成api，使用path的时候，不要求包含get的参数,可以写path?uuid=XXX&s=SSSSS，这个形式的path。
	 * 	encoder会将path尝试按照“?”进行分割。如果找不到path，则返回null
	 * @param context
	 * @param url ,不包含以下列出的参数.以 http:// 或者 https:// 开头, 例如 https://www.abc.com/index.php?u=1
	 * @param needUuid 是否需要传递uuid。
	 * @return
	 */
	public static String signUrl(Context context,  String url, boolean needUuid) {

		String prefix = "";
		String requestUrl = url;	
		if (url.startsWith("http://")) {
			prefix = "http://";
			requestUrl = url.substring(7);
		} else if (url.startsWith("https://")) {
			prefix = "https://";
			requestUrl = url.substring(8);
		}
		int firstSlash = requestUrl.indexOf("/");
		int paramStart = requestUrl.indexOf("?");
		if (paramStart == -1) {
			paramStart = requestUrl.length();
		}
		// Returns null when there is no "/" or the first "/" comes after "?", e.g. "a.com?x=/y".
		if (firstSlash == -1 || firstSlash >= paramStart) {
			return null;
		}
		String requestAdd = prefix + requestUrl.substring(0, firstSlash);
		String path = requestUrl.substring(firstSlash, paramStart);
		// Math.min keeps the start in range when there is no "?"; the query is then "" and split
		// yields [""], which the loop skips.
		String paramString = requestUrl.substring(Math.min(paramStart+1, requestUrl.length()));
		HashMap<String, String> paramMaps = new HashMap<String, String>();
		String[] params = paramString.split("&");
		for (String param: params) {
			// Limit 2 keeps everything after the first "=", so "a=b=c" maps a to "b=c" and "a=" is
			// kept with an empty value; a pair without "=" is skipped.
			String[] keyValues = param.split("=", 2);
			if (keyValues.length != 2) {
				continue;
			} else {
				paramMaps.put(keyValues[0], keyValues[1]);
			}
		}
		return buildSignedUrl(context, requestAdd, path, paramMaps, needUuid);
	}
	/**
	 * 根据request请求生成签名
	 * 
	 * @param requestUrl
	 *            ,协议和主机部分, 例如 https://www.abc.com
	 * @param path
	 *            ,请求路径
	 * @param paraMap
	 *            ,get参数
	 * @param needUuid
	 *            ,是否需要添加 uuid 参数
	 * @return
	 */
	public static String buildSignedUrl(Context context, String requestUrl,
			String path, HashMap<String, String> paraMap,
			boolean needUuid) {

		// This aliases the caller's map, so adding uuid below also changes the caller's map.
		HashMap<String, String> _paraMap = paraMap;

        // new 字符串做前缀
		StringBuffer realUrl = new StringBuffer();
		realUrl.append(requestUrl);

		StringBuffer paramsReqUrl = new StringBuffer();
		paramsReqUrl.append(path);
        // 拼接路径并加上?
		realUrl.append(paramsReqUrl.toString()).append("?");

		if (_paraMap == null) {
			_paraMap = new HashMap<String, String>();
		}



		if (needUuid) {
			_paraMap.put(UUID_KEY, DeviceInfo.getAndroidId(context));
		}

		// 对get的参数进行url编码
		HashMap<String, String> encodeParaMap = encodeParams(_paraMap);

		String signed = "";
		try {
			signed = UrlSigner.sign("GET", paramsReqUrl.toString(),
					encodeParaMap, SIGN_KEY);
		} catch (SignException e) {

			e.printStackTrace();

			return null;
		}

		try {
			// The Base64 output may hold "+", "/" or "=", so it is encoded to survive as a query
			// value.
			signed = URLEncoder.encode(signed, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Pairs, encoded as signed, follow HashMap order; this does not affect the signature,
		// because sign sorts the keys.
		for (Entry<String, String> e : encodeParaMap.entrySet()) {
			realUrl.append(e.getKey() + "=" + e.getValue() + "&");
		}

		// 如果参数不为空，末尾已经有&
		if (_paraMap.size() > 0) {
			realUrl.append("sign=");
		} else { // 否则加&

			realUrl.append("&sign=");
		}

		realUrl.append(signed);

		return realUrl.toString();
	}
	
	/**
	 * 签名生成api，使用path的时候，不要求包含get的参数,可以写path?uuid=XXX&s=SSSSS，这个形式的path。
	 * 	encoder会将path尝试按照“?”进行分割。如果找不到path，则返回null
	 * @param context
	 * @param url ,不包含以下列出的参数.以 http:// 或者 https:// 开头, 例如 https://www.abc.com/index.php?u=1
	 * @return
	 */
	public static String signUrlSimple(Context context,  String url) {

		String prefix = "";
		String requestUrl = url;	
		if (url.startsWith("http://")) {
			prefix = "http://";
			requestUrl = url.substring(7);
		} else if (url.startsWith("https://")) {
			prefix = "https://";
			requestUrl = url.substring(8);
		}
		int firstSlash = requestUrl.indexOf("/");
		int paramStart = requestUrl.indexOf("?");
		if (paramStart == -1) {
			paramStart = requestUrl.length();
		}
		if (firstSlash == -1 || firstSlash >= paramStart) {
			return null;
		}
		String requestAdd = prefix + requestUrl.substring(0, firstSlash);
		String path = requestUrl.substring(firstSlash, paramStart);
		String paramString = requestUrl.substring(Math.min(paramStart+1, requestUrl.length()));
		HashMap<String, String> paramMaps = new HashMap<String, String>();
		String[] params = paramString.split("&");

		
		for (String param: params) {
			// Limit 2 keeps everything after the first "=", so "a=b=c" maps a to "b=c" and "a=" is
			// kept with an empty value; a pair without "=" is skipped.
			String[] keyValues = param.split("=",2);
			if (keyValues.length != 2) {
				continue;
			} else {
				try{
					paramMaps.put(keyValues[0], keyValues[1]);
				}catch( Exception exception  ){
					exception.printStackTrace();
				}
			}
		}
		return buildSignedUrlFromMap(context, path, requestAdd, paramMaps);
	}
	
	/**
	 * 根据request请求生成签名
	 * 
	 * @param path
	 *            ,请求路径
	 * @param requestUrl
	 *            ,协议和主机部分, 例如 https://www.abc.com
	 * @param paraMap
	 *            ,get参数
	 * @return
	 */
	public static String buildSignedUrlFromMap(Context context, String path,
			String requestUrl, HashMap<String, String> paraMap) {

		HashMap<String, String> _paraMap = paraMap;

        // new 字符串做前缀
		StringBuffer realUrl = new StringBuffer();
		realUrl.append(requestUrl);

		StringBuffer paramsReqUrl = new StringBuffer();
		paramsReqUrl.append(path);
        // 拼接路径并加上?
		realUrl.append(paramsReqUrl.toString()).append("?");

		if (_paraMap == null) {
			_paraMap = new HashMap<String, String>();
		}


		// Common params are added before encoding, so the signature covers them too.
		_paraMap = WebParamUtils.addCommonParams(context, _paraMap);
		// 对get的参数进行url编码
		HashMap<String, String> encodeParaMap = encodeParams(_paraMap);

		String signed = "";
		try {			
			signed = UrlSigner.sign("GET", paramsReqUrl.toString(),
					encodeParaMap, SIGN_KEY);
		} catch (SignException e) {
			
			e.printStackTrace();

			return null;
		}
		
		try {
			signed = URLEncoder.encode(signed, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// As in buildSignedUrl, the query here is built from the encoded map.
		_paraMap = WebParamUtils.buildUrlParams(context, encodeParaMap);		

		for (Entry<String, String> e : _paraMap.entrySet()) {
			realUrl.append(e.getKey() + "=" + e.getValue() + "&");
		}

		// 如果参数不为空，末尾已经有&
		if (_paraMap.size() > 0) {
			realUrl.append("sign=");
		} else { // 否则加&

			realUrl.append("&sign=");
		}

		realUrl.append(signed);
		
		return realUrl.toString();
	}

	/**
	 * 对参数的键和值进行url编码
	 * 
	 * @param params
	 * @return
	 */
	private static HashMap<String, String> encodeParams(
			HashMap<String, String> params) {

		HashMap<String, String> ret = new HashMap<String, String>();

		Iterator<Entry<String, String>> i = params.entrySet().iterator();

		while (i.hasNext()) {
			Map.Entry<String, String> entry = i.next();
			String key = entry.getKey();
			String val = entry.getValue();

			try {
				key = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				// Every Java platform must support UTF-8, so this fallback does not run in
				// practice.
				key ="";
			}

			// java的urlencode是把空格编码成+
			key = key.replaceAll("\\+", "%20");

			try {
				val = URLEncoder.encode(val, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				val ="";
			}
			val = val.replaceAll("\\+", "%20");

			ret.put(key, val);
		}
		return ret;
	}

}
