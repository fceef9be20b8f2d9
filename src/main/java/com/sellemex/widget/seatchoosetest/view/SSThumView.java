/*
 * Reads the grid size, statuses and selections from the attached SSView through its package
 * accessors. It draws each seat as a scaled square, skipping cells whose colour is 0, then frames
 * the region getVisibleSeats reports. Nothing is drawn until setSeatView has run and the grid has
 * rows and columns.
 */
package com.sellemex.widget.seatchoosetest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small overview of an SSView's whole seat grid, in the same colours, with a frame around the
 * part the SSView shows. The SSView attaches itself in init and redraws this view on changes.
 */
public class SSThumView extends View {

	private static final int FRAME_COLOR = 0xffff0000;

	private SSView mSeatView;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SSThumView(Context context) {
		this(context, null);
	}

	public SSThumView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setSeatView(SSView seatView) {
		mSeatView = seatView;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mSeatView == null || mSeatView.getColumns() == 0 || mSeatView.getRows() == 0) {
			return;
		}
		int columns = mSeatView.getColumns();
		int rows = mSeatView.getRows();
		// Square cells are sized to fit the whole grid. For example, a 300×100 view with 20
		// columns and 10 rows gives min(15, 10) = 10, a 200×100 grid and a left margin of 50.
		float cell = Math.min((float) getWidth() / columns, (float) getHeight() / rows);
		float left = (getWidth() - cell * columns) / 2;
		float top = (getHeight() - cell * rows) / 2;
		// A sixth of a cell is inset on each side of a seat. It also sets the frame's stroke
		// width, which is never below 1 pixel.
		float gap = cell / 6;

		canvas.drawColor(0x66000000);
		mPaint.setStyle(Paint.Style.FILL);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				int color = SSView.seatColor(mSeatView.getStatus(r, c), mSeatView.isSelected(r, c));
				if (color == 0) {
					continue;
				}
				mPaint.setColor(color);
				canvas.drawRect(left + c * cell + gap, top + r * cell + gap,
						left + (c + 1) * cell - gap, top + (r + 1) * cell - gap, mPaint);
			}
		}

		// Visible seats come in seat units, so multiplying by cell maps them onto this view's
		// grid.
		RectF visible = mSeatView.getVisibleSeats();
		mRect.set(left + visible.left * cell, top + visible.top * cell,
				left + visible.right * cell, top + visible.bottom * cell);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(Math.max(1, gap));
		mPaint.setColor(FRAME_COLOR);
		canvas.drawRect(mRect, mPaint);
	}
}
