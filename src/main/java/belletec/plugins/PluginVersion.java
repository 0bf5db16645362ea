/*
 * Holds the version string of each plugin as a public constant. Nothing in the class computes or
 * compares them.
 */
package belletec.plugins;

/**
 * These are compile-time String constants, so Java inlines them into the classes that use them.
 * After changing a value, recompile those classes too.
 */
public class PluginVersion {
	public static final String v_MSqlcipher = "1.0";
	public static final String v_MPicture = "1.0";
	public static final String v_MOcr = "1.0";
	public static final String v_MConnection = "1.0";
	public static final String v_MXFVoice = "1.0";
	public static final String v_MBDPush = "1.0";
	public static final String v_MBDTongji = "1.0";
	public static final String v_MOffice = "1.0";
	public static final String v_MLogFile = "1.0";
	public static final String v_App = "1.0";
	public static final String v_MFileTransfer = "1.0";
	public static final String v_MGdmap = "1.0";
	/**
	 * The formats differ: most have two parts, while some have three, such as "1.3.3" and "0.5.0".
	 */
	public static final String v_File = "1.3.3";
	public static final String v_MBjca = "1.0";
	public static final String v_MAlipay = "1.0";
	public static final String v_MCamera = "1.0";
	public static final String v_MSign = "1.0";
	public static final String v_FileOpener2 = "1.0.0";
	public static final String v_Camera = "0.3.6";
	public static final String v_MBDLocation = "1.0";
	public static final String v_Device = "0.3.0";
	public static final String v_Gesture = "1.0";
	public static final String v_MPdf = "1.0";
	public static final String v_SplashScreen = "1.0.0";
	public static final String v_NetworkInformation = "0.2.15";
	public static final String v_FileOpener = "1.0.2";
	public static final String v_FileTransfer = "0.5.0";
}
