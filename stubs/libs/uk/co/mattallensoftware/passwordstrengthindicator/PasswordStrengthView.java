// Stand-in for PasswordStrengthIndicator (not served by any registry): rates the password and draws a coloured bar.
package uk.co.mattallensoftware.passwordstrengthindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scores one point per test passed (at least 6 and 10 characters, a digit, lower case, upper case,
 * another sign) and fills score/6 of the width, red below the required strength.
 */
public class PasswordStrengthView extends View {
    private static final int MAX_SCORE = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int requirement;
    private int score;

    public PasswordStrengthView(Context context) {
        this(context, null);
    }

    public PasswordStrengthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordStrengthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Lowest acceptable strength: 0 weak, 1 medium, 2 strong. */
    public void setStrengthRequirement(int requiredStrength) {
        requirement = requiredStrength;
        invalidate();
    }

    public void setPassword(String password) {
        int s = 0;
        if (password != null) {
            if (password.length() >= 6) s++;
            if (password.length() >= 10) s++;
            if (password.matches(".*\\d.*")) s++;
            if (password.matches(".*\\p{Ll}.*")) s++;
            if (password.matches(".*\\p{Lu}.*")) s++;
            if (password.matches(".*[^\\p{L}\\d].*")) s++;
        }
        score = s;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int strength = score < 3 ? 0 : score < 5 ? 1 : 2;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // Red: below the requirement; amber: acceptable; green: strong.
        paint.setColor(strength < requirement ? Color.RED : strength == 2 ? Color.GREEN : Color.rgb(255, 160, 0));
        canvas.drawRect(0, 0, getWidth() * score / (float) MAX_SCORE, getHeight(), paint);
    }
}
