/*
 * Draws the view's text itself, wrapping it by measured width: a single line is centred, while
 * longer text is drawn left-aligned and cut off after the second line, with "..." added when that
 * line fills the width. onDraw re-reads the text on each pass and splits it with autoSplit. It
 * draws with a Paint that copies the TextView's text size and default colour. It then sets the
 * view height to the number of lines drawn times the font height.
 */
package com.dalrerio.swiper.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    private Paint mPaint;
    private String text;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        text = getText().toString();
        mPaint.setTextSize(getTextSize());
        mPaint.setColor(getTextColors().getDefaultColor());
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textShowWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        text = getText().toString();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float fontTotalHeight = fm.bottom - fm.top;
        float baseline = fm.descent - fm.ascent;
        float x = getPaddingLeft();
        float y = baseline - fm.bottom;
        // Lines break 50 px short of the padded width, and the ellipsis check below uses the same
        // reduced width.
        String[] texts = autoSplit(text, mPaint, textShowWidth - 50);
        int textLine = texts.length;
        int i = 0;
        int maxLine = 2;
        for (String text : texts) {
            i++;
            if (textLine == 1) {
                float textWidth = mPaint.measureText(text);
                // Centring example: with 300 px available and a 120 px line, drawing starts 90 px
                // right of the left padding.
                canvas.drawText(text, x + (textShowWidth - textWidth) / 2, y, mPaint);
            } else {
                if (i >= maxLine) {
                    float textWidth = mPaint.measureText(text);
                    if (textWidth >= textShowWidth - 50) {
                        // The last character is dropped before "..." is appended, so a full second
                        // line of n characters is drawn as its first n-1 characters plus the
                        // ellipsis.
                        String str = text.substring(0, text.length() - 1);
                        StringBuilder stringBuilder = new StringBuilder(str);
                        stringBuilder.append("...");
                        canvas.drawText(stringBuilder.toString(), x, y, mPaint);
                    } else {
                        canvas.drawText(text, x, y, mPaint);
                    }
                    break;
                } else {
                    canvas.drawText(text, x, y, mPaint);
                }
                y += fm.leading + baseline;
            }
        }
        // i counts the lines actually drawn, which is at most 2 when wrapping, so the height
        // covers one or two rows.
        int h = (int) (fontTotalHeight) * i;
        setHeight(h);
    }

    /**
     * Greedy split: end grows one character at a time, and as soon as the measured span reaches
     * the width, that span becomes a line, including the character that reached it. The array size
     * is ceil(total width / width), so 250 px of text at 100 px gives 3 slots. The leftover text
     * is stored only while a slot remains. Text that already fits, including an empty string,
     * returns a single element.
     */
    private String[] autoSplit(String content, Paint p, float width) {
        String[] lineTexts = null;
        int length = content.length();
        float textWidth = p.measureText(content);
        if (textWidth <= width) {
            lineTexts = new String[1];
            lineTexts[0] = content;

        } else {
            int start = 0, end = 1, i = 0;
            int lines = (int) Math.ceil(textWidth / width); //计算行数
            lineTexts = new String[lines];
            while (start < length) {
                if (p.measureText(content, start, end) >= width) { //文本宽度超出控件宽度时
                    lineTexts[i++] = (String) content.subSequence(start, end);
                    start = end;
                }
                if (end == length) { //不足一行的文本
                    if (i < lines) lineTexts[i] = (String) content.subSequence(start, end);
                    break;
                }
                end += 1;
            }
        }
        return lineTexts;
    }

}
