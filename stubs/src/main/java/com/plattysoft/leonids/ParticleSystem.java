// A plain stand-in for the Leonids particle library (com.plattysoft.leonids), because that library is not served by
// the registries here. It keeps the part of the API the app uses: one-shot bursts of a drawable from a view.

package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * Throws copies of a drawable out from the centre of a view, over the activity's content.
 * Speeds are in px per ms, rotation speeds in degrees per second. Each copy lives timeToLive ms
 * and is then removed; at most maxParticles copies of this system are alive at once.
 */
public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final int drawableRes;
    private final long timeToLive;
    private final Random random = new Random();

    private float minSpeed;
    private float maxSpeed;
    private float minScale = 1f;
    private float maxScale = 1f;
    private float minRotationSpeed;
    private float maxRotationSpeed;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator;

    private int alive;

    public ParticleSystem(Activity a, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = a;
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        minSpeed = speedMin;
        maxSpeed = speedMax;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    /** Fades each copy out over the last milliseconds of its life, shaped by interpolator. */
    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        fadeOutMillis = milliseconds;
        fadeOutInterpolator = interpolator;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = Math.min(numParticles, maxParticles - alive);
        if (count <= 0) {
            return;
        }

        // The emitter's centre, in the parent's coordinates.
        int[] emitterLocation = new int[2];
        int[] parentLocation = new int[2];
        emitter.getLocationInWindow(emitterLocation);
        parent.getLocationInWindow(parentLocation);
        float centreX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float centreY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;

        final ImageView[] views = new ImageView[count];
        final float[] startX = new float[count];
        final float[] startY = new float[count];
        final float[] speedX = new float[count];
        final float[] speedY = new float[count];
        final float[] rotationSpeed = new float[count];
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(activity);
            view.setImageResource(drawableRes);
            float scale = between(minScale, maxScale);
            view.setScaleX(scale);
            view.setScaleY(scale);
            // A copy is placed by its top-left corner, so half its size puts its centre on the emitter's.
            startX[i] = centreX - view.getDrawable().getIntrinsicWidth() / 2f;
            startY[i] = centreY - view.getDrawable().getIntrinsicHeight() / 2f;
            view.setTranslationX(startX[i]);
            view.setTranslationY(startY[i]);
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = between(minSpeed, maxSpeed);
            speedX[i] = (float) (speed * Math.cos(angle));
            speedY[i] = (float) (speed * Math.sin(angle));
            rotationSpeed[i] = between(minRotationSpeed, maxRotationSpeed);
            parent.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            views[i] = view;
        }
        alive += count;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float millis = (Float) animation.getAnimatedValue();
                float alpha = fadeOutAlpha(millis);
                for (int i = 0; i < views.length; i++) {
                    views[i].setTranslationX(startX[i] + speedX[i] * millis);
                    views[i].setTranslationY(startY[i] + speedY[i] * millis);
                    views[i].setRotation(rotationSpeed[i] * millis / 1000f);
                    views[i].setAlpha(alpha);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ImageView view : views) {
                    parent.removeView(view);
                }
                alive -= views.length;
            }
        });
        animator.start();
    }

    private float fadeOutAlpha(float millis) {
        long fadeStart = timeToLive - fadeOutMillis;
        if (fadeOutInterpolator == null || millis <= fadeStart) {
            return 1f;
        }
        float progress = Math.min(1f, (millis - fadeStart) / fadeOutMillis);
        return 1f - fadeOutInterpolator.getInterpolation(progress);
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
