package com.lorletec.cchannel.global;

import android.content.Context;
import android.widget.Toast;

import com.lorletec.cchannel.helper.DBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Process-wide holder for the shared helpers, created once through getInstance.
 */
public class Globals {
	private Context context;
	private static Globals mInstance;
	
	public Values values; // variable 
	public Methods method; // common method 
	public Connects connects; // connect set
	public DBHelper dbHelper; // sqlite db 
	public Prefs prefs; // preferences 

	public Globals(Context context) {
		this.context = context;

		connects = new Connects();
		values = new Values();
		method = new Methods(context);
		
		dbHelper = new DBHelper(context); // database
		prefs = new Prefs(context, this); // prefs management
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context)); // image loader
		
	}

	/**
	 * get Instance
	 * @param context
	 * @return Globals
	 */
	public static Globals getInstance(Context context){
		// Only the first caller's context is kept; later calls ignore their argument.
		if(mInstance == null){
			mInstance = new Globals(context);
		}
		return mInstance;
	}

	/**
	 * show short toast message<br>
	 * @param message
	 */
	public void makeToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * reset Globals
	 */
	public void resetGlobal(){
		// Clears only the static reference. The next getInstance builds new helpers, while holders
		// of the old instance keep using it.
		mInstance = null;
	}
	
	/**
	 * Maps null to "" and returns any other string unchanged.
	 */
	public String getString(String str){
		if(str == null){
			return "";
		}else{
			return str;
		}
	}
}
