/*
 * Uploads one file as a multipart/form-data POST on a new background thread. It hands the server's
 * answer, or the exception text, to UploadListener. All three setters must be called before
 * startUpload, because upload reads their values without checks. The body is a single part named
 * "file" holding the file name, the VO_data MIME type and the raw bytes, framed by a boundary
 * built from the current time.
 */
package com.lorletec.cchannel.util;

import android.content.Context;

import com.lorletec.cchannel.vo.VO_data;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 사진, 동영상 파일을 multipart/form-data 의 "file" 항목으로 서버에 올리는 class <br />
 * 결과는 백그라운드 Thread 에서 UploadListener 로 전달되며, 실패하면 그 오류 내용이 전달된다.
 */
public class ImageUploadMultipart {

	private Context context;
	private String uploadUrl;
	private VO_data imgInfo;
	private UploadListener listener;

	public ImageUploadMultipart(Context context) {
		this.context = context;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public void setImgInfo(VO_data imgInfo) {
		this.imgInfo = imgInfo;
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	public void startUpload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The listener runs on this worker thread, so any UI work in it must be posted to
				// the main thread.
				listener.uploadResultListener(upload());
			}
		}).start();
	}

	private String upload() {
		// e.g. at 123 ms the boundary is ----cchannel123. It is written with two extra leading
		// dashes before the part and two trailing dashes at the end.
		String boundary = "----cchannel" + System.currentTimeMillis();
		try {
			File file = new File(imgInfo.getPath());
			HttpURLConnection conn = RequestHttpThread.openPost(uploadUrl, "multipart/form-data; boundary=" + boundary);

			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: " + imgInfo.getMimeType() + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			// File bytes are copied in 8 KB chunks, so the whole file is never held in memory.
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();

			// Status 400 and above read the error body, so the listener gets the server's error
			// text as well as successful answers.
			InputStream answer = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			return RequestHttpThread.readAnswer(answer);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing file or a refused connection, is reported as the
			// exception's toString rather than thrown.
			return e.toString();
		}
	}

	public interface UploadListener {
		public void uploadResultListener(String jsonResult);
	}
}
