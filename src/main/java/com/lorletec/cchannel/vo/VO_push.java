/*
 * Carries a push's target page id and request id between components as a Parcelable, for example
 * in the push_info extra. Both fields start as "" when built with the public constructor.
 */
package com.lorletec.cchannel.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Push 로 전달된 이동 정보, 인텐트에 담아 전달된다.
 */
public class VO_push implements Parcelable {

	private String pageid = ""; // 이동할 페이지 아이디
	private String requestid = "";

	public VO_push() {
	}

	private VO_push(Parcel in) {
		// The read order must match writeToParcel's write order: pageid, then requestid.
		pageid = in.readString();
		requestid = in.readString();
	}

	public String getPageid() {
		return pageid;
	}

	public void setPageid(String pageid) {
		this.pageid = pageid;
	}

	public String getRequestid() {
		return requestid;
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}

	@Override
	public int describeContents() {
		// Returning 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pageid);
		dest.writeString(requestid);
	}

	/**
	 * Parcelable requires this creator so that getParcelableExtra can rebuild the object.
	 */
	public static final Creator<VO_push> CREATOR = new Creator<VO_push>() {
		@Override
		public VO_push createFromParcel(Parcel in) {
			return new VO_push(in);
		}

		@Override
		public VO_push[] newArray(int size) {
			return new VO_push[size];
		}
	};
}
