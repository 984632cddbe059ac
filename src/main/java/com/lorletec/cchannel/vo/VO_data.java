package com.lorletec.cchannel.vo;

/**
 * 업로드할 사진, 동영상 파일 정보
 */
public class VO_data {

	private String path; // 파일 경로
	private String mimeType; // 업로드 시 Content-Type

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
