/*
 * Shows one frame, or loops several frames on the SWT display timer. setImages turns each
 * ImageData into an Image, resets the frame index and the pass counter, and starts the timer chain
 * only when there are two or more frames. Each timer run advances current, repaints, and
 * reschedules itself using the new frame's delay. Paint draws images[current] at that frame's
 * offset, and disposing the widget frees every Image.
 */
package com.torleto.canvas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 显示一张图片，或按各帧的延时循环播放动画（如等待画面的gif）。
 */
public class ImageCanvas extends Canvas {
	private Image[] images = new Image[0];
	private ImageData[] datas = new ImageData[0];
	private int current;
	private int repeatCount;
	private int played;
	private Runnable timer;

	public ImageCanvas(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				if (current < images.length) {
					ImageData d = datas[current];
					e.gc.drawImage(images[current], d.x, d.y);
				}
			}
		});
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				disposeImages();
			}
		});
	}

	public void setImage(ImageData data) {
		setImages(new ImageData[] { data }, 0);
	}

	/**
	 * @param repeatCount 播放次数，0为无限循环
	 */
	public void setImages(ImageData[] imageDatas, int repeatCount) {
		if (timer != null) {
			// A negative delay cancels the runnable still queued for the old frames, so two chains
			// never advance the same index.
			getDisplay().timerExec(-1, timer);
			timer = null;
		}
		disposeImages();
		this.datas = imageDatas;
		this.images = new Image[imageDatas.length];
		for (int i = 0; i < imageDatas.length; i++) {
			images[i] = new Image(getDisplay(), imageDatas[i]);
		}
		this.repeatCount = repeatCount;
		this.current = 0;
		this.played = 0;
		redraw();
		if (images.length > 1) {
			scheduleNext();
		}
	}

	private void scheduleNext() {
		// delayTime counts hundredths of a second and has a floor of 2: a delay of 0 or 1 waits 20
		// ms, and 5 waits 50 ms.
		int delay = Math.max(datas[current].delayTime, 2) * 10;
		timer = new Runnable() {
			public void run() {
				if (isDisposed() || images.length < 2) {
					return;
				}
				// With three frames and repeatCount 2, the second arrival at frame 2 ends the
				// chain, and that frame stays on screen.
				if (current == images.length - 1) {
					played++;
					if (repeatCount > 0 && played >= repeatCount) {
						return;
					}
				}
				current = (current + 1) % images.length;
				redraw();
				scheduleNext();
			}
		};
		getDisplay().timerExec(delay, timer);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width = 0, height = 0;
		for (ImageData d : datas) {
			// The size is the union of the frame rectangles: a frame at x 10 with width 30 needs a
			// width of 40.
			width = Math.max(width, d.x + d.width);
			height = Math.max(height, d.y + d.height);
		}
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	private void disposeImages() {
		for (Image image : images) {
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
		}
		images = new Image[0];
	}
}
