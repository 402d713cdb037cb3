/*
 * Draws a white circle that grows from a start point while fading, then calls a WaveFinish
 * listener. start sets the centre, the maximum radius, the per-step radius and alpha changes and
 * the step delay, and resets the paint and radius. Each draw with visible paint posts a delayed
 * message, and the handler fades, grows and invalidates, so draws and messages drive each other
 * until alpha is 0.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class Wave extends View {

	private Paint paint;// 画笔
	private float startX; // x坐标
	private float startY; // y坐标
	private int radius; // 半径
	private int changeRa, changeAl;
	private int MaxRadius;
	private long Delytime;
	private WaveFinish waveFinishListener;

	// 每次消息：降低透明度、扩大半径并重绘
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int alpha = paint.getAlpha(); // 取得画笔透明度
			alpha = alpha - changeAl;
			if (alpha < 0) {
				alpha = 0;
			}
			paint.setAlpha(alpha);
			// Growth stops only once radius reaches MaxRadius, so it can pass it: start 1, step
			// 10, max 25 gives 1, 11, 21, 31.
			if (radius <MaxRadius) {
				radius = radius + changeRa;
			}
			Wave.this.invalidate();
		}
	};

	public Wave(Context context) {
		super(context);
		initView();
	}
	public Wave(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
    //获得坐标的位置和半径的周期
	public void start(int sx, int sy,int maxRadius,int changeRadius,int changeAlph,long time) {
		startX = sx;
		startY = sy;
		MaxRadius = maxRadius;
		changeRa = changeRadius;
		changeAl = changeAlph;
		Delytime = time;
		initView();
		this.invalidate();
	}
	//初始化
	private void initView() {
		paint = new Paint();// 初始化画笔
		paint.setColor(Color.WHITE);// 设置画笔颜色
		paint.setAntiAlias(true);// 设置抗锯齿
		paint.setStyle(Paint.Style.FILL_AND_STROKE);// 设置填充
		radius = 1;// 设置半径
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint.getAlpha() > 0) {//如果不是透明
			if (startX > 0 && startY > 0) {
				canvas.drawCircle(startX, startY, radius, paint);
				handler.sendEmptyMessageDelayed(0, Delytime);
			}
		} else {
			// Alpha starts at 255, so a step of 51 reaches 0 after five messages; from then on
			// every draw calls the listener.
			waveFinishListener.wavefinish();
		}
	}

	public void setListener(WaveFinish waveFinishLi) {
		waveFinishListener = waveFinishLi;
	}

	public interface WaveFinish {
		public void wavefinish();
	}
}
