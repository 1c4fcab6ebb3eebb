/*
 * Turns an EditText into a fixed row of code cells. The constructor reads the pwv_ attributes with
 * dp-based defaults, caps the text with a LengthFilter and turns off the cursor, long press and
 * background; onDraw then paints every cell from the current text instead of calling the
 * superclass drawing. onSelectionChanged keeps the caret at the end, so typing and deleting happen
 * at the right and cell i shows character i.
 */
package adult.women.hookup.view.weiget;

import adult.women.hookup.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * A code entry field drawn as pwv_maxLength cells, each a box or an underline. Typed characters
 * show as plain text, as pwv_asterisk or as dots (pwv_pwdStyle); a cell that holds a character
 * uses pwv_haveInputBorderColor. The text itself is the EditText's, limited to pwv_maxLength.
 */
public class PasswordInputView extends AppCompatEditText {

    /**
     * Values of pwv_borderStyle; any value other than BORDER_LINE draws a box.
     */
    private static final int BORDER_BOX = 0;
    private static final int BORDER_LINE = 1;
    /**
     * Values of pwv_pwdStyle; PWD_CIRCLE draws a dot, and any other value draws text, using the
     * asterisk string only for PWD_ASTERISK.
     */
    private static final int PWD_PLAINTEXT = 0;
    private static final int PWD_ASTERISK = 1;
    private static final int PWD_CIRCLE = 2;

    private final String mAsterisk;
    private final int mBorderColor;
    private final int mBorderStyle;
    private final int mHaveInputBorderColor;
    private final int mMaxLength;
    private final int mPwdColor;
    private final int mPwdStyle;
    private final float mRadius;
    private final float mSpacing;
    private final float mStrokeWidth;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPwdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCell = new RectF();

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public PasswordInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One dp in pixels, which scales the defaults below: radius 4 dp, spacing 8 dp and stroke
        // 1 dp become 12, 24 and 3 px on a 3x screen.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView);
        String asterisk = a.getString(R.styleable.PasswordInputView_pwv_asterisk);
        // An absent or empty pwv_asterisk falls back to a single asterisk.
        mAsterisk = TextUtils.isEmpty(asterisk) ? "*" : asterisk;
        mBorderColor = a.getColor(R.styleable.PasswordInputView_pwv_borderColor, Color.LTGRAY);
        mBorderStyle = a.getInt(R.styleable.PasswordInputView_pwv_borderStyle, BORDER_BOX);
        // The default is the normal border colour, so without this attribute filled and empty
        // cells look the same.
        mHaveInputBorderColor = a.getColor(R.styleable.PasswordInputView_pwv_haveInputBorderColor, mBorderColor);
        mMaxLength = a.getInt(R.styleable.PasswordInputView_pwv_maxLength, 4);
        mPwdColor = a.getColor(R.styleable.PasswordInputView_pwv_pwdColor, Color.BLACK);
        mPwdStyle = a.getInt(R.styleable.PasswordInputView_pwv_pwdStyle, PWD_PLAINTEXT);
        mRadius = a.getDimension(R.styleable.PasswordInputView_pwv_radius, 4 * dp);
        mSpacing = a.getDimension(R.styleable.PasswordInputView_pwv_spacing, 8 * dp);
        mStrokeWidth = a.getDimension(R.styleable.PasswordInputView_pwv_strokeWidth, dp);
        a.recycle();

        // This replaces any filters set in XML, so only the length limit applies, and text past
        // mMaxLength is cut off.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mStrokeWidth);
        mPwdPaint.setColor(mPwdColor);
        mPwdPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Draws the cells instead of the EditText's own text and cursor.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText() == null ? "" : getText();
        float half = mStrokeWidth / 2;
        // The padded width, minus the gaps between cells, is shared equally: 300 px wide with no
        // padding, 4 cells and 8 px spacing gives (300 - 24) / 4 = 69 px per cell.
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - mSpacing * (mMaxLength - 1)) / mMaxLength;
        // The border is inset by half the stroke because a stroke is centred on its path; without
        // the inset the outer half would be cut off at the edges.
        float top = getPaddingTop() + half;
        float bottom = getHeight() - getPaddingBottom() - half;
        mPwdPaint.setTextSize(getTextSize());
        for (int i = 0; i < mMaxLength; i++) {
            float left = getPaddingLeft() + i * (cellWidth + mSpacing) + half;
            // The right edge comes in by a whole stroke after the left went in by half, so each
            // box's stroke stays inside its own slot.
            mCell.set(left, top, left + cellWidth - mStrokeWidth, bottom);
            mBorderPaint.setColor(i < text.length() ? mHaveInputBorderColor : mBorderColor);
            if (mBorderStyle == BORDER_LINE) {
                canvas.drawLine(mCell.left, mCell.bottom, mCell.right, mCell.bottom, mBorderPaint);
            } else {
                canvas.drawRoundRect(mCell, mRadius, mRadius, mBorderPaint);
            }
            // Cells past the end of the text keep only their border.
            if (i >= text.length()) {
                continue;
            }
            float cx = mCell.centerX();
            float cy = mCell.centerY();
            if (mPwdStyle == PWD_CIRCLE) {
                canvas.drawCircle(cx, cy, getTextSize() / 4, mPwdPaint);
            } else {
                String shown = mPwdStyle == PWD_ASTERISK ? mAsterisk : String.valueOf(text.charAt(i));
                Paint.FontMetrics fm = mPwdPaint.getFontMetrics();
                // Shifting by half of ascent plus descent centres the glyphs vertically on the
                // cell, rather than putting the baseline at its middle.
                canvas.drawText(shown, cx, cy - (fm.ascent + fm.descent) / 2, mPwdPaint);
            }
        }
    }

    /**
     * New text always goes to the end, so the cells fill from the left.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        // The caret is reset only when it is away from the end. setSelection calls back into this
        // method, and that second call stops here because the caret is then at the end.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }
}
