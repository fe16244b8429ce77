/*
 * Builds a device identifier and reads a few device properties. getDeviceId joins the Wi-Fi MAC
 * address with the telephony device ID and hashes them into a 20-character hex string.
 * getMacAddress first uses a one-line file on external storage. Only when that file is missing or
 * malformed does it poll WifiManager with growing delays, briefly switching Wi-Fi on if it was
 * off. A valid result is written back to the file so later calls skip the polling. The other
 * public methods are independent lookups of orientation, locale and operator name.
 */
package com.nhncorp.ixrorio.android.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceInfoUtil {

	private static final String TAG = "DeviceInfoUtil";
	private static final String TAG_HSP = "HSP > ";
	
	private static final String DEVICE_INFO_FILE = "device_info.mhg";
	private static final String PATH_IXRORIO = "/Ixrorio/";
	
	/**
	 * Whole-string pattern for six hex pairs split by '.', ':' or '-', e.g. "0a:1B:2c:3D:4e:5F";
	 * the separators may differ from pair to pair, and any letter case passes.
	 */
	private static final String MAC_ADDRESS_REG_EXPRESSION = "[0-9a-fA-F]{2}[.:-][0-9a-fA-F]{2}[.:-][0-9a-fA-F]{2}[.:-][0-9a-fA-F]{2}[.:-][0-9a-fA-F]{2}[.:-][0-9a-fA-F]{2}";
	
	/**
	 * Base delay for MAC polling; each attempt sleeps count times this, where count is 1, 2, 4, 8,
	 * 16 or 32.
	 */
	private final static int RETRY_INIT_MILLI_SEC = 100;

	/**
	 * @brief Device ID를 구한다.
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String strUdid = null, strMacAddress = null;
		// Returned when either part is missing, including when getUdid or getMacAddress throws.
		String strDeviceId = "FAIL";
		try {
			strUdid = getUdid(context);
			strMacAddress = getMacAddress(context);
		} catch (Exception e) {
			Log.e(TAG, TAG_HSP + "Fail to get Device ID.");
		}

		// getUdid turns a null ID into an empty string, so a null MAC address or an exception is
		// what leads to "FAIL". An empty UDID still yields a hash of the MAC alone.
		if (strUdid == null || strMacAddress == null) {
			return strDeviceId;
		}

		// The MAC comes first, then the UDID, encoded with the platform default charset by
		// getBytes. Changing either the order or the charset changes every resulting ID.
		byte[] plain = (strMacAddress + strUdid).getBytes();
		strDeviceId = hashByteArrayTo20Chars(plain);

		Log.d(TAG, TAG_HSP + "Encrypted String : " + strDeviceId);

		return strDeviceId;
	}

	/**
	 * @brief Device의 uuid를 구한다.
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static String getUdid(Context context) throws Exception {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Any exception here, such as a missing phone-state permission, propagates to getDeviceId,
		// which then returns "FAIL".
		String uuid = telManager.getDeviceId();
		if (uuid == null) {
			uuid = "";
		}
		return uuid;
	}

	/**
	 * @brief WIFI가 켜있는 경우면 MAC Address를 리턴하고, 아닌 경우는 WIFI를 잠깐 켜서 MAC Address를 얻는다.
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static String getMacAddress(Context context) throws Exception {
		boolean isNeedReset = false;
		// The cache is read from the same external-storage path that writeToFile builds, so both
		// must change together.
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String macAddressFile = sdPath + PATH_IXRORIO + DEVICE_INFO_FILE;
		String macAddress = null;

		if (existFile(macAddressFile)) {
			Log.d(TAG, TAG_HSP + "Device info file exists.");
			macAddress = getStringFromFile(macAddressFile);
		}

		if (macAddress != null) {
			Log.d(TAG, TAG_HSP + "file String = " + macAddress);
			// Only the first line of the file is read, and it must match the pattern exactly; a
			// trailing space or extra text forces a fresh lookup.
			if (macAddress.matches(MAC_ADDRESS_REG_EXPRESSION) == false) {
				Log.d(TAG, TAG_HSP + "Device info file has wrong string.");
			} else {
				Log.d(TAG, TAG_HSP + "Return Correct Device info file.");
				return macAddress;
			}
		} else {
			Log.d(TAG, TAG_HSP + "Device info file error.");
		}
		
		Log.d(TAG, TAG_HSP + "Correct device info file not exists.");

		// At most six attempts. The sleeps are 100, 200, 400, 800, 1600 and 3200 ms, including
		// after the last failed attempt, so the calling thread can block for up to 6.3 s.
		for (int count = 1; count <= 32; count *= 2) {
			try {
				macAddress = getMacAddrByWifiManager(context);
				if (macAddress != null && macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)) {
					// A write failure is only logged; the valid address is still returned.
					saveMacAddressToFile(macAddress);
					
					if (isNeedReset) {
						setWifiMode(context, false);
						// Cleared so the cleanup after the loop does not switch Wi-Fi off a second
						// time.
						isNeedReset = false;
					}
					
					break;
				}
				// wifi가 켜져있지 않은 경우만 WIFI를 켠다, 한번만 테스트 해본다.
				try {
					// Decided only after the first failed read. If Wi-Fi was off, it is switched
					// on and marked for switching off later. If it was already on, waiting is not
					// expected to help, so polling stops.
					if (count == 1 && isWifiOn(context) == false) {
						isNeedReset = true;
						setWifiMode(context, true);
					} else if (count == 1 && isWifiOn(context) == true) {
						Log.e(TAG, TAG_HSP + "Fail to get MAC Address cause of unknown error.");
						break;
					}

					// Gives the Wi-Fi service time to start before the next read.
					Thread.sleep(count * RETRY_INIT_MILLI_SEC);
					
				} catch (InterruptedException ignore) {
					Log.e(TAG, TAG_HSP + "Fail to retry to get MAC Address.");
					break;
				} catch (Exception ignore) {
					Log.e(TAG, TAG_HSP + "Fail to set enable wifi.");
					break;
				}
			} catch (Exception ignore) {
				Log.e(TAG, TAG_HSP + "Fail to get MAC Address.");
				break;
			}
		}

		// Wi-Fi switched on by this method and not yet switched off is switched off here.
		if (isNeedReset) {
			try {
				setWifiMode(context, false);
			} catch (Exception ignore) {
				Log.e(TAG, TAG_HSP + "Fail to set disable wifi.");
			}
		}

		// When every attempt fails, this may be null or a value that fails the pattern; only
		// matching values ever reach the file.
		return macAddress;
	}

	/**
	 * @brief 사용 중인 OPERATOR NAME을 얻는다.
	 * 
	 * @param context
	 * @return
	 */
	public static String getOperatorName(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorName = telManager.getNetworkOperatorName();
		// Callers get an empty string, never null.
		if (operatorName == null) {
			operatorName = "";
		}
		return operatorName;
	}
	
	private static String hashByteArrayTo20Chars(byte[] plain) {
		try {
			// SHA-1 gives 20 bytes. Byte i is XORed with byte i+10 for i from 0 to 9, and each
			// result becomes two lowercase hex digits, giving exactly 20 characters.
			MessageDigest md = MessageDigest.getInstance("SHA-1");

			byte[] digested = md.digest(plain);

			StringBuilder result = new StringBuilder();
			for (int i = 0; i < 10; i++) {
				int left = digested[i];
				int right = digested[i + 10];
				// Bytes are signed, so -85 (0xAB) becomes 171. With left 0xAB and right 0x0F the
				// XOR is 0xA4, written as "a" from 0xA4>>4 and "4" from 0xA4&15. Splitting the
				// nibbles keeps a leading zero, so 0x05 gives "05".
				if (left < 0) {
					left += 256;
				}
				if (right < 0) {
					right += 256;
				}
				int value = (left ^ right);
				result.append(Integer.toHexString(value >> 4)).append(Integer.toHexString(value & 15));
			}

			return result.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide SHA-1, so this is not expected in practice.
			throw new InternalError("SHA-1 not supported");
		}
	}

	public static boolean isLandScape(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Rotation is measured from the natural orientation, so on a device whose natural
		// orientation is landscape, 90 or 270 means portrait.
		int orientation = display.getOrientation();
		if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean checkLocale(String findStr) {
		Locale locale = Locale.getDefault();
		String nowLanguage = locale.getLanguage();
		// Compares only the language code and ignores case, so "en" matches both en_US and en_GB;
		// a null argument returns false.
		if (nowLanguage.equalsIgnoreCase(findStr)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Save MacAddress as file.
	 * 
	 * @param str
	 */
	private static void saveMacAddressToFile(String str) {
		
		if (writeToFile(str)) {
			Log.d(TAG, TAG_HSP + "Success to save device info file");
		} else {
			Log.e(TAG, TAG_HSP + "Fail to save device info file");
		}
	}

	/**
	 * Get String from file.
	 * 
	 * @param fileName
	 * @return
	 */
	private static String getStringFromFile(String fileName) {
		FileInputStream fin = null;
		BufferedReader bufferReader = null;
		String readStr = null;
		try {
			fin = new FileInputStream(fileName);
			bufferReader = new BufferedReader(new InputStreamReader(fin));
			
			// Only the first line is returned; an empty file yields null, which getMacAddress
			// treats like a missing file.
			readStr = bufferReader.readLine();
		} catch (IOException ioe) {
			Log.e(TAG, TAG_HSP + "Fail to read file.");
			// The finally block still runs after this return, so the stream is closed on failure
			// too.
			return null;
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
				if (bufferReader != null) {
					bufferReader.close();
				}
			} catch (IOException e) {
				Log.e(TAG, TAG_HSP + "Fail to close file stream.");
			}
		}
		
		Log.d(TAG, TAG_HSP + "Finished file reading.");
		return readStr;
	}
	
	/**
	 * Write String to file.
	 * 
	 * @param str
	 */
	private static boolean writeToFile(String str) {
		boolean result = false;
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		File path = new File(sdPath + PATH_IXRORIO);
		if (path.exists() == false) {
			// The mkdirs result is unchecked; if the folder cannot be created, the FileWriter
			// below fails and false is returned.
			path.mkdirs();
		}
		
		File saveFile = new File(sdPath + PATH_IXRORIO + DEVICE_INFO_FILE);
		FileWriter fwriter = null;
		try {
			// Overwrites any earlier content and writes no newline, so readLine gets the address
			// back unchanged.
			fwriter = new FileWriter(saveFile);
			fwriter.append(str);
			fwriter.flush();
			fwriter.close();
			result = true;
		} catch (IOException ignore) {
			Log.e(TAG, TAG_HSP + "Fail to write file.");
		} finally {
			if (fwriter != null) {
				try {
					fwriter.close();
				} catch (IOException ignore) {
					Log.e(TAG, TAG_HSP + "Fail to close file stream.");
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Check is exist device info file.
	 * 
	 * @param fileName
	 * @return
	 */
	private static boolean existFile(String fileName) {
		boolean result = false;

		File file = new File(fileName);
		try {
			// Errors such as a SecurityException count as a missing file, which sends
			// getMacAddress to WifiManager.
			result = file.exists();
		} catch (Exception ignore) {
			Log.e(TAG, TAG_HSP + "Fail to check existFile.");
		}
		
		return result;
	}
	
	/**
	 * @brief Set Wifi on/off mode.
	 * 
	 * @param isOn
	 * @throws Exception
	 */
	private static void setWifiMode(Context context, boolean isOn) throws Exception {
		WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Without the change-Wi-Fi-state permission this throws a SecurityException, which
		// getMacAddress catches and logs.
		wManager.setWifiEnabled(isOn);
		Log.d(TAG, TAG_HSP + "Enable WifiMode : " + isOn);
	}
	
	/**
	 * @brief Get Wifi Mode.
	 * 
	 * @return boolean
	 * @throws Exception
	 */
	private static boolean isWifiOn(Context context) throws Exception {
		WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wManager.isWifiEnabled();
	}	
	
	/**
	 * @brief Get MAC Adress from WifiManager
	 * 
	 * @return MAC Address
	 * @throws Exception
	 */
	private static String getMacAddrByWifiManager(Context context) throws Exception {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String address = null;
		
		// A missing connection info and a missing address both give null, which getMacAddress
		// counts as a failed attempt.
		if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
			address = wifiInfo.getMacAddress();
		}

		Log.d(TAG, TAG_HSP + "MAC Address : " + address);
		return address;
	}
}
