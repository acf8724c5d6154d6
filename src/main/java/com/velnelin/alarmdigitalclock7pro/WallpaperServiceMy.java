/*
 * Live wallpaper that redraws the clock once a second while visible. drawFrame is the single entry
 * point: visibility and surface changes call it. Each call cancels the pending tick and posts a
 * new one only while visible, so hiding the wallpaper stops the loop. Each engine keeps its own
 * ClockConfig and reloads it whenever any default shared preference changes, and a touch down asks
 * the config to speak the time.
 */
package com.velnelin.alarmdigitalclock7pro;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.clock.settings.ClockConfig;
import app.clock.settings.ClockPainter;

import java.util.Calendar;

public class WallpaperServiceMy extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    public class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        public ClockConfig clock = new ClockConfig();
        /**
         * Created when the engine is constructed, so ticks run on that thread's looper.
         */
        public final Handler handler = new Handler();
        public boolean drawing = false;
        public final Runnable tickTask = new Runnable() {
            public void run() {
                drawFrame();
            }
        };

        public final void drawFrame() {
            // Swap frames every second.
            handler.removeCallbacks(tickTask);

            if (isVisible()) {
                // Reposting before drawing keeps the one-second cadence even when this frame is
                // skipped or no canvas is available.
                handler.postDelayed(tickTask, 1000);
                // Reentrant method, we have to make sure it will not be executed again in the same time.
                if (!drawing) {
                    drawing = true;
                    Calendar cal = Calendar.getInstance();
                    // Called on every tick with the current time; whether anything is spoken is
                    // decided inside ClockConfig.
                    clock.speakOnInterval(getApplicationContext(), cal);
                    SurfaceHolder holder = getSurfaceHolder();
                    // lockCanvas can return null when the surface is not ready; the frame is then
                    // skipped and the next tick tries again.
                    Canvas c = holder.lockCanvas();
                    if (c != null) {
                        // Called on every frame with the canvas size, so a resized surface is
                        // picked up without extra bookkeeping.
                        clock.createBackground(c.getWidth(), c.getHeight());
                        ClockPainter.drawClock(c, getApplicationContext(), clock);
                        holder.unlockCanvasAndPost(c);
                    }
                    drawing = false;
                }
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            clock.loadSettings(WallpaperServiceMy.this.getApplicationContext());
            // Registered here and removed in onDestroy. The listener reloads the whole config
            // whatever key changed, so saves from the settings screens reach the running
            // wallpaper.
            PreferenceManager.getDefaultSharedPreferences(WallpaperServiceMy.this.getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            PreferenceManager.getDefaultSharedPreferences(WallpaperServiceMy.this.getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            drawFrame();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            drawFrame();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clock.speakTimeThrottled(getApplicationContext());
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            clock.loadSettings(getApplicationContext());
        }
    }
}
