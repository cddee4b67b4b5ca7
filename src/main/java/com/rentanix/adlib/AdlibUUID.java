/*
 * Produces one device identifier per process and keeps it in two places: a uuid.dat file under the
 * common data cache path, and the ad platform's common config under "randomUUID". checkUUID must
 * run before getRandomUUID returns anything but null. It tries the file first, then the config,
 * and only then creates a new value, which it writes back to the file. The singleton keeps the
 * result for later calls.
 */
package com.rentanix.adlib;

import android.content.Context;

import com.rentanix.adlib.platform.AdlibAdPlatform;
import com.rentanix.adlib.util.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class AdlibUUID {
	private String randomUUID = null;
	
	private static AdlibUUID instance;
	
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static AdlibUUID getInstance() {
    	if (instance == null) {
    		instance = new AdlibUUID();
    	}
    	
    	return instance;
    }

	public void checkUUID(Context context) {
		// Once a value is held, later calls skip every lookup and only log it.
		if (randomUUID == null) {
			
			String commonPath = AdlibConfig.getInstance().getCommonDataCachePath();
			if(commonPath!=null){
				try {        			
					String fname = commonPath+"/uuid.dat";
					String opendUdidValue = AdlibConfig.getInstance().readFileAsString(fname);
					
					LogUtil.getInstance().privateLog(null, "opendUdidValue : "+opendUdidValue);
					// Only a 32-character value is accepted, which is the length getMD5 produces.
					// Any other content, or a read that throws, falls through to the config
					// lookup.
					if(opendUdidValue!=null && opendUdidValue.length() == 32){
						randomUUID = opendUdidValue;
						return;
					}
				} catch (Exception e) {
				}
			}
			
			randomUUID = AdlibAdPlatform.getInstance().getCommonConfig(context, "randomUUID");
	        if (randomUUID == null || randomUUID.equals("")) {
	            String uuid = UUID.randomUUID().toString();
	        	randomUUID = getMD5(uuid);
	        	
	        	LogUtil.getInstance().privateLog(null, "randomUUIDNew : "+uuid);
	        	LogUtil.getInstance().privateLog(null, "randomUUIDNew Md5 : "+randomUUID);
	        	
	        	AdlibAdPlatform.getInstance().setCommonConfig(context, "randomUUID", randomUUID);
	        }
	        
	        // Rewrites the file even when the value came from config, so a missing or malformed
	        // file is restored.
	        if(commonPath!=null){
	        	String fname = commonPath+"/uuid.dat";
	        	AdlibConfig.getInstance().saveFile(fname, randomUUID);
			}
        }
		LogUtil.getInstance().privateLog(null, "randomUUID : "+randomUUID);
	}
	
    public String getRandomUUID() {
		return randomUUID;
	}
    
    // MD5 변환 메서드
    private String getMD5(String str) {
      MessageDigest md = null;
      try {
        md = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }
      
      md.update(str.getBytes(), 0, str.length());
      // MD5 yields 16 bytes, so the hex result below is always 32 digits.
      byte[] hash = md.digest();
      
      // upper-case hex, two digits per byte
      String result = new String();
      for(int i = 0; i < hash.length; i++) {
      	// values up to 0x0f get a leading zero so every byte gives two digits
      	int value = hash[i] & 0xff;
          if(value <= 0x0f) result +="0";
          result += Integer.toHexString(value); 
      }
      
      return result.toUpperCase();
    }
}
