/*
 * Draws a touch ripple for a host view; the host forwards touch events and draw calls and reports
 * its size through setSize. A press starts an ObjectAnimator on the radius property, which drives
 * setRadius to grow the circle from the edge slop toward maxRadius while sliding its center from
 * the touch point toward the view center. Release, cancel, or moving outside the bounds runs a
 * shorter expansion plus an alpha fade. When the fade ends, any click or long click armed through
 * the consume methods is delivered to the Callback. The animation flags and partialInvalidate are
 * shared by the listeners, draw and setRadius, and decide what is painted and how much is
 * invalidated.
 */
package com.dordelia.dordelia.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 材料波 实现
 */
public class MaterialBackgroundDetector {
    /**
     * Receives the deferred click and long click when the fade animation finishes, for each one
     * that was armed beforehand.
     */
    public interface Callback {
        void performClickAfterAnimation();

        void performLongClickAfterAnimation();
    }

    private static final boolean ENABLE_DEBUG = false;
    /**
     * The duration for the radius animation in ms.
     */
    private static final int RADIUS_ANIMATION_DURATION = 1200;
    /**
     * The duration for the exit animation in ms.
     */
    private static final int RIPPLE_EXIT_DURATION = 300;
    /**
     * The duration for the fad animation in ms.
     */
    private static final int FADE_DURATION = 300;

    /**
     * The alpha of fading.
     */
    private static final int FADE_ALPHA = 33;
    public static final int BLACK = 0xFF000000;
    private Callback callback;
    private View targetView;
    /**
     * Base color as given; overlayColor and rippleColor are this color with its alpha replaced.
     */
    private int color;
    private int overlayColor;
    private int rippleColor;
    /**
     * Platform edge slop in pixels, used as the starting radius and as padding when clamping the
     * center.
     */
    private int edgeSlop;
    /**
     * Half of the view diagonal, set by setSize; both expansions grow up to it.
     */
    private float maxRadius;
    private float radius;
    /**
     * Whether to be invalidate partially.
     */
    private boolean partialInvalidate;
    /**
     * Whether to consume click pended.
     */
    private boolean consumeClickPendingFlag;
    /**
     * Whether long click is pending.
     */
    private boolean longClickPending;
    private boolean pressed;
    private boolean enterAnimating;
    private boolean exitAnimating;
    private int width;
    private int height;
    /**
     * Anchor the center is interpolated from: the touch point while pressed, and the last drawn
     * center during exit.
     */
    private float downX;
    private float downY;
    /**
     * Circle center that is actually drawn, recomputed in every setRadius call.
     */
    private float centerX;
    private float centerY;
    /**
     * Holds the latest radius animator so cancelAnimation can stop it before the exit expansion
     * starts.
     */
    private ObjectAnimator animator;
    //the paint to show ripple effect
    private Paint paint;
    /**
     * The listener for radius animation.
     */
    private Animator.AnimatorListener enterListener =
            new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    enterAnimating = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                // Ending forces the next setRadius to invalidate the whole view, and repaints once
                // more so the final state is drawn.
                @Override
                public void onAnimationEnd(Animator animator) {
                    partialInvalidate = false;
                    enterAnimating = false;
                    targetView.invalidate();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

            };
    /**
     * The listener for fading animation.
     */
    private Animator.AnimatorListener exitListener =
            new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    exitAnimating = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                // Same reset as the enter listener, applied once the exit expansion completes.
                @Override
                public void onAnimationEnd(Animator animator) {
                    partialInvalidate = false;
                    exitAnimating = false;
                    targetView.invalidate();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            };
    private Interpolator interpolator;

    /**
     * maxRadius stays zero until setSize supplies the view dimensions, so the ripple only reaches
     * a useful size after that call.
     */
    public MaterialBackgroundDetector(Context context, View targetView, Callback callback,
                                      int rippleColor) {
        this.interpolator = new AccelerateDecelerateInterpolator();
        this.targetView = targetView;
        this.callback = callback;
        setColor(rippleColor);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        edgeSlop = configuration.getScaledEdgeSlop();
    }

    /**
     * Change ripple color
     *
     * @param color
     */
    private void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            updateColors();
        }
    }

    /**
     * To set paint
     */
    private void updatePaint() {
        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(rippleColor);
    }

    private int getRippleColor(int rippleColor, int alpha) {
        return argbWithAlpha(rippleColor, alpha);
    }

    private int getOverlayColor(int rippleColor, int alpha) {
        return argbWithAlpha(rippleColor, alpha);
    }

    /**
     * With w = 100 and h = 60 this is sqrt(2500 + 900), about 58.3, which is the distance from the
     * center to a corner.
     */
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
        //Compute the max radius:length from current coordinates to the origin coordinates
        maxRadius = (float) Math.sqrt(width * width / 4 + height * height / 4);
    }

    /**
     * To handle touch event
     *
     * @param event
     * @param handled whether the event will be handled
     * @return whether the event will be handled
     */
    public boolean onTouchEvent(MotionEvent event, boolean handled) {
        // DOWN always reports the event as handled; every other action returns the caller's value
        // unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // While an enter animation or a fade runs, a new press only sets pressed and does
                // not restart the ripple.
                if (!enterAnimating) {
                    startEnterAnimation(event);
                }
                if (!handled) {
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startExitAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Leaving the view bounds ends the ripple as if released; moving inside only
                // shifts the anchor the center slides from.
                if (x < 0 || x > width || y < 0 || y > height) {
                    startExitAnimation();
                } else {
                    setDownPosition(event.getX(), event.getY());
                }
            default:
                break;
        }
        return handled;
    }

    /**
     * To start animation.
     *
     * @param event The TouchEvent.
     */
    private void startEnterAnimation(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();

        // ObjectAnimator calls the public setRadius by reflection on each frame, going from
        // edgeSlop up to maxRadius over 1200 ms.
        animator = ObjectAnimator
                .ofFloat(this, "radius", edgeSlop, maxRadius);
        animator.setDuration(RADIUS_ANIMATION_DURATION);
        animator.setInterpolator(interpolator);
        animator.addListener(enterListener);
        animator.start();
    }

    private void startExitAnimation() {
        pressed = false;
        if (!exitAnimating) {
            // Stops the enter animation so its frames no longer write radius while the exit
            // expansion takes over.
            cancelAnimation();

            // Anchoring at the current center lets the circle keep sliding from where it is toward
            // the view center.
            downX = centerX;
            downY = centerY;
            // Ensures the radius is at least 10% of maxRadius, and the remaining time scales with
            // the distance left: with maxRadius 100 and radius 40 the expansion takes 300 * 60 /
            // 100 = 180 ms. At full size no expansion runs, only the fade.
            radius = Math.max(radius, maxRadius * 0.1f);
            int time = (int) (RIPPLE_EXIT_DURATION * (maxRadius - radius) / maxRadius);
            if (time > 0) {
                animator = ObjectAnimator.ofFloat(this, "radius",
                        radius, maxRadius);
                animator.setDuration(time);
                animator.setInterpolator(interpolator);
                animator.addListener(exitListener);
                animator.start();
            }
            startFadeAnimation();
            targetView.invalidate();
        }
    }

    /**
     * To start the fading animation.
     */
    private void startFadeAnimation() {
        // Alpha runs from 33 down to 0 over 300 ms, and each frame re-tints both the overlay and
        // the ripple paint.
        ValueAnimator animator = ValueAnimator.ofInt(FADE_ALPHA, 0x00);
        animator.setDuration(FADE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                overlayColor = getOverlayColor(color, alpha);
                rippleColor = getRippleColor(color, alpha);
                updatePaint();
                targetView.invalidate();
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Setting enterAnimating keeps draw painting during the fade, and it blocks a new
                // enter animation on ACTION_DOWN until the fade ends.
                enterAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                partialInvalidate = false;
                enterAnimating = false;
                // Restores both colors to FADE_ALPHA so the next press starts at the normal
                // overlay strength.
                updateColors();

                // Pending clicks are delivered only here, after the fade, and each flag is cleared
                // so it fires once.
                if (consumeClickPendingFlag) {
                    if (callback != null) {
                        callback.performClickAfterAnimation();
                    }
                    consumeClickPendingFlag = false;
                }
                if (longClickPending) {
                    if (callback != null) {
                        callback.performLongClickAfterAnimation();
                    }
                    longClickPending = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * Clearing the flag makes the next setRadius repaint the whole view rather than only the
     * circle's bounding square.
     */
    private void setDownPosition(float x, float y) {
        partialInvalidate = false;
        this.downX = x;
        this.downY = y;
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void draw(Canvas canvas) {
        // Paints only while pressed or during any animation: the overlay tints the whole canvas
        // and the circle is drawn on top. Setting partialInvalidate lets later setRadius calls
        // invalidate just the circle's square.
        if (pressed || enterAnimating || exitAnimating) {
            partialInvalidate = true;
            canvas.drawColor(overlayColor);
            //currentX,currentY,raius,paint
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    public void setRadius(float radius) {
        float fraction = 0.0f;
        if (animator != null) {
            fraction = animator.getAnimatedFraction();
        }
        this.radius = radius;
        // The center moves from the anchor toward the view center by the animated fraction, e.g.
        // anchor (0,0), a 200x100 view and fraction 0.5 give (50,25).
        centerX = downX + fraction * ((width / 2) - downX);
        centerY = downY + fraction * ((height / 2) - downY);
        float distance = (float) Math.sqrt((centerX - downX) * (centerX - downX)
                + (centerY - downY) * (centerY - downY)) + edgeSlop;

        // Keeps the center within radius of the anchor and counts edgeSlop as extra distance. With
        // the point above, edgeSlop 10 and radius 30, the offset of about 55.9 plus 10 gives 65.9,
        // so the center scales to about (22.8, 11.4).
        if (distance > radius) {
            centerX = downX + (centerX - downX) * radius / distance;
            centerY = downY + (centerY - downY) * radius / distance;
        }

        // A ViewGroup skips onDraw by default, so drawing has to be enabled for the ripple to
        // show.
        if (targetView instanceof ViewGroup) {
            ((ViewGroup) targetView).setWillNotDraw(false);
        }

        //partial invalidation or full invalidation
        if (partialInvalidate) {
            // Invalidates only the square bounding the circle, and only once draw has run since
            // the flag was last reset.
            targetView.invalidate((int) (centerX - this.radius),
                    (int) (centerY - this.radius),
                    (int) (centerX + this.radius),
                    (int) (centerY + this.radius));
        } else {
            targetView.invalidate();
        }
    }

    /**
     * Update colors
     */
    private void updateColors() {
        overlayColor = getOverlayColor(color, FADE_ALPHA);
        rippleColor = getRippleColor(color, FADE_ALPHA);
        updatePaint();

        if (targetView instanceof ViewGroup) {
            ((ViewGroup) targetView).setWillNotDraw(false);
        }
        //Redraw the target
        targetView.invalidate();
    }

    /**
     * Returns whether a click was already pending and arms one. The first call returns false, and
     * the armed click is then run by the fade's end listener.
     */
    public boolean consumeClickPending() {
        boolean pended = this.consumeClickPendingFlag;
        this.consumeClickPendingFlag = true;
        return pended;
    }

    /**
     * Same as consumeClickPending, for long clicks.
     */
    public boolean consumeLongClickPending() {
        boolean pended = this.longClickPending;
        this.longClickPending = true;
        return pended;
    }

    /**
     * Keeps the RGB channels and replaces alpha, e.g. 0xFF123456 with alpha 33 gives 0x21123456;
     * an alpha outside 0 to 255 throws.
     */
    private int argbWithAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 0xFF) {
            throw new IllegalArgumentException("The alpha should be 0 - 255.");
        }
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

}
