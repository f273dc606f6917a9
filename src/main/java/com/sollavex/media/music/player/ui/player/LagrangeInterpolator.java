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

    public void addPoint(float f, float f1) {
        xValues.add(Float.valueOf(f));
        yValues.add(Float.valueOf(f1));
    }

    /**
     * Evaluates the Lagrange polynomial through all added points. With no points it returns 0.
     * Duplicate x values divide by zero, giving infinity or NaN. Example: points (0,0) and (2,4)
     * at x=1 give 2.
     */
    public float interpolate(float f) {
        int i = xValues.size();
        float f1 = 0.0F;
        for(int j = 0; j < i; j++) {
            float f2 = ((Float) xValues.get(j)).floatValue();
            float f3 = ((Float) yValues.get(j)).floatValue();
            float f4 = 1.0F;
            int k = 0;
            while(k < i) {
                float f5 = f4;
                if(k != j) {
                    float f6 = ((Float) xValues.get(k)).floatValue();
                    f5 = ((f - f6) / (f2 - f6)) * f4;
                }
                k++;
                f4 = f5;
            }
            f1 += f4 * f3;
        }

        return f1;
    }
}
