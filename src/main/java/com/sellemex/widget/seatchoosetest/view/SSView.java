package com.sellemex.widget.seatchoosetest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * The seat map of a hall. init gives it the grid: one list of status codes per row (0 no seat,
 * 1 free, 2 sold, 3 not for sale). Below a band for the screen, seat (row r, column c) is a
 * square SEAT_DP wide whose left edge is c seats right of the grid's left edge; row numbers sit
 * in a ROW_LABEL_DP column on the left. A grid narrower than the view is centred in it; a larger
 * one can be dragged, and the SSThumView given to init shows the whole grid with the part in
 * view. Tapping a free seat picks it and tapping it again drops it, telling the
 * OnSeatClickListener each time; once the most seats allowed are picked, a further pick only
 * calls the listener's onSelectionFull().
 */
public class SSView extends View {

	private static final int SEAT_DP = 30;
	private static final int SEAT_INSET_DP = 3;
	private static final int ROW_LABEL_DP = 24;
	private static final int SCREEN_BAND_DP = 36;

	static final int STATUS_NONE = 0;
	static final int STATUS_FREE = 1;
	static final int STATUS_SOLD = 2;

	static final int COLOR_FREE = 0xffffffff;
	static final int COLOR_FREE_BORDER = 0xff4caf50;
	static final int COLOR_SELECTED = 0xffff6600;
	static final int COLOR_SOLD = 0xffe53935;
	static final int COLOR_UNAVAILABLE = 0xffcccccc;

	private int mColumns;
	private int mRows;
	private ArrayList<ArrayList<Integer>> mStates = new ArrayList<ArrayList<Integer>>();
	private boolean[][] mSelected = new boolean[0][0];
	private int mSelectedCount;
	private int mMaxSelected;
	private SSThumView mThumView;
	private OnSeatClickListener mOnSeatClickListener;

	private final float mSeat;
	private final float mInset;
	private final float mRowLabel;
	private final float mScreenBand;
	private final int mTouchSlop;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	/** How far the grid is dragged, in pixels, when it is larger than the view. */
	private float mOffsetX;
	private float mOffsetY;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;
	private boolean mDragging;

	public SSView(Context context) {
		this(context, null);
	}

	public SSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mSeat = SEAT_DP * density;
		mInset = SEAT_INSET_DP * density;
		mRowLabel = ROW_LABEL_DP * density;
		mScreenBand = SCREEN_BAND_DP * density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * density);
	}

	/**
	 * @param columns seats drawn per row; a row's list may be shorter (missing seats draw nothing)
	 * @param rows rows drawn, the first rows of states
	 * @param states status codes per row
	 * @param thumView the overview to keep in step, shown beside this view
	 * @param maxSelected the most seats that can be picked at once
	 */
	public void init(int columns, int rows, ArrayList<ArrayList<Integer>> states, SSThumView thumView, int maxSelected) {
		mColumns = columns;
		mRows = rows;
		mStates = states;
		mSelected = new boolean[rows][columns];
		mSelectedCount = 0;
		mMaxSelected = maxSelected;
		mOffsetX = 0;
		mOffsetY = 0;
		mThumView = thumView;
		thumView.setSeatView(this);
		requestLayout();
		invalidate();
	}

	public void setOnSeatClickListener(OnSeatClickListener onSeatClickListener) {
		mOnSeatClickListener = onSeatClickListener;
	}

	int getColumns() {
		return mColumns;
	}

	int getRows() {
		return mRows;
	}

	int getStatus(int row, int column) {
		ArrayList<Integer> states = mStates.get(row);
		return column < states.size() ? states.get(column) : STATUS_NONE;
	}

	boolean isSelected(int row, int column) {
		return mSelected[row][column];
	}

	/** The fill colour of a seat, or 0 where there is none. */
	static int seatColor(int status, boolean selected) {
		if (selected) {
			return COLOR_SELECTED;
		}
		switch (status) {
		case STATUS_NONE:
			return 0;
		case STATUS_FREE:
			return COLOR_FREE;
		case STATUS_SOLD:
			return COLOR_SOLD;
		default:
			return COLOR_UNAVAILABLE;
		}
	}

	private float seatAreaWidth() {
		return getWidth() - mRowLabel;
	}

	private float seatAreaHeight() {
		return getHeight() - mScreenBand;
	}

	/** Left edge of column 0 on the view. */
	private float originX() {
		float free = seatAreaWidth() - mColumns * mSeat;
		return mRowLabel + (free > 0 ? free / 2 : -mOffsetX);
	}

	/** Top edge of row 0 on the view. */
	private float originY() {
		return mScreenBand - mOffsetY;
	}

	/** The part of the grid in view, in seats: left, top, right, bottom. */
	RectF getVisibleSeats() {
		float left = (mRowLabel - originX()) / mSeat;
		float top = (mScreenBand - originY()) / mSeat;
		return new RectF(Math.max(0, left), Math.max(0, top),
				Math.min(mColumns, left + seatAreaWidth() / mSeat), Math.min(mRows, top + seatAreaHeight() / mSeat));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int wanted = (int) (mScreenBand + mRows * mSeat + mInset);
		int height;
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			height = MeasureSpec.getSize(heightMeasureSpec);
			break;
		case MeasureSpec.AT_MOST:
			height = Math.min(wanted, MeasureSpec.getSize(heightMeasureSpec));
			break;
		default:
			height = wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		dragBy(0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();

		// The screen, centred above the seats.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xffdddddd);
		mRect.set(width / 4, mInset, width * 3 / 4, mScreenBand - 2 * mInset);
		canvas.drawRoundRect(mRect, mInset, mInset, mPaint);
		mPaint.setColor(0xff666666);
		canvas.drawText("银幕", width / 2, mRect.centerY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);

		float originX = originX();
		float originY = originY();

		canvas.save();
		canvas.clipRect(0, mScreenBand, mRowLabel, height);
		mPaint.setColor(0xff999999);
		for (int r = 0; r < mRows; r++) {
			canvas.drawText(String.valueOf(r + 1), mRowLabel / 2,
					originY + r * mSeat + mSeat / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
		canvas.restore();

		canvas.save();
		canvas.clipRect(mRowLabel, mScreenBand, width, height);
		for (int r = 0; r < mRows; r++) {
			for (int c = 0; c < mColumns; c++) {
				int color = seatColor(getStatus(r, c), mSelected[r][c]);
				if (color == 0) {
					continue;
				}
				mRect.set(originX + c * mSeat + mInset, originY + r * mSeat + mInset,
						originX + (c + 1) * mSeat - mInset, originY + (r + 1) * mSeat - mInset);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(color);
				canvas.drawRoundRect(mRect, mInset, mInset, mPaint);
				if (color == COLOR_FREE) {
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setColor(COLOR_FREE_BORDER);
					canvas.drawRoundRect(mRect, mInset, mInset, mPaint);
				}
			}
		}
		canvas.restore();
	}

	/** Drags the grid by dx, dy pixels, keeping it within reach. */
	private void dragBy(float dx, float dy) {
		float maxX = Math.max(0, mColumns * mSeat - seatAreaWidth());
		float maxY = Math.max(0, mRows * mSeat + mInset - seatAreaHeight());
		mOffsetX = Math.max(0, Math.min(maxX, mOffsetX + dx));
		mOffsetY = Math.max(0, Math.min(maxY, mOffsetY + dy));
		invalidate();
		if (mThumView != null) {
			mThumView.invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				dragBy(mLastX - x, mLastY - y);
			}
			mLastX = x;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging && x >= mRowLabel && y >= mScreenBand) {
				int column = (int) Math.floor((x - originX()) / mSeat);
				int row = (int) Math.floor((y - originY()) / mSeat);
				if (row >= 0 && row < mRows && column >= 0 && column < mColumns) {
					toggleSeat(row, column);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void toggleSeat(int row, int column) {
		if (getStatus(row, column) != STATUS_FREE) {
			return;
		}
		if (mSelected[row][column]) {
			if (mOnSeatClickListener.onSeatDeselect(column, row, false)) {
				return;
			}
			mSelected[row][column] = false;
			mSelectedCount--;
		} else {
			if (mSelectedCount >= mMaxSelected) {
				mOnSeatClickListener.onSelectionFull();
				return;
			}
			if (mOnSeatClickListener.onSeatSelect(column, row, true)) {
				return;
			}
			mSelected[row][column] = true;
			mSelectedCount++;
		}
		invalidate();
		mThumView.invalidate();
	}
}
