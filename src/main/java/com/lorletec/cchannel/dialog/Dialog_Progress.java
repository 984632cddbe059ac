/*
 * Full-screen translucent progress dialog with two ways of closing. showProg and dismissProg show
 * and hide it at once. showProgWithDelay starts a TIME_LIMIT timer, and the dialog is dismissed
 * only once both the timer has fired and dismissProgWithDelay has reported the work finished.
 * Whichever of the two comes second performs the dismiss. Neither dismiss path closes the dialog
 * while its Activity is finishing.
 */
package com.lorletec.cchannel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;

import com.lorletec.cchannel.R;

import java.util.Timer;
import java.util.TimerTask;

public class Dialog_Progress extends Dialog {
	
	private Context context;
	private Timer timer;
	
	private int TIME_LIMIT = 1000;
	
	/**
	 * Volatile because the timer thread and the caller each set one flag and read the other.
	 */
	private volatile boolean isFinishTimer = false;
	private volatile boolean isFinishWork = false;
	
	public Dialog_Progress(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		setCancelable(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Drawable d = getContext().getResources().getDrawable(R.color.shadow_black);
		getWindow().setBackgroundDrawable(d);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);	
	}
	
	/**
	 * Resets both flags so a new delayed show is not closed by the previous run's state.
	 */
	private void startTimer() {
		isFinishTimer = false;
		isFinishWork = false;
		final Timer timer = new Timer();
		this.timer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel(); // its only task: the thread ends after it
				isFinishTimer = true;
				if(isFinishWork){
					dismissProgWithDelay();
				}
			}
		}, TIME_LIMIT);
	}
	
	public void showProg(){	
		try {
			if(!isShowing()){
				show();
			}			
		} catch (Exception e) {
		}
	}
	
	public void showProgWithDelay(){
		try {
			if(!isShowing()){
				startTimer();
				show();
			}						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Example: if work ends at 300 ms, only the flag is set, and the timer dismisses at 1000 ms.
	 * If work ends at 1500 ms, isFinishTimer is already true, so the dialog is dismissed at once.
	 */
	public void dismissProgWithDelay() {
		if(isShowing()){							
			isFinishWork = true;
		    if(isFinishTimer){
		    	if(context instanceof Activity){
					if(!((Activity)context).isFinishing()){
						dismiss();
					}
				}else{
					dismiss();
				}
		    }
		}						
	}
	
	public void dismissProg(){
		if(isShowing()){
			if(context instanceof Activity){
				if(!((Activity)context).isFinishing()){
					dismiss();
				}
			}else{
				dismiss();
			}
		}						
	}
}
