package math;

public class MathUtils {

    /**
     * Linear interpolation: fraction 0 gives start, 1 gives end.
     */
    public static int lerp(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
