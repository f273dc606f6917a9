/*
 * Evaluates the Lagrange polynomial through stored points: addPoint appends x and y to two
 * parallel lists at the same index, and interpolate weights each y by its basis product.
 */
package com.sollavex.media.music.player.ui.player;

import java.util.ArrayList;
import java.util.List;

public class LagrangeInterpolator {
    final PlayerService service;

    private final List xValues;

    private final List yValues;

    public LagrangeInterpolator(PlayerService service) {
        this.service = service;
        xValues = new ArrayList();
        yValues = new ArrayList();
    }

    public void addPoint(float x, float y) {
        xValues.add(Float.valueOf(x));
        yValues.add(Float.valueOf(y));
    }

    /**
     * Sums yj times the product of (x - xk) / (xj - xk) over every k other than j. Example: points
     * (0,1) and (2,5) at x=1 give 0.5*1 + 0.5*5 = 3.0. With no points the result is 0, and two
     * equal x values divide by zero, giving infinite or NaN floats.
     */
    public float interpolate(float x) {
        int count = xValues.size();
        float result = 0.0F;
        for(int j = 0; j < count; j++) {
            float xj = ((Float) xValues.get(j)).floatValue();
            float yj = ((Float) yValues.get(j)).floatValue();
            float basis = 1.0F;
            int k = 0;
            while(k < count) {
                float term = basis;
                if(k != j) {
                    float xk = ((Float) xValues.get(k)).floatValue();
                    term = ((x - xk) / (xj - xk)) * basis;
                }
                k++;
                basis = term;
            }
            result += basis * yj;
        }

        return result;
    }
}
