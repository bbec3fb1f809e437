/*
 * Hosts a native game engine in an Android activity and serves as the Java side of its bridge.
 * onCreate picks a native library by OpenGL ES version, loads it, starts it with nativeMain, then
 * picks at most one store back end. From then on it forwards the window surface, lifecycle events,
 * touches and keys to the native* methods. The ACH_ and IAB_ methods forward to m_GoogleServices
 * or m_AmazonServices, chosen by the m_bOnGoogle/m_bOnAmazon flags set in onCreate. FS_, INP_ and
 * helper methods do local work: SharedPreferences key/value storage, a per-key identity file on
 * external storage, hashing, UUIDs, and text entry through one InputDialogFragment found by its
 * tag.
 */
package com.dravidor.android.SummonerWars_Beta;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Receives the window's surface callbacks because onCreate passes this to takeSurface, and
 * receives global layout callbacks because it is registered on its content view's tree observer.
 */
public class PlaydekActivity extends Activity implements SurfaceHolder.Callback2,
										ViewTreeObserver.OnGlobalLayoutListener,
										InputDialogFragment.OnFragmentInteractionListener {

	/**
	 * Resolved against Environment.getExternalStorageDirectory(). FS_Save_DeviceUUID creates it on
	 * demand; the read and remove paths do nothing when it is absent.
	 */
	public static final String KEYCHAIN_DIRECTORY = "/Documents/Playdek/Idents/";
	/**
	 * Name of the SharedPreferences file behind every FS_KV_* call, reopened with MODE_PRIVATE on
	 * each call.
	 */
	public static final String PREFS_NAME = "MyDevicePrefsFile";
	public static final String TAG = "PLAYDEK_CORE";
	
    protected final static String KEY_NATIVE_SAVED_STATE = "android:native_state";
    protected int mNativeHandle;
    protected SurfaceHolder mCurSurfaceHolder;
    /**
     * Static, so the characters of the last ACTION_MULTIPLE key event are shared by all instances
     * and outlive activity recreation within the process; reading them never clears them.
     */
    private static String lastKeyboardDispatch = "";

    //needed for touch event dispatching
	private int   m_inputDownX;
	/**
	 * Together with m_inputDownX, the position of the last ACTION_DOWN, the origin from which
	 * onTouchEvent measures the slop.
	 */
	private int   m_inputDownY;
	/**
	 * In the same units as MotionEvent.getX/getY; a move must exceed it on either axis before
	 * moves are forwarded.
	 */
	private static final int m_touchSlop = 12;
	/**
	 * Latches true once the slop is exceeded and stays true until the next down, up or cancel.
	 */
	private boolean m_sendTouchMoves = false;
	
	private boolean m_bIABSetup = false;
	
	//Push Notifications need these to pass to the application
	private boolean m_bHasIntentNotification = false;
	/**
	 * At most one of this and m_bOnGoogle becomes true, in onCreate. Store methods test
	 * m_bOnGoogle first and return their defaults when both are false.
	 */
	private boolean m_bOnAmazon = false;
	private boolean m_bOnGoogle = false;
	/**
	 * Filled by onNewIntent from the "user" and "game" extras; both keep their last values until
	 * the next intent that carries both extras.
	 */
	private int m_nNotifyUser = 0;
	private int m_nNotifyGame = 0;
	
	//local copy of this application's context object
	private Context context = null;
	
	//content view of the activity
    public CustomContentView  mNativeContentView;
    int mLastContentX;
    int mLastContentY;
    int mLastContentWidth;
    int mLastContentHeight;
    final int[] mLocation = new int[2];
    
    /**
     * Initialize() is called on it in onCreate, before either store service is created.
     */
    public ProductManager m_ProductManager = new ProductManager();  //stores active product list from stores
    /**
     * Created only when m_bOnGoogle is set and null otherwise, so callers guard with the flag or,
     * as onActivityResult and onDestroy do, with a null check.
     */
    public PlayStoreServices m_GoogleServices = null;	//Services for Google Games, Google IAP and Google Push Notifications
    public AmazonStoreServices m_AmazonServices = null;	//Services for Amazon Games, Amazon IAP and Amazon Push Notifications
    public Typeface m_Typeface = null;

   
    
    // ------------------------------------------------------------------------------------
    public static byte[] IAB_MD5(byte[] messageData)
    {
    	// Returns the 16-byte MD5 digest of the whole array, or null when the input is null or the
    	// digest can't be created, so callers must check for null.
    	byte[] md5Bytes = null;
    	if (null == messageData)
    	{
    		android.util.Log.w(TAG, "Data is null");
    	}
    	else
    	{
	    	try
	    	{
	    		MessageDigest md = MessageDigest.getInstance("MD5");
	            md.update(messageData);
	            md5Bytes = md.digest();
	    	}
	    	catch(Exception ex)
	    	{
	    		android.util.Log.e(TAG, "no md5 digest");
	    	}
    	}
    	
    	return md5Bytes;
    }
    
    public static byte[] IAB_SHA256(byte[] messageData)
    {
    	// Same pattern as IAB_MD5 but yields a 32-byte SHA-256 digest; null on null input or on
    	// failure.
    	byte[] sha256Bytes = null;
    	if (null == messageData)
    	{
    		android.util.Log.w(TAG, "Data is null");
    	}
    	else
    	{
	    	try
	    	{
	    		MessageDigest md = MessageDigest.getInstance("SHA-256");
	            md.update(messageData);
	            sha256Bytes = md.digest();
	    	}
	    	catch(Exception ex)
	    	{
	    		android.util.Log.e(TAG, "no sha256 digest");
	    	}
    	}
    	
    	return sha256Bytes;
    }
    
    // ------------------------------------------------------------------------------------
    
    private String capitalize(String str) {
        // Uppercases only the first character and leaves the rest as is: "acme" gives "Acme", "eX"
        // gives "EX". Null or empty input gives "".
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }
    
    /**
     * Does nothing when neither store is active.
     */
    public void ACH_ShowAchievements()
    {
		if (m_bOnGoogle)
		{
			m_GoogleServices.ACH_ShowAchievements();
		}
		else if (m_bOnAmazon)
		{
			m_AmazonServices.ACH_ShowAchievements();
		}
    }
    
    public boolean ACH_UnlockAchievement(String achievementKey)
    {
    	// Stays false when no store is active.
    	boolean bResult = false;
    	
		if (m_bOnGoogle)
		{
			bResult = m_GoogleServices.ACH_UnlockAchievement(achievementKey);
			
		}
		else if (m_bOnAmazon)
		{
			bResult = m_AmazonServices.ACH_UnlockAchievement(achievementKey);
		}
		
		return bResult;
    }
   
    
    public void ExitApplication()
    {
    	Log.i(TAG, "Exiting application");
    	// finish() ends only this activity; its onDestroy then shuts down m_GoogleServices if one
    	// exists.
    	finish();
    }
    
    public String FS_GetDeviceName(int dummyValue)
    {
    	// The int argument is ignored. If MODEL already starts with MANUFACTURER (case-sensitive),
    	// the model alone is used; otherwise the two are joined. For manufacturer "acme", model
    	// "acme X1" gives "Acme X1" and model "X1" also gives "Acme X1". This string is written
    	// into keychain files and compared on reading, so changing its format makes files saved
    	// earlier unreadable on the same device.
    	String nameOfDevice = android.os.Build.MODEL;
        String nameOfManufacturer = android.os.Build.MANUFACTURER;
    	String sDeviceName = "";
    	
        if (nameOfDevice.startsWith(nameOfManufacturer)) 
        {
        	sDeviceName = capitalize(nameOfDevice);
        } 
        else 
        {
            sDeviceName = capitalize(nameOfManufacturer) + " " + nameOfDevice;
        }
        
        return sDeviceName;
    }
    
    /**
     * 1 is the app's external files dir, 2 the internal files dir, 3 the external storage root;
     * any other value, or 1 while shared storage is unavailable, gives "".
     */
    public String FS_GetDirectoryPath(int iMemoryType)
    {
    	String sDirPath = "";
    	
    	if (iMemoryType == 1)
    	{
    		File dir = getExternalFilesDir(null);
    		sDirPath = (dir != null) ? dir.getAbsolutePath() : "";
    	}
    	else if (iMemoryType == 2)
    	{
    		sDirPath = this.getFilesDir().getAbsolutePath(); 
    	}
    	else if (iMemoryType == 3)
    	{
    		// Unlike type 1, this does not check the storage state before building the path.
    		sDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    	}
    	
    	return sDirPath;
    }
    
    // ------------------------------------------------------------------------------------
    /*
     The entire logic for Keychain is:
     	
     1. In FS_Get_DeviceUUID, if the key/value pair exists in local settings,
     	then return the value from local settings
     2. In FS_Get_DeviceUUID, if key/value pair found in external "Keychain" file,
     	then store in local settings, and return the value
     3. In FS_Save_DeviceUUID, create the "Keychain" directory if it does not exist
     4. In FS_Save_DeviceUUID, write the identifier information to the "Keychain" file
     5. In FS_Save_DeviceUUID, always store value in local settings
     6. In FS_Remove_DeviceUUID, if key/value exists in local settings, remove it
     7. In FS_Remove_DeviceUUID, if the directory does exist, delete the file
     */
    
    String FS_GetExternalDeviceID_FileName(String sKey)
    {
    	// The name depends only on String.hashCode. For example, "abc" hashes to 96354 = 0x17862,
    	// giving "17862.ident"; a negative hash gives eight hex digits. Two keys with equal hashes
    	// share one file, and the reader's key check then turns the other key's file into a miss.
    	return Integer.toHexString(sKey.hashCode()) + ".ident";
    }

    public String FS_Get_DeviceUUID(String sKey)
    {
    	//check local settings first
    	if (true == FS_KV_Exist(sKey))
    	{
    		String sResult = FS_KV_GetValue(sKey, "");
    		if (sResult.isEmpty() == false)
    		{
    			return sResult;
    		}
    	}

    	//check the external file next, if available
    	if (isExternalStorageReadable())
    	{
    		// Reading needs only readable storage, so a read-only mount can still supply the
    		// value.
    		File keychainDir = new File(Environment.getExternalStorageDirectory(), KEYCHAIN_DIRECTORY);
    		if (keychainDir.exists())
    		{
    			// Computed for the device-name comparison below.
    			String sDeviceName = FS_GetDeviceName(0);
    			
      		  	FileInputStream input = null;
    			File file = new File(keychainDir,FS_GetExternalDeviceID_FileName(sKey));
    			try 
    			{
    				input = new FileInputStream(file);
    				
    				// The header is four ints in ByteBuffer's default big-endian order, matching
    				// the putInt calls in FS_Save_DeviceUUID.
    				byte[] byteArray = new byte[16];
    			    input.read(byteArray, 0, 16);
	    				
    			    IntBuffer intBuf =
		    			       ByteBuffer.wrap(byteArray)
		    			         .asIntBuffer();
		    			
		    		int version = intBuf.get(0);
		    		int keyLen = intBuf.get(1);
		    		int valueLen = intBuf.get(2);
		    		int devNameLen = intBuf.get(3);
		    		
		    		// Rejects negative lengths and lengths that add up past the bytes after the
		    		// header; the long cast keeps the sum from overflowing int. A 3-byte key,
		    		// 36-byte value and 10-byte name need 49 bytes, so a 65-byte file passes and a
		    		// 64-byte file returns "". The finally block still closes the stream on this
		    		// early return.
		    		if (keyLen < 0 || valueLen < 0 || devNameLen < 0 ||
		    			(long) keyLen + valueLen + devNameLen > file.length() - 16)
		    		{
		    			return "";
		    		}
		    		
		    		byte[] keyArray = new byte[keyLen];
		    		byte[] valueArray = new byte[valueLen];
		    		byte[] devNameArray = new byte[devNameLen];
				    
		    		input.read(keyArray, 0, keyLen);
		    		input.read(valueArray, 0, valueLen);
		    		input.read(devNameArray, 0, devNameLen);
		    		
		    		input.close();

		    		// Decoded with the platform default charset, the same one getBytes used when
		    		// writing.
		    		String sActualKey = new String(keyArray);
		    		String sActualValue = new String(valueArray);
		    		String sActualDeviceName = new String(devNameArray);
		    		
		    		//only return the value if the devicename matches (don't steal keychain info from another device).
		    		//the stored key also needs to match the requested key
		    		if (version == 1 && sActualKey.equals(sKey) && sActualDeviceName.equals(sDeviceName) &&
		    			false == sActualValue.isEmpty())
		    		{
		    			//update the local settings
		    			FS_KV_SetValue(sKey, sActualValue);
		    			// Copying the value into SharedPreferences lets later calls be answered by
		    			// the local check at the top.
		    			return sActualValue;
		    		}
				} 
    			catch (FileNotFoundException e) 
				{
				}
    			catch (IOException e)
    			{
				}
    			finally
    			{
    				if (null != input)
    				{
    					try 
    					{
							input.close();
						} 
    					catch (IOException e) 
						{
						}
    				}
    			}
    		}
    	}
    	
    	// Reached when storage is unavailable, the directory or file is missing, an I/O error
    	// occurs, or the version, key or device name differ or the value is empty.
    	return "";
    }
    
    public boolean FS_KV_Exist(String key)
    {
    	// True whenever the key is present, even if its value is empty or not a string.
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return settings.contains(key);
    }

    
    public String FS_KV_GetValue(String key, String valIfNotFound)
    {
      SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

      String sValue = valIfNotFound;
      try 
      {
    	  // Throws ClassCastException when the key holds a non-string value; it is caught so the
    	  // default is returned.
    	  sValue = settings.getString(key, valIfNotFound);
      } 
      catch (ClassCastException e) 
      {
		  //this is ok, just return the default value
		  Log.e(TAG, e.getLocalizedMessage());
      }
      
      return sValue;
	}
	
	public void FS_KV_RemoveAll()
	{
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
	    editor.clear();
	    // commit() writes synchronously; its result is not returned here.
	    editor.commit();
	}
	
	public void FS_KV_RemoveKey(String sKey)
	{
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
	    // Same synchronous commit as FS_KV_RemoveAll; removing an absent key changes nothing.
	    editor.remove(sKey);
	    editor.commit();
	}
    
    public boolean FS_KV_SetValue(String key, String value)
    {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // Returns commit()'s result, false when writing to storage failed.
        return editor.commit(); 
    }
    
    public boolean FS_Remove_DeviceUUID(String sKey)
    {
    	//remove local settings
    	if (true == FS_KV_Exist(sKey))
    	{
    		// The local copy is removed first, whatever the storage state.
    		FS_KV_RemoveKey(sKey);
    	}
    	
    	//also remove external file
    	if (isExternalStorageWritable())
    	{
    		// Needs mounted, writable storage. On a read-only mount the file stays, so a later
    		// FS_Get_DeviceUUID can read it back into local settings.
    		File keychainDir = new File(Environment.getExternalStorageDirectory(), KEYCHAIN_DIRECTORY);
    		if (keychainDir.exists())
    		{
    			File file = new File(keychainDir,FS_GetExternalDeviceID_FileName(sKey));
    			file.delete();
    		}
    	}
    	
    	// Returns true in every case, whether or not a file existed or was deleted.
    	return true;
    }
    
    /*
     File layout (Directory, and file naming scheme)
     
     Directory:
     	/Documents/Playdek/Idents/
     	
     	If the directory doesn't exist, create it, and shove .nomedia file in it.
     	
     	This directory will store any files in "key" / "value" format.
     	
     	Each file starts with a 16 byte header of four ints: version (1), key length,
     	value length and device name length, followed by the key, value and device name bytes.
     	
     	File Naming:
     	Files are named using the hex hashcode of the "key" value, with the extension ".ident".
     	
     	Reading:
     	The FS_Get_DeviceUUID reads the file corresponding to the "key" value.
     	
     	Writing:
     	The FS_Save_DeviceUUID overwrites the file corresponding to the "key" value.
     	
     	Removing:
     	The FS_Remove_DeviceUUID will attempt to remove the file corresponding to the "key" value
     */
    public boolean FS_Save_DeviceUUID(String sKey, String sValue)
    {
    	// Without writable storage, only the local copy below is kept.
    	if (isExternalStorageWritable())
    	{
    		File keychainDir = new File(Environment.getExternalStorageDirectory(), KEYCHAIN_DIRECTORY);
    		if (keychainDir.exists() == false)
    		{
    			// mkdirs creates the whole chain. The .nomedia file is created only when the
    			// directory was missing, and its creation errors are caught and dropped.
    			keychainDir.mkdirs();
    			File nomediafile = new File(keychainDir, ".nomedia");
    			try 
				{
    				nomediafile.createNewFile();
				}
    			catch (IOException e) 
				{
				}
    		}

    		String sDeviceName = FS_GetDeviceName(0);
			File file = new File(keychainDir,FS_GetExternalDeviceID_FileName(sKey));
		
			FileOutputStream output = null;
			try
			{
				// false truncates, so each save replaces the whole file rather than appending.
				output = new FileOutputStream(file, false);

				// allocate gives big-endian order, matching the IntBuffer view the reader uses.
				ByteBuffer intBuf = ByteBuffer.allocate(16);
				
				intBuf.putInt(1);
				// The lengths are those of the bytes that follow, as the reader takes them.
				intBuf.putInt(sKey.getBytes().length);
				intBuf.putInt(sValue.getBytes().length);
				intBuf.putInt(sDeviceName.getBytes().length);

				output.write(intBuf.array());
				// Key, value, then device name: this order must match the reader's three reads.
				output.write(sKey.getBytes());
				output.write(sValue.getBytes());
				output.write(sDeviceName.getBytes());

				output.close();
			}
			catch (IOException e)
			{
			}
			finally
			{
				if (null != output)
				{
					try 
					{
						output.close();
					}
					catch (IOException e) 
					{
					}
				}
			}
    	}

    	//always save a local copy
    	FS_KV_SetValue(sKey, sValue);

    	// Returns true even if the file write failed; the local copy is written either way.
    	return true;
    }
	
	public boolean FlurryEvent(String sEventName)
	{
        Log.i(TAG, "FurryEvent: " +  sEventName);
		FlurryAgent.logEvent(sEventName);
		return true;
	}
	
	//Helper function to determine if we're running on Amazon platform or Google Play store platform
	public int GetDeviceType()
	{
		// Both checks run regardless of BuildSettings, unlike the store choice in onCreate. The
		// result is 2 only when Google is unavailable and Amazon is available; both available, or
		// neither, give 1. So it can differ from the store onCreate actually started.
		boolean bIsGoogle = PlayStoreServices.CheckIsAvailable(this);
		boolean bIsAmazon = AmazonStoreServices.CheckIsAvailable(this);
		
		int nRet = 1;
		if (!bIsGoogle && bIsAmazon)
		{
			nRet = 2;
		}
		
		return nRet;
	}
	
	public int GetGLESVersion() 
	{
        ActivityManager am =
            (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo deviceInfo = am.getDeviceConfigurationInfo();
	    // reqGlEsVersion holds the major version in its upper 16 bits and the minor in the lower
	    // 16, so ES 3.0 reads 0x30000 and ES 2.0 reads 0x20000.
	    return deviceInfo.reqGlEsVersion;
	}
	
	public boolean IAB_BuyConsumableProduct(String sku, int quantity, String devPayload)
	{
		Log.v(TAG, "[JNI] IAB_BuyConsumableProduct" + sku + Integer.toString(quantity) + devPayload);
		
		// Every SKU-taking method in this class lowercases the SKU first, so callers may pass any
		// case.
		sku = sku.toLowerCase();
		
		// The native purchase state is set to in progress with quantity 1 before the store call,
		// regardless of the quantity requested.
		nativeIAPSetLastPurchase(sku);
		nativeIAPSetPurchaseStatus(IabStatus.kIABStatus_InProgress);
		nativeIAPSetPurchaseQuantity(1);
				
		boolean bResult = false;
		// With no store this returns false, and the in-progress native state set above stays as it
		// is.
		if (m_bOnGoogle)
		{
			bResult = m_GoogleServices.IAB_BuyConsumableProduct(sku, quantity, devPayload);
		}
		else if (m_bOnAmazon)
		{
			bResult = m_AmazonServices.IAB_BuyConsumableProduct(sku, quantity, devPayload);
		}
		
		return bResult;
	}
	
	public boolean IAB_BuyProduct(String sku)
	{
		// Same native pre-set as IAB_BuyConsumableProduct, for a single unit.
		sku = sku.toLowerCase();

		nativeIAPSetLastPurchase(sku);
		nativeIAPSetPurchaseStatus(IabStatus.kIABStatus_InProgress);
		nativeIAPSetPurchaseQuantity(1);
		 
		boolean bResult = false;
		if (m_bOnGoogle)
		{
			bResult = m_GoogleServices.IAB_BuyProduct(sku);
		}
		else if (m_bOnAmazon)
		{
			bResult = m_AmazonServices.IAB_BuyProduct(sku);
		}
		
		return bResult;
	}
	
	public boolean IAB_FinishValidation(String sku, int nValidationStatus)
	{
		sku = sku.toLowerCase();

		// False when no store is active.
		boolean bResult = false;
		if (m_bOnGoogle)
		{
			bResult = m_GoogleServices.IAB_FinishValidation(sku, nValidationStatus);
		}
		else if (m_bOnAmazon)
		{
			bResult = m_AmazonServices.IAB_FinishValidation(sku, nValidationStatus);
		}
		
		return bResult;
	}
    
    //return UUIDs in raw bytes
    public byte[] IAB_GenerateUUIDBytes()
    {
        // ByteBuffer's big-endian order puts the most significant long first, so the 16 bytes
        // follow the hex digits of the UUID's string form from left to right.
        UUID uuid = UUID.randomUUID(); //Generates random UUIDs
        long most_sig_bits = uuid.getMostSignificantBits();
        long least_sig_bits = uuid.getLeastSignificantBits();
        
        int nNumBytes = 16;
        byte[] bytes = new byte[nNumBytes];
        
        ByteBuffer.wrap(bytes).asLongBuffer().put(new long[]{most_sig_bits, least_sig_bits});
        return bytes;
    }
    
    //return UUIDs in string format
    public String IAB_GenerateUUIDString()
    {
    	// The standard 36-character form: lowercase hex in 8-4-4-4-12 groups.
    	return (UUID.randomUUID()).toString();
    }
	
	public String IAB_GetLastNotification()
	{
		String jsonString = "";
		if (m_bOnGoogle)
		{
			jsonString = m_GoogleServices.IAB_GetLastNotification();
		}
		else if (m_bOnAmazon)
		{
			jsonString = m_AmazonServices.IAB_GetLastNotification();
		}
		
		return jsonString;
	}
	
	public String IAB_GetLocalizedPrice(String sku)
	{
		sku = sku.toLowerCase();

		// GetProduct returns null for an unknown SKU.
		Product product = m_ProductManager.GetProduct(sku);
		// Unlike the name and description getters, this reads m_ProductManager directly rather
		// than asking a store service.
		return (product != null) ? product.m_localPrice : null;
	}
	
	public int IAB_GetNumPurchased()
	{
		int nReturn = 0;
		
		if (m_bOnGoogle)
		{
			nReturn = m_GoogleServices.IAB_GetNumPurchased();	
		}
		else if (m_bOnAmazon)
		{
			nReturn = m_AmazonServices.IAB_GetNumPurchased();
		}
		
		return nReturn;
	}
    
    public int IAB_GetProductCount()
    {
    	// Counts whatever m_ProductManager holds, independent of the active store.
    	return m_ProductManager.Count();
    }
	
	public String IAB_GetProductDesc(String sku)
	{
		sku = sku.toLowerCase();

		String returnString = "";
		if (m_bOnGoogle)
		{
			returnString = m_GoogleServices.IAB_GetProductDesc(sku);
		}
		else if (m_bOnAmazon)
		{
			returnString = m_AmazonServices.IAB_GetProductDesc(sku);
		}
		
		return returnString;
	}
	
	public String[] IAB_GetProductIDs()
	{
		// Built from the static ProductList rather than the store, so it lists every configured
		// SKU whether or not a store returned it.
		String[] array = new String[ProductList.all_sku_list.size()];
		return ProductList.all_sku_list.toArray(array);
	}
	
	public String[] IAB_GetProductInfo(String sku)
	{
		sku = sku.toLowerCase();

		String[] ret = null;
		Product product = m_ProductManager.GetProduct(sku);
		if (product != null)
		{
			// Six entries: SKU, name, description, price as text, localized price, and the price
			// text again. Null when the SKU is not in m_ProductManager.
			ret =  new String[]{product.m_sku, product.m_name, product.m_desc, Float.toString(product.m_price), product.m_localPrice, Float.toString(product.m_price)};		
		}
		
		return ret;
	}
	
	public String IAB_GetProductName(String sku)
	{
		sku = sku.toLowerCase();

		String returnString = "";
		if (m_bOnGoogle)
		{
			returnString = m_GoogleServices.IAB_GetProductName(sku);
		}
		else if (m_bOnAmazon)
		{
			returnString = m_AmazonServices.IAB_GetProductName(sku);
		}

		return returnString;
	}
	
	public float IAB_GetProductPrice(String sku)
	{
		sku = sku.toLowerCase();

		// 9.99f is returned only when no store is active.
		float returnPrice = 9.99f;
		if (m_bOnGoogle)
		{
			returnPrice = m_GoogleServices.IAB_GetProductPrice(sku);
		}
		else if (m_bOnAmazon)
		{
			returnPrice = m_AmazonServices.IAB_GetProductPrice(sku);
		}

		return returnPrice;
	}	
	
	public String[] IAB_GetPurchasedIDs()
	{
		// Null when no store is active, so callers must handle a null array.
		String array[] = null;
		if (m_bOnGoogle)
		{
			array = m_GoogleServices.IAB_GetPurchases();
		}
		else if (m_bOnAmazon)
		{
			array = m_AmazonServices.IAB_GetPurchases();
		}
		
		return array;
	}
	
	public boolean IAB_IsAvailable()
	{
		boolean bIABIsAvailable = false;
		Log.i(TAG, "IAB_IsAvailable()");

		if ( m_bOnGoogle )
		{
			bIABIsAvailable = m_GoogleServices.IAB_IsAvailable();
		}
		else if ( m_bOnAmazon )
		{
			bIABIsAvailable = m_AmazonServices.IAB_IsAvailable();
		}
		
		return bIABIsAvailable;
	}
	
	public boolean IAB_IsConsumableProduct(String sku)
	{
		sku = sku.toLowerCase();

		boolean bRetVal = false;
    	// The lowercased SKU is compared exactly with each list entry, so only entries stored in
    	// lowercase can match.
    	for (String element : ProductList.consumable_sku_list)
    	{
    		if (element.contentEquals(sku) == true)
    		{
    			bRetVal = true;
    			break;
    		}
    	}
    	
    	return bRetVal;
	}
	
	//debug mode is always disabled
	public boolean IAB_IsDebugModeEnabled()
	{
		return false;
	}
	
	public boolean IAB_IsPurchased(String sku)
	{
		sku = sku.toLowerCase();

		boolean bIsPurchased = false;
		if (m_bOnGoogle)
		{
			bIsPurchased = m_GoogleServices.IAB_IsPurchased(sku);
		}
		else if (m_bOnAmazon)
		{
			bIsPurchased = m_AmazonServices.IAB_IsPurchased(sku);
		}
		
		return bIsPurchased;
	}
	
	public boolean IAB_IsValidProduct(String sku)
	{
		sku = sku.toLowerCase();

		boolean bIsValidProduct = false;
		if (m_bOnGoogle)
		{
			bIsValidProduct = m_GoogleServices.IAB_IsValidProduct(sku);
		}
		else if (m_bOnAmazon)
		{
			bIsValidProduct = m_AmazonServices.IAB_IsValidProduct(sku);
		}

		return bIsValidProduct;
	}
	
	
	public void IAB_SetHasNotification(boolean bHasNotification)
	{
		//placeholder
	}
	
	public boolean IAB_ReloadStore()
	{
		// Marks the product request in progress on the native side before the store call; with no
		// store active the status stays in progress and false is returned.
		nativeIAPSetProductRequestStatus(IabStatus.kIABStatus_InProgress);
		
		boolean bResult = false;
		if (m_bOnGoogle)
		{
			bResult = m_GoogleServices.IAB_ReloadStore();
		}
		else if (m_bOnAmazon)
		{
			bResult = m_AmazonServices.IAB_ReloadStore();
		}
		
		return bResult;
	}
	
	public boolean IAB_RestorePurchases()
	{
		// Marks a restore in progress natively before the store call; with no store it remains
		// set.
		nativeIAPSetPurchaseStatus(IabStatus.kIABStatus_RestoreInProgress);
		
		boolean bResult = false;
		if (m_bOnGoogle)
		{
			bResult = m_GoogleServices.IAB_RestorePurchases();
		}
		else if (m_bOnAmazon)
		{
			bResult = m_AmazonServices.IAB_RestorePurchases();
		}

		return bResult;
	}
	
	public void INP_EndTextEntry()
	{
		// Ends the entry with EndTextEntry(false), hides the keyboard, then dismisses the dialog;
		// does nothing when no dialog with this tag is attached. onPause calls this, so the dialog
		// does not outlive the foreground.
		InputDialogFragment existingFrag = (InputDialogFragment) getFragmentManager().findFragmentByTag("InputDialogFragment");
		if (existingFrag != null)
		{
			existingFrag.EndTextEntry(false);
			existingFrag.DismissTheKeyboard();
			existingFrag.dismiss();
		}
	}
	
	String[] INP_GetText()
	{
		InputDialogFragment existingFrag = (InputDialogFragment) getFragmentManager().findFragmentByTag("InputDialogFragment");
		if (existingFrag != null)
		{
			// Null when no input dialog is attached.
			return existingFrag.INP_GetText();
		}
		
		return null;
	}
	
	public void INP_ShowText(final boolean bState)
	{
		final InputDialogFragment existingFrag = (InputDialogFragment) getFragmentManager().findFragmentByTag("InputDialogFragment");
		if (existingFrag != null)
		{
			// Posted to the UI thread, where fragment views must be touched. The fragment is
			// looked up now, so the runnable targets that instance even if a new dialog replaces
			// it before it runs.
			runOnUiThread(new Runnable() 
		     {
		         @Override
		         public void run() 
		         {
		        	 existingFrag.INP_ShowText(bState);
		         }
			});
		}
	}
	
	public boolean INP_StartTextEntry(int nX, int nY, String[] arrPlaceholder)
	{
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Remove any existing input dialog fragment
		Fragment prev = getFragmentManager().findFragmentByTag("InputDialogFragment");
		if (prev != null) 
		{
			ft.remove(prev);
		}

		// The removal is committed before show() adds the new dialog under the same tag, so once
		// both transactions run only the new instance carries it. Returns true unconditionally.
		ft.commit();
			
		// Create and show the dialog.
		DialogFragment newFragment =  InputDialogFragment.newInstance(nX, nY, arrPlaceholder);
		newFragment.show(getFragmentManager(), "InputDialogFragment");
		return true;
	}
	
	public void INP_UpdateFocus(final int nWhichField)
	{
		final InputDialogFragment existingFrag = (InputDialogFragment) getFragmentManager().findFragmentByTag("InputDialogFragment");
		if (existingFrag != null)
		{
			// Same UI-thread posting as INP_ShowText; nothing happens when no dialog exists.
			runOnUiThread(new Runnable() 
		     {
		         @Override
		         public void run() 
		         {
		        	 existingFrag.INP_UpdateFocus(nWhichField);
		         }
			 });
		}
	}
	
	public void INP_UpdateTextEntry(final int nX, final int nY, final int nWidth, final int nHeight)
	{
		final InputDialogFragment existingFrag = (InputDialogFragment) getFragmentManager().findFragmentByTag("InputDialogFragment");
		if (existingFrag != null)
		{
			// Forwards the new frame in one call on the UI thread, so position and size change
			// together.
			runOnUiThread(new Runnable() 
		     {
		         @Override
		         public void run() 
		         {
		        	 existingFrag.INP_UpdateEditTextFrame(nX, nY, nWidth, nHeight);
		         }
			 });
		}
	}
	
	public boolean OpenURL(String url)
	{
		// startActivity throws ActivityNotFoundException when no app handles the URI; there is no
		// false return.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
	
	
	@Override
	public boolean dispatchKeyEvent (final KeyEvent event)
	{
		// Stores the character string of an ACTION_MULTIPLE event, as an IME can send when
		// committing text, for getDispatchedKeyEvent. getCharacters returns null for other
		// multiple events, and that null is stored too. Every event still goes to the default
		// dispatch.
		if (KeyEvent.ACTION_MULTIPLE == event.getAction())
		{
			lastKeyboardDispatch = event.getCharacters();
		}

		return super.dispatchKeyEvent(event);
	}
	
	public int getAppVersion()
	{
		try
		{
			// Uses context, which onCreate assigns after nativeMain, so a call before that point
			// throws NullPointerException.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e)
		{
			throw new RuntimeException("Couldn't get package");
		}
	}
	
	public String getDispatchedKeyEvent()
	{
		// Returns the last stored string, possibly null or "", and leaves it in place.
		return lastKeyboardDispatch;
	}
	
	@Override
	public Intent getIntent()
	{
		return super.getIntent();
	}
	
	public int getIntentNotifyGame() 
	{
		return m_nNotifyGame;
	}
	
	public int getIntentNotifyUser() 
	{
		return m_nNotifyUser;
	}
	
	public String getRegID()
	{
		String regID = "";
		if (m_bOnGoogle)
		{
			regID =m_GoogleServices.getRegID();
		}
		else if (m_bOnAmazon)
		{
			regID = m_AmazonServices.getRegID();
		}
		return regID;
	}
	
	public boolean hasIntentNotification()
	{
		// Read-once flag: the call that sees true clears it, so a second call returns false until
		// the next qualifying onNewIntent. The game and user ids are not cleared.
		boolean bRet = m_bHasIntentNotification;
		m_bHasIntentNotification = false;
		return bRet;
	}
	
	void hideIme(int nFlags)
	{
		showKeyboard(false, nFlags);
	}
	
	public boolean isExternalStorageReadable() 
	{
	    String state = Environment.getExternalStorageState();
	    // Read-only mounts count as readable but not writable, which is why the get and
	    // save/remove paths test different states.
	    return (Environment.MEDIA_MOUNTED.equals(state) ||
	        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
	}

	public boolean isExternalStorageWritable() 
	{
	    String state = Environment.getExternalStorageState();
	    return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	public boolean isNetworkAvailable()
	{
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no default network, which is handled by the
		// null check below.
		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Implemented in the library onCreate loads; calling any of these before System.loadLibrary
	 * succeeds throws UnsatisfiedLinkError.
	 */
	protected native void nativeConfigurationChanged();
    protected native int nativeIAPGetProductRequestStatus();
    protected native void nativeIAPNotification();
    protected native void nativeIAPSetLastPurchase(String productId);
    protected native void nativeIAPSetProductRequestStatus(int nStatus);
    protected native void nativeIAPSetPurchaseQuantity(int nQuantity);
    protected native void nativeIAPSetPurchaseStatus(int nStatus);
    protected native void nativeIAP_KV_SetAsPurchased(String productId);
    protected native void nativeInputSetScreenOffset(int nXOffset, int nYOffset);
    protected native void nativeInputSignalNewCharacter(int index, int charCode);
    protected native void nativeIAPCancelTransaction(String reserved);
    protected native void nativeIAPStartValidation(String devPayload, String validationInfo, String reserved);
    protected native void nativeInputSetLoginActive(boolean bState);
    protected native boolean nativeInputGetShouldHide(float fXPos, float fYPos);
    protected native int nativeIAPGetPurchaseRequestStatus();
    protected native String nativeIAPGetLastPurchased();
    protected native void nativeInputSetTextEntryActive(boolean bState);
    protected native void nativeInputSignalTextChanged(String pText);
    protected native void nativeInputSignalTextReady();
	protected native int nativeInputGetTextEntryLimit();
	protected native void nativeInputSignalKeyboardShown(int nFieldNum);
	protected native void nativeInputSaveText(String pText, int nFieldNum, int nBufferSize);
	protected native void nativeInputSignalKeyboardHidden();
	protected native String nativeInputGetAltCaptionLabel();
    protected native void nativeMain(Object activity, Object assetMgr, String pathName);
    protected native void nativeOnPause();
    protected native void nativeOnResume();
    protected native void nativeOnStart();
    protected native void nativeOnStop();
	protected native void nativeOnDestroy();
    protected native void nativeOnLowMemory();
    protected native void nativeOnWindowChanged(Object surface, int format, int width, int height);
    protected native void nativeOnWindowCreated(Object surface);
    protected native void nativeOnWindowDestroyed(Object surface);
    protected native void nativeOnWindowFocusChanged(int nFocus);
	protected native void nativeNotifyKeyMultiple(String pMultipleKey);
	protected native void nativeNotifyKeyPressed(int nModifier, int nKeyVal);
	protected native void nativeNotifyKeyReleased(int nModifier, int nKeyVal);
    protected native void nativeNotifyFingerMoved(int motion, float posX, float posY);
    protected native void nativeNotifyFingerPressed(int motion, float posX, float posY);
    protected native void nativeNotifyFingerReleased(int motion, float posX, float posY);
	protected native void nativeOnInputQueueCreated(Object queue);
    protected native void nativeOnInputQueueDestroyed(Object queue);
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) 
    {
    	super.onActivityResult(requestCode, resultCode, returnIntent);
    	
    	if (returnIntent!= null)
    	{
	    	Log.e(TAG, String.format("onActivityResult(main activity) requestCode:%d resultCode:%d data:%s",
	    			requestCode,
	    			resultCode,
	    			returnIntent.getDataString()
	    			));
    	}
    	
    	// The Google handler reports whether it took the result; Amazon sees only results Google
    	// did not claim. Each is null-checked because at most one is created.
    	boolean bGoogleHandled = false;
    	if (m_GoogleServices != null)
    	{
    		bGoogleHandled = m_GoogleServices.onActivityResult(requestCode, resultCode, returnIntent);
    	}
    	
    	if (!bGoogleHandled && m_AmazonServices != null)
    	{
    		m_AmazonServices.onActivityResult(requestCode, resultCode, returnIntent);
    	}
    }
    
	@Override
	public void onBackPressed() 
	{
	    super.onBackPressed();      
	    super.finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
        nativeConfigurationChanged();
	}

    // ------------------------------------------------------------------------------------
    // Activity lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		// takeSurface makes the window deliver its own surface to this activity's
		// SurfaceHolder.Callback2 methods instead of drawing the view hierarchy into it. The
		// content view set below still takes focus and supplies the window token in showKeyboard.
		getWindow().takeSurface(this);
		getWindow().setFormat(PixelFormat.RGB_565);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // enabling this property forces updates when keyboard is shown.
		
		//setup listener for showing the edittext field
		mNativeContentView = new CustomContentView(this);
        mNativeContentView.mActivity = this;
        setContentView(mNativeContentView);
        mNativeContentView.requestFocus();
        // Registers onGlobalLayout, which SOFT_INPUT_ADJUST_RESIZE triggers as the keyboard
        // resizes the view; the handler currently does nothing.
        mNativeContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        
        String libraryName;
        String libraryPath = null;
        // Picks the GL3 library on ES 3.0 or newer, e.g. 0x30002 for ES 3.2, and the plain library
        // below that, e.g. 0x20000.
        if (GetGLESVersion() >= 0x30000)
        {
        	libraryName = "summonwar-androidGL3";
        }
        else 
        {
        	libraryName = "summonwar-android";
        }

        try 
        {
            ActivityInfo ai = getPackageManager().getActivityInfo(getIntent().getComponent(), PackageManager.GET_META_DATA);

        	@SuppressWarnings("deprecation")
			File libPath = new File(ai.applicationInfo.nativeLibraryDir, System.mapLibraryName(libraryName));
        	if (libPath.exists())
        	{
				libraryPath = libPath.getPath();
				System.loadLibrary(libraryName); 
				Log.i(TAG, "Loaded library: " + libraryName);
        	}
        }
        catch (NameNotFoundException e) 
        {
        	Log.e(TAG , "Couldn't get activity info");
        }
        
        // A missing library must fail here, before the first native call could.
        if(libraryPath == null) 
        {
			throw new IllegalArgumentException("Unable to find native library: " + libraryName);
        }
        
        // nativeMain gets the shared-storage root only when it is writable, otherwise "". It runs
        // before super.onCreate, so native code starts before any saved fragments are restored.
        if (isExternalStorageWritable())
        {
        	nativeMain(this, this.getAssets(), Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        else 
        {
        	nativeMain(this, this.getAssets(), "");
        }
        
		byte[] nativeSavedState = savedInstanceState != null
								? savedInstanceState.getByteArray(KEY_NATIVE_SAVED_STATE)
								: null;
		
        super.onCreate(savedInstanceState);
        
        // Assigned only here, after the native calls; getAppVersion relies on it.
        context = getApplicationContext();
        m_ProductManager.Initialize();
        
        
        // Only one store is enabled for a build (BuildSettings).
        boolean bGoogle = BuildSettings.ALLOW_PLAYSTORE && PlayStoreServices.CheckIsAvailable(this);
        // Google is tried first, and Amazon only when Google was not chosen, so at most one flag
        // becomes true and the other service stays null.
        if ( bGoogle == true )
        {
        	Log.d(TAG, "Starting google play store services");
        	m_bOnGoogle = true;
        	
        	m_GoogleServices = new PlayStoreServices();
        	m_GoogleServices.Initialize(this);
        }
        else if (BuildSettings.ALLOW_AMAZONSTORE && AmazonStoreServices.CheckIsAvailable(this))
        {
        	Log.d(TAG, "Starting amazon store services");
        	m_bOnAmazon = true;
        	
        	m_AmazonServices = new AmazonStoreServices();
        	m_AmazonServices.Initialize(this);
        }

        //load the font
        m_Typeface = Typeface.createFromAsset(getAssets(), "fonts/newscycle-regular.ttf");
    }
    
    @Override
	protected void onDestroy() 
	{
    	// Only m_GoogleServices is told of destruction; the Amazon service gets no call here.
    	if (m_GoogleServices != null)
		{
			m_GoogleServices.onDestroy();
		}		
  
    	super.onDestroy();
	}
    
    @Override
    public void onFragmentInteraction(Uri uri) 
    {
    }

	@Override
	public void onGlobalLayout() 
	{
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false without calling super, so key downs are reported as unhandled.
		event.getKeyCode();
		return false;
	}
	
	@Override
	public boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Only the back key reaches native code, and only on release. The Unicode character is
		// passed as the modifier and the key code as the value.
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK )
		{
			nativeNotifyKeyReleased(event.getUnicodeChar(), keyCode);
		}
			
		return false;
	}

    @Override
    public void onLowMemory()
    {
    	super.onLowMemory();
        nativeOnLowMemory();
        
    }
    
	@Override
	public void onNewIntent(Intent intent)
	{
	    super.onNewIntent(intent);
		
		//store the notification parameters when both are present
	    if(intent.hasExtra("game") == true && intent.hasExtra("user") == true)
		{
	    	// Both extras must be present; getIntExtra falls back to -1 only when an extra holds
	    	// no int.
	    	m_bHasIntentNotification = true;
	    	m_nNotifyGame = intent.getIntExtra("game", -1);
	    	m_nNotifyUser = intent.getIntExtra("user", -1);
		}
	    
	}
	
	@Override
	protected void onPause()
	{
		//needed to dismiss edittext field if application is sent to the background
		INP_EndTextEntry();
		
		// Amazon is told of pauses, while Google is told only of resumes, in onResume.
		if (m_bOnAmazon)
		{
			m_AmazonServices.onPaused();
		}
		
       	super.onPause();
	}
	
	public void onRegistered(String strRegID)
	{
	}
	
    @Override
    protected void onResume()
    {
    	super.onResume();
        // The native resume is signalled before either store service resumes.
        nativeOnResume();
        
		if (m_bOnGoogle)
		{
			m_GoogleServices.onResume();
		}
        
		if (m_bOnAmazon)
        {
			m_AmazonServices.onResume();
        }
    }
    
    @Override
    protected void onStart()
    {
		super.onStart();
		
		// A session opens on every start and closes in onStop; the first event is logged inside
		// it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryEvent("session started");
		
		nativeOnStart();
    }

    @Override
    protected void onStop()
    {
    	super.onStop();

		FlurryAgent.onEndSession(this);
    	
        // The native stop follows the analytics session end and super.onStop.
        nativeOnStop();
    }
    
	/**
	 * getAction() is not masked, so multi-touch pointer actions, which carry a pointer index, fall
	 * to the default branch and are only logged. Every forwarded event uses 0 as the motion id and
	 * coordinates truncated to int.
	 */
	public boolean onTouchEvent (MotionEvent ev)
	{
	    final int x = (int)ev.getX();
	    final int y = (int)ev.getY();

	    switch (ev.getAction())
	    {

        // A new press resets the latch and records the origin for the slop check.
        case MotionEvent.ACTION_DOWN:
            nativeNotifyFingerPressed(0, x, y);
            m_inputDownX = x;
            m_inputDownY = y;
            m_sendTouchMoves = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            m_sendTouchMoves = false;
            break;
        case MotionEvent.ACTION_UP:
            m_sendTouchMoves = false;
            nativeNotifyFingerReleased(0, x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            // Down at (100,100) then a move to (110,105) gives dx 10 and dy 5, so nothing is sent.
            // A move to (113,100) gives dx 13 > 12, so this and every later move until release are
            // forwarded.
            if (!m_sendTouchMoves)
            {
                int dx = Math.abs(x - m_inputDownX);
                int dy = Math.abs(y - m_inputDownY);

                if ( dx > m_touchSlop || dy > m_touchSlop )
                {
                    m_sendTouchMoves = true;
                }                
            }

            if ( m_sendTouchMoves == true )
            {
                nativeNotifyFingerMoved(0, x, y);
            }
            
            break;
    	default:
    		Log.e(TAG, String.format("Unhandled touch event: %d", ev.getAction()));
    	}
		
		// Returns true for every event, claiming all touches.
		return true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Passes focus as 1 or 0.
		nativeOnWindowFocusChanged(hasFocus ? 1 : 0);
	}

    void setWindowFlags(int flags, int mask)
    {
    	getWindow().setFlags(flags, mask);
    }

    void setWindowFormat(int format)
    {
    	getWindow().setFormat(format);
    }
    
    void showIme(int nFlags)
    {
    	showKeyboard(true, nFlags);
    }
	
	/**
	 * nFlags go straight to InputMethodManager, and the result is always 0. Hiding uses the
	 * content view's window token, which is null before the view is attached.
	 */
	public int showKeyboard(boolean show, int nFlags)
	{
		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if ( show == true )
		{
			im.showSoftInput(mNativeContentView,  nFlags);
			
		}
		else
		{
			im.hideSoftInputFromWindow(mNativeContentView.getWindowToken(), nFlags);     
		}
			
		return 0;
	}

    // ------------------------------------------------------------------------------------
    // SurfaceHolder.Callback2
    public void surfaceChanged(final SurfaceHolder holder, int format, int width, int height)
    {
		// Per the SurfaceHolder contract, this runs at least once after surfaceCreated, giving
		// native code the format and size in pixels.
		nativeOnWindowChanged(holder.getSurface(), format, width, height);
    }

    public void surfaceCreated(final SurfaceHolder holder)
    {
    	nativeOnWindowCreated(holder.getSurface());
    }
    
    public void surfaceDestroyed(final SurfaceHolder holder)
    {
    	// Native code gets the surface before it is released; by the callback contract it must not
    	// be used after this returns.
    	nativeOnWindowDestroyed(holder.getSurface());
    }
    
    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) 
    {
    }

	/**
	 * Plain View used as the activity's content. It takes focus, supplies the window token for
	 * hiding the keyboard and carries the global layout listener; onCreate sets mActivity right
	 * after constructing it.
	 */
	static class CustomContentView extends View
	{
		PlaydekActivity mActivity;

		public CustomContentView(Context context, AttributeSet attrs) 
		{
			super(context, attrs);
		}

		public CustomContentView(Context context) 
		{
			super(context);
		}
	}
}
