package com.lorletec.cchannel.global;

/**
 * 접속을 하고자 하는 고정된 URL 값을 저장하여 사용한다.
 *
 */
public enum URLs {
	// ////////////////////
	// //
	// // URL Values
	// //
	// ////////////////////
	BASE(System.getProperty("cchannel.base", "http://www.service.example:8080/")),
	GCM(BASE.getValue() + "login/install.json"),
    UPLOAD(BASE.getValue() + "file/uploadFile.json"),
    RESERVE(BASE.getValue() + "login/reserv_proc.json");

	private String value;

	URLs(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
