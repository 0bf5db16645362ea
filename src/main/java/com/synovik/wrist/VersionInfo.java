/*
 * Holds version-check data: the minimum and current Android client version codes, the current
 * version name and a download URL. Defaults are -1 for the codes and a single space for the
 * strings.
 */
package com.synovik.wrist;

public class VersionInfo {
    public long minClientVersionCode;
    public long curAndroidClientVersionCode;
    public String curAndroidClientVersionName;
    public String downloadurl;

    
    public VersionInfo() {
    	
    	minClientVersionCode = -1;
    	curAndroidClientVersionCode = -1;
    	curAndroidClientVersionName = " ";
    	
    	downloadurl = " ";
    }
}
