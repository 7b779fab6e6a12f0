/*
 * Shares one mutable array of percent steps in ascending order.
 */
package app.detail.ui;

public final class PercentSteps {

    public static int[] percentSteps = new int[]{25, 50, 75, 100};
}
