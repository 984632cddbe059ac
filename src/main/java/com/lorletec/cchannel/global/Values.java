package com.lorletec.cchannel.global;

/**
 * 각 모듈별 사용되는 값 지정
 */
public class Values {
	
	public static final int TIME_LIMIT 					= 10 * 1000; // 10 sec. (10 * 1,000msec)
	public static final String JSON_CODE_OK 			= "Y";
	public static final String BRIDGE_NAME              = "cchannel"; //for JAVASCRIPT
    public static final String JSON_RESULT_MESSAGE 		= "message";
    public static final String JSON_RESULT_CODE 		= "result";

}
