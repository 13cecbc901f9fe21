package mx.edu.zennotix.asistencia_sia.Views.utils;

import android.view.animation.Interpolator;

/**
 * A damped bounce: the amplitude sets how fast the bounce dies out and the frequency how many
 * bounces there are.
 */
public class MyBounceInterpolator implements Interpolator {
    private double amplitude;
    private double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
