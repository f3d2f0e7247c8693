/*
 * Static helpers that map an orientation string to a logging label, check sign-in through the
 * current user, and scale a rectangle so it fits inside a circle.
 */
package com.a9.fez.helpers;

import com.amazon.mShop.model.auth.User;
import com.google.common.base.Strings;

public class Utils {

    public static String convertOrientationToLogging(String orientation) {
        // A null or empty value counts as horizontal, and any other value is logged as vertical.
        if (Strings.isNullOrEmpty(orientation) || orientation.equals("horizontal")) {
            return "Horizontal";
        } else {
            return "Vertical";
        }
    }

    public static boolean isUserSignedIn() {
        return User.getUser() != null;
    }

    /**
     * Scales both sides by one factor so the diagonal equals the diameter; for example, radius 5
     * with a 6x8 rectangle gives scale sqrt(100/100)=1, so {6,8}. Any zero input returns {0,0}.
     */
    public static int[] fitRectangleIntoCircle(int radius, int rectWidth, int rectHeight) {
        if (radius == 0 || rectWidth == 0 || rectHeight == 0) {
            return new int[] { 0, 0 };
        }

        // scale = sqrt(diameter^2/(rectWidth^2 + rectHeight^2))
        float diameter = radius * 2;
        float squareOfDiameter = diameter * diameter;
        float sumOfSquares = rectWidth * rectWidth + rectHeight * rectHeight;
        float scale = (float) Math.sqrt(squareOfDiameter / sumOfSquares);

        return new int[] { (int) Math.floor(scale * rectWidth), (int) Math.floor(scale * rectHeight) };
    }
}
