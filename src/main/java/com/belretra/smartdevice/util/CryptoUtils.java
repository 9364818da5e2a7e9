/*
 * Provides an MD5 hex digest and a DES round trip. desEncrypt derives a key from the token's
 * bytes, encrypts in CBC mode with PKCS5 padding and a fixed IV, and hex-encodes the result;
 * desDecrypt reverses these steps through hexStringToBytes. Both DES methods return their input
 * unchanged when anything fails, so the return value alone does not show whether a call succeeded.
 */
package com.belretra.smartdevice.util;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密工具类
 * 
 */
@SuppressLint("TrulyRandom")
public class CryptoUtils {
	
	/**
	 * MD5加密
	 * 
	 * @param str
	 * @return
	 */
	public static String md5(String str) {
		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			digest = md.digest(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// ignore, cannot happen
		}
		// Each byte becomes two lowercase hex digits, so the digest is always 32 characters long;
		// for example, 0x0A is padded to 0a.
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			if ((b & 0xFF) < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(b & 0xFF));
		}
		return sb.toString();
	}
	
	/**
	 * 使用DES加密字符，失败时返回原文
	 * @param token
	 * @param password
	 * @return
	 */
	@SuppressLint("TrulyRandom")
	public static String desEncrypt(String token, String password) {
		SecretKey srckey = null;
		Cipher encipher = null;
		byte[] src = null;
		String cryptograph = password;
		
		// A null password returns null. Any other failure, such as a null token or one shorter
		// than the 8 bytes DESKeySpec needs, is caught below and leaves the plaintext as the
		// result.
		if(null == password) {
			return null;
		}else {
			try {
				//指定DES密钥
				DESKeySpec deskey = new DESKeySpec(token.getBytes());
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
				srckey = keyFactory.generateSecret(deskey);
				//指定DES 算法工作模式， 填充方式为pkcs5
				encipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
				encipher.init(Cipher.ENCRYPT_MODE, srckey, iv);
				
				src = password.getBytes();
				// PKCS5 pads to whole 8-byte blocks: 5 plaintext bytes give 8 cipher bytes and 16
				// hex digits, while 8 bytes give 16 cipher bytes and 32 digits.
				byte[] encrypt = encipher.doFinal(src);    	
				cryptograph = toHexString(encrypt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cryptograph;
    }
	
	/**
	 * byte 转 16进制String
	 * 
	 * @param data
	 * @return
	 */
    private static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();		
		for (int n = 0; data != null && n < data.length; n++) {
			String stmp = Integer.toHexString(data[n] & 0xFF);
			if (stmp.length() == 1) {
				sb.append('0');
			}
			sb.append(stmp);
		}
		return sb.toString().toUpperCase();
	}
    
    /**
     * DES解密，失败时返回原文
     * 
     * @param token
     * @param cryptograph
     * @return
     */
    public static String desDecrypt(String token, String cryptograph) {
		SecretKey srckey = null;
		Cipher decipher = null;
		byte[] src = null;
		String password = cryptograph;

		if (null == cryptograph) {
			return null;
		} else {
			try {
				//指定DES密钥
				DESKeySpec deskey = new DESKeySpec(token.getBytes());
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
				srckey = keyFactory.generateSecret(deskey);
				//指定DES 算法工作模式， PKCS5Padding是数据填充方式
				decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
				decipher.init(Cipher.DECRYPT_MODE, srckey, iv);

				src = hexStringToBytes(cryptograph.getBytes());  
				byte[] decrypted = decipher.doFinal(src);    	
				// new String and getBytes both use the platform default charset, so both ends need
				// the same charset for non-ASCII text.
				password= new String(decrypted);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return password;
	}
    
    /**
     * 16进制String 转 byte
     * 
     * @param b
     * @return
     */
    private static byte[] hexStringToBytes(byte[] b) {
		// An odd length throws, and desDecrypt catches this by returning the unchanged input. Each
		// pair is parsed in upper or lower case and then cast, so FF gives byte -1.
		if ((b.length % 2) != 0)
			throw new IllegalArgumentException();
		byte[] bytes = new byte[b.length / 2];
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			bytes[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return bytes;
	}
}
