package com.lorletec.cchannel.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 두 손가락으로 확대, 축소하고 확대된 상태에서 끌어서 이동할 수 있는 ImageView <br />
 * 배율은 1 ~ MAX_SCALE 이며, 이동은 확대된 이미지가 화면을 벗어나지 않는 범위로 제한된다.
 */
public class TouchImageOnlyView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;

	public TouchImageOnlyView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				moveBy(0, 0);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// 화면 좌표를 사용해야 이동 중인 뷰 자신의 좌표 변화에 영향을 받지 않는다
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
		}
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}

	private void moveBy(float dx, float dy) {
		float maxX = getWidth() * (getScaleX() - 1) / 2;
		float maxY = getHeight() * (getScaleY() - 1) / 2;
		setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
		setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
	}
}
