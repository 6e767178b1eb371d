package cn.jiguang.verifysdk.operator.auth.net;

import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.verifysdk.util.ReflectCipher;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	private static final String transformation = new String(Base64.decode(
			NPStringFog.decode(""), Base64.NO_WRAP));
	private static byte[] iv = "0000000000000000".getBytes();

	/**
	 * 由UUID生成随机密钥
	 *
	 * @return Key in string of at most length 16
	 */
	public static String generateKey(String _input) {
		String key = "";
		try {
			String uuidString = UUID.randomUUID().toString();

			if (!TextUtils.isEmpty(uuidString)) {
				key = uuidString.replace(NPStringFog.decode(""), "");
				if (key.length() >= 16) {
					key = key.substring(0, 16);
				}
			}
		} catch (Throwable e) {
			String err = NPStringFog.decode("") + e.getMessage();
			VerifyLog.notice(NPStringFog.decode(""), err);
		}
		return key;
	}

	/**
	 * 从十六进制（hex）格式的密文中解出明文
	 *
	 * @param encryptedData
	 *            十六进制格式的密文
	 * @param keyInStr
	 *            解密密钥
	 * @return String 明文
	 */
	public static String decrypt(String encryptedData, String keyInStr) {
		try {
			Object ivSpec;
			ivSpec = ReflectCipher.newKeySpec(iv);

			SecretKeySpec skeySpec = new SecretKeySpec(keyInStr.getBytes(),
					NPStringFog.decode(""));
			Object cipher = ReflectCipher.createCipher(transformation);
			ReflectCipher.initCipherWithParams(cipher, Cipher.DECRYPT_MODE,
					skeySpec, ivSpec);
			byte[] original = ReflectCipher.doCipherFinal(cipher,
					HexUtils.hexToBytes(encryptedData));
			return new String(original);
		} catch (Throwable e) {
			String err = NPStringFog.decode("")
					+ e.getMessage();
			VerifyLog.notice(NPStringFog.decode(""), err);
		}
		return null;

	}

	/**
	 * 加密字符串，并转换成十六进制（hex）格式
	 *
	 * @param input
	 *            明文
	 * @param keyInStr
	 *            加密密钥
	 * @return String 十六进制格式的密文
	 */
	public static String encrypt(String input, String keyInStr) {
		try {

			Object ivSpec;
			ivSpec = ReflectCipher.newKeySpec(iv);

			SecretKeySpec skeySpec = new SecretKeySpec(keyInStr.getBytes(),
					NPStringFog.decode(""));
			Object cipher = ReflectCipher.createCipher(transformation);
			byte[] plainText = input.getBytes(NPStringFog.decode(""));
			ReflectCipher.initCipherWithParams(cipher, Cipher.ENCRYPT_MODE,
					skeySpec, ivSpec);
			byte[] encrypt = ReflectCipher.doCipherFinal(cipher, plainText);
			return HexUtils.toHexString(encrypt);
		} catch (Throwable e) {
			String err = NPStringFog.decode("")
					+ e.getMessage();
			VerifyLog.notice(NPStringFog.decode(""), err);
		}
		return null;
	}
}
