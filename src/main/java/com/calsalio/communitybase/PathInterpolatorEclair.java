/*
 * Interpolator that maps an input t to an output by following a curve from (0,0) to (1,1). The
 * constructor samples the path at even steps of its length into parallel x and y arrays, and
 * getInterpolation binary-searches the x samples for t, then linearly interpolates between the y
 * values of the two bracketing samples. The two-point and four-point constructors first build a
 * quadratic or cubic Bézier path with those control points; the Path constructor takes any path.
 */
package com.calsalio.communitybase;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

class PathInterpolatorEclair implements Interpolator {
    /**
     * Sample spacing along the path length, so a path about 1.5 long gives about 750 samples.
     */
    private static final float PRECISION = 0.002f;

    private final float[] xValues;

    private final float[] yValues;

    PathInterpolatorEclair(float controlX, float controlY) {
        this(createQuadPath(controlX, controlY));
    }

    PathInterpolatorEclair(float controlX1, float controlY1, float controlX2, float controlY2) {
        this(createCubicPath(controlX1, controlY1, controlX2, controlY2));
    }

    PathInterpolatorEclair(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        // The +1 makes room for both endpoints, leaving numPoints - 1 equal steps between them.
        int numPoints = (int)(pathLength / PRECISION) + 1;
        xValues = new float[numPoints];
        yValues = new float[numPoints];
        float[] position = new float[2];
        for (int i = 0; i < numPoints; ++i) {
            // Multiplies before dividing so i = 0 lands on the start and i = numPoints - 1 lands
            // exactly on the full length.
            float distance = (i * pathLength) / (numPoints - 1);
            pathMeasure.getPosTan(distance, position, null);
            xValues[i] = position[0];
            yValues[i] = position[1];
        }
    }

    private static Path createQuadPath(float controlX, float controlY) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.quadTo(controlX, controlY, 1f, 1f);
        return path;
    }

    private static Path createCubicPath(float controlX1, float controlY1,
                                        float controlX2, float controlY2) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(controlX1, controlY1, controlX2, controlY2, 1f, 1f);
        return path;
    }

    @Override
    public float getInterpolation(float t) {
        // Inputs at or beyond the ends return exactly 0 or 1 without searching, regardless of the
        // sampled end values.
        if (t <= 0) {
            return 0;
        } else if (t >= 1) {
            return 1;
        }
        int startIndex = 0;
        int endIndex = xValues.length - 1;
        // Assuming x grows along the path, xValues[startIndex] <= t < xValues[endIndex] holds
        // throughout, and the loop stops when the two indices are adjacent.
        while (endIndex - startIndex > 1) {
            int midIndex = (startIndex + endIndex) / 2;
            if (t < xValues[midIndex]) {
                endIndex = midIndex;
            } else {
                startIndex = midIndex;
            }
        }
        float xRange = xValues[endIndex] - xValues[startIndex];
        // Two samples with the same x would make the fraction below divide by zero, so the start
        // sample's y is returned instead.
        if (xRange == 0) {
            return yValues[startIndex];
        }
        float tInRange = t - xValues[startIndex];
        float fraction = tInRange / xRange;
        float startY = yValues[startIndex];
        float endY = yValues[endIndex];
        // Linear blend between the bracketing samples: with x 0.4 to 0.5 and y 0.3 to 0.5, t =
        // 0.45 gives fraction 0.5 and a result of 0.4.
        return startY + (fraction * (endY - startY));
    }
}
