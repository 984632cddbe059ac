package com.lorletec.cchannel.helper;

import android.os.Bundle;

import com.lorletec.cchannel.global.Values;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 문자열을 Bundle 값으로 변환하기 위해서 사용하는 함수 <br />
 * 처리하려는 Json 값에 따라서 isParseInt 만 변경해서 사용하면 된다. <br />
 * 
 */
public class JsonToBundleHelper {

	/** JSON 값이 int 값으로 올 경우 int로 가져올지 String으로 가져올지 설정 Parsing */
	private boolean isParseInt = false;

	// ///////////////////
	// //
	// // CONSTRUCTORS
	// //
	// ///////////////////

	public JsonToBundleHelper(boolean isParseInt) {
		this.isParseInt = isParseInt;
	}

	// ///////////////////////
	// //
	// // PUBLIC FUNCTIONS
	// //
	// ///////////////////////

	/***
	 * 스페셜 함수 : JSON 형태 값을 각 항목별 지정된 값으로 리턴할 시 성공인지, 실패인지 가장 먼저 판별
	 * 
	 * @param objStr
	 *            JSON string
	 * @return is true success, is false fail
	 * @throws JSONException
	 */
	public boolean isSuccessResult(String objStr) throws JSONException {
		JSONObject obj = new JSONObject(objStr);
		return obj.getString(Values.JSON_RESULT_CODE).equalsIgnoreCase(Values.JSON_CODE_OK);
	}

	/**
	 * JSON 형태 값을 각 항목별 지정된 키 값으로 Bundle 값을 전달
	 * 
	 * @param objStr
	 * @return Bundle 검색할 값 - String 값
	 * @throws JSONException
	 */
	public Bundle getBundleFromJson(String objStr) throws JSONException {
		Bundle resultBundle = new Bundle();
		JSONObject obj = new JSONObject(objStr);

		Iterator<?> it = obj.keys();
		while (it.hasNext()) {
			String key = (String) it.next();
			
			if (obj.isNull(key)) {
				// null 값일 경우
				resultBundle.putString(key, "");
			} else if (obj.get(key) instanceof JSONArray) {
				// 어레이로 들어온 값은 다시 Bundle 리스트로 변환
				resultBundle.putParcelableArrayList(key, parseJsonArr((JSONArray) obj.get(key)));
			} else if (obj.get(key) instanceof JSONObject) {
				resultBundle.putBundle(key, parseJsonObject(new JSONObject(obj.getString(key))));
			} else if (obj.get(key) instanceof Integer) {
				if (isParseInt) {
					resultBundle.putInt(key, obj.getInt(key));
				} else {
					resultBundle.putString(key, obj.getString(key));
				}
			} else {
				resultBundle.putString(key, obj.getString(key));
			}
		}

		return resultBundle;
	}

	/***
	 * 
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	private Bundle parseJsonObject(JSONObject obj) throws JSONException {
		Bundle resultBundle = new Bundle();
		
		Iterator<?> it = obj.keys();
		while (it.hasNext()) {
			String key = (String) it.next();

			if (obj.isNull(key)) {
				// null 값일 경우
				resultBundle.putString(key, "");
			} else if (obj.get(key) instanceof JSONArray) {
				// 어레이로 들어온 값은 다시 Bundle 리스트로 변환
				resultBundle.putParcelableArrayList(key, parseJsonArr((JSONArray) obj.get(key)));
			} else if (obj.get(key) instanceof JSONObject) {
				resultBundle.putBundle(key, parseJsonObject(new JSONObject(obj.getString(key))));
			} else if (obj.get(key) instanceof Integer) {
				if (isParseInt) {
					resultBundle.putInt(key, obj.getInt(key));
				} else {
					resultBundle.putString(key, obj.getString(key));
				}
			} else {
				resultBundle.putString(key, obj.getString(key));
			}
		}

		return resultBundle;
	}

	/***
	 * Json Array형태로 데이터 파싱을 돌려주기 위한 함수
	 * 
	 * @param objArr
	 *            JSONArray
	 * @return list ArrayList<Bundle>
	 */
	private ArrayList<Bundle> parseJsonArr(JSONArray objArr) throws JSONException {
		ArrayList<Bundle> list = new ArrayList<Bundle>();
		int arrLength = objArr.length();
		for (int i = 0; i < arrLength; i++) {
			JSONObject obj = objArr.getJSONObject(i);
			Iterator<?> it = obj.keys();
			Bundle resultBundle = new Bundle();
			
			while (it.hasNext()) {
				String key = (String) it.next();
				
				if (obj.isNull(key)) {
					// null 값일 경우
					resultBundle.putString(key, "");
				} else if (obj.get(key) instanceof JSONArray) {
					// 어레이로 들어온 값은 다시 Bundle 리스트로 변환
					resultBundle.putParcelableArrayList(key, parseJsonArr((JSONArray) obj.get(key)));
				} else if (obj.get(key) instanceof JSONObject) {
					resultBundle.putBundle(key, parseJsonObject(new JSONObject(obj.getString(key))));
				} else if (obj.get(key) instanceof Integer) {
					if (isParseInt) {
						resultBundle.putInt(key, obj.getInt(key));
					} else {
						resultBundle.putString(key, obj.getString(key));
					}
				} else {
					resultBundle.putString(key, obj.getString(key));
				}
			}

			list.add(resultBundle);
		}
		return list;
	}
}
