/*
 * Computes the MD5 digest of a file by reading it in 1 KB chunks and returns it as lowercase hex;
 * any exception yields null.
 */
package com.ixvotec.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

	/**
	 * 获取文件的MD5值
	 * @param filePath 文件的路径
	 * @return 32位MD5值(16进制)
	 */
	public static String md5OfFile(String filePath) {

		String value=null;
		InputStream inputStream=null;
		try {
			inputStream=new FileInputStream(filePath);
			byte[] buffer=new byte[1024];
			MessageDigest md5=MessageDigest.getInstance("MD5");
			int num=0;
			// read returns -1 at end of file, which ends the loop; zero-length reads are skipped.
			while(num!=-1){
				num=inputStream.read(buffer);
				if(num>0){
					md5.update(buffer, 0, num);
				}
			}

			value=toHex(md5.digest());
		} catch (Exception e) {
			value=null;
		}
		finally{
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}

		return value;

	}

	/**
	 * 二进制数据转为十六进制格式的字符串
	 */
	private static String toHex(byte[] bytes) {

		String value="";
		for(int i=0;i<bytes.length;i++){
			// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 but keeps
			// a leading zero: byte 0x0A gives 266, then "10a", then "0a".
			value+=Integer.toString((bytes[i]&0x00FF)+0x100,16).substring(1);
		}
		
		return value.toLowerCase();

	}
	
	

}
