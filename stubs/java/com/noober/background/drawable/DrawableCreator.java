// Stand-in for BackgroundLibrary (com.noober.background), which no registry serves here.
package com.noober.background.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Stand-in for BackgroundLibrary's DrawableCreator (not served by any registry here): builds the
 * background drawable the code describes, a rounded shape with a solid or gradient fill and an
 * optional stroke, wrapped in a ripple when one is asked for.
 */
public class DrawableCreator {

    public static class Builder {
        private float cornersRadius;
        private Integer solidColor;
        private Integer strokeColor;
        private float strokeWidth;
        private int gradientAngle = -1;
        private int[] gradientColors;
        private boolean ripple;
        private int rippleColor;

        public Builder setCornersRadius(float radius) {
            cornersRadius = radius;
            return this;
        }

        public Builder setSolidColor(int color) {
            solidColor = color;
            return this;
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        /** Angle in degrees, a multiple of 45, counter-clockwise from left-to-right. */
        public Builder setGradientAngle(int angle) {
            gradientAngle = angle;
            return this;
        }

        public Builder setGradientColor(int startColor, int endColor) {
            gradientColors = new int[]{startColor, endColor};
            return this;
        }

        public Builder setRipple(boolean enable, int color) {
            ripple = enable;
            rippleColor = color;
            return this;
        }

        public Drawable build() {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(cornersRadius);
            if (gradientColors != null) {
                shape.setColors(gradientColors);
                shape.setOrientation(orientation(gradientAngle < 0 ? 0 : gradientAngle));
            } else if (solidColor != null) {
                shape.setColor(solidColor);
            }
            if (strokeColor != null || strokeWidth > 0) {
                shape.setStroke(Math.round(strokeWidth), strokeColor == null ? 0 : strokeColor);
            }
            if (!ripple) {
                return shape;
            }
            GradientDrawable mask = new GradientDrawable();
            mask.setCornerRadius(cornersRadius);
            mask.setColor(0xFFFFFFFF);
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), shape, mask);
        }

        private static GradientDrawable.Orientation orientation(int angle) {
            switch (((angle % 360) + 360) % 360 / 45) {
                case 1: return GradientDrawable.Orientation.BL_TR;
                case 2: return GradientDrawable.Orientation.BOTTOM_TOP;
                case 3: return GradientDrawable.Orientation.BR_TL;
                case 4: return GradientDrawable.Orientation.RIGHT_LEFT;
                case 5: return GradientDrawable.Orientation.TR_BL;
                case 6: return GradientDrawable.Orientation.TOP_BOTTOM;
                case 7: return GradientDrawable.Orientation.TL_BR;
                default: return GradientDrawable.Orientation.LEFT_RIGHT;
            }
        }
    }
}
