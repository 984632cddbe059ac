package com.lorletec.cchannel.helper;

import android.content.Context;
import android.os.Environment;

/**
 * 앱 실행 시 사용하는 저장 디렉토리를 설정하기 위해서 사용되는 class  <br />
 *
 */
public class DirectoryHelper {
	/** base folder */
	public static String folder_base = "";
    public static String folder_export = "";

	/** Activity에서 전달된 Context */
	private Context context;

	public DirectoryHelper(Context context) {
		this.context = context;
		
		setDefaultDirectory();
	}

	/** base 디렉토리를 핸드폰 디렉토리 혹은 외부 디렉토리로 설정한다 */
	public void setDefaultDirectory() {
		if (!folder_base.equals("")) {
			return;
		}

		try {
            folder_export = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Cchannel/"; // default : outside
			folder_base = context.getExternalFilesDir(null).getAbsolutePath() + "/"; // default : outside
		} catch (Exception e) {
			folder_base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cchannel/"; // default : inside
		}
	}
}
