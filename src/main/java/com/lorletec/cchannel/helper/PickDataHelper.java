/*
 * Starts the gallery pickers and the camera or video recorder with fixed request codes, and turns
 * the returned Uri into a VO_data holding a file path and a MIME type. Captures are written to a
 * new file under DirectoryHelper.folder_base. That file's path is saved in preferences so the
 * result handler can find it later. uriToVo reads file Uris directly and content Uris through the
 * MediaStore DATA column. It refuses any Uri that does not lead to an existing regular file.
 */
package com.lorletec.cchannel.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorletec.cchannel.global.Globals;
import com.lorletec.cchannel.vo.VO_data;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * 앨범 선택, 카메라 촬영을 호출하고 그 결과 uri 를 업로드할 파일 정보로 바꾸기 위해 사용되는 class <br />
 * 요청 코드는 Activity_Main.onActivityResult 와 같다.
 */
public class PickDataHelper {

	/**
	 * Request codes passed to startActivityForResult; the receiving onActivityResult must compare
	 * against these same values.
	 */
	public static final int PICK_PIC = 3001;
	public static final int PICK_VIDEO = 3002;
	public static final int TAKE_PIC = 3003;
	public static final int TAKE_VIDEO = 3004;

	private Context context;
	private Globals globals;

	public PickDataHelper(Context context) {
		this.context = context;
		this.globals = Globals.getInstance(context);
		// The instance is not kept; it is only constructed here, before callCapture reads
		// DirectoryHelper.folder_base.
		new DirectoryHelper(context);
	}

	/**
	 * The context must be an Activity, because the picked item comes back through its
	 * onActivityResult with PICK_PIC.
	 */
	public void callPicGallery() {
		((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PIC);
	}

	public void callVideoGallery() {
		((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
	}

	public void callTakeCamera() {
		callCapture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", TAKE_PIC);
	}

	public void callTakeVideo() {
		callCapture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", TAKE_VIDEO);
	}

	/** 촬영 결과가 저장될 파일 경로를 임시 경로로 저장한 뒤 촬영 화면 호출 */
	private void callCapture(String action, String extension, int requestCode) {
		File folder = new File(DirectoryHelper.folder_base);
		folder.mkdirs();
		// The name is the current time in milliseconds plus the extension, e.g. 1234 ms with
		// ".jpg" gives 1234.jpg.
		File file = new File(folder, System.currentTimeMillis() + extension);
		// Saved before launching so the output path outlasts the capture screen; each new capture
		// replaces the previous value.
		globals.prefs.setTempPicPath(file.getAbsolutePath());

		Intent intent = new Intent(action);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * The passed context, not the field, is used for the content query.
	 */
	public VO_data uriToVo_ForImg(Context context, Uri uri) throws Exception {
		return uriToVo(context, uri, "image/jpeg");
	}

	public VO_data uriToVo_ForVideo(Context context, Uri uri) throws Exception {
		return uriToVo(context, uri, "video/mp4");
	}

	/** file: 은 그 경로, content: 는 MediaStore 의 data 컬럼 경로를 사용하며 파일이 없으면 예외 */
	private VO_data uriToVo(Context context, Uri uri, String defaultType) throws Exception {
		String path = null;
		// File Uris already carry the path; any other scheme is looked up as a content query,
		// reading only the DATA column of the first row.
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else {
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		// A missing row, a null column, or a path to a directory or deleted file all end in this
		// exception.
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException("No file for " + uri);
		}

		VO_data vo_data = new VO_data();
		vo_data.setPath(path);
		// Guessed from the file name alone, e.g. clip.png gives image/png, while an unknown
		// extension gives null and falls back to the caller's default.
		String type = URLConnection.guessContentTypeFromName(path);
		vo_data.setMimeType(type != null ? type : defaultType);
		return vo_data;
	}
}
