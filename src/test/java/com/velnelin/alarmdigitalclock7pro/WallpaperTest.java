/*
 * Robolectric tests of WallpaperServiceMy's ClockEngine, with the test standing in for the
 * wallpaper host. Before each test the engine is created and attached, then marked visible and
 * allowed to draw by setting private WallpaperService.Engine fields. HostSurface is placed in the
 * engine's surface holder. Tests count the frames it posts and scan its bitmap for colours.
 */
package com.velnelin.alarmdigitalclock7pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.Surface;

import app.clock.settings.ClockConfig;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The live wallpaper (J11), with the wallpaper host's part played here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /** The host's surface: every frame is drawn into one bitmap, and each post is counted. */
    static class HostSurface extends Surface {
        /**
         * Every frame is drawn into this same bitmap, so it holds the latest frame drawn over
         * earlier ones.
         */
        final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        int posts;

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return new Canvas(bitmap);
        }

        @Override
        public boolean isValid() {
            // Reporting a valid surface lets the engine lock and draw.
            return true;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Each posted canvas counts as one frame.
            posts++;
        }

        boolean shows(int color) {
            for (int y = 0; y < bitmap.getHeight(); y++)
                for (int x = 0; x < bitmap.getWidth(); x++)
                    if (bitmap.getPixel(x, y) == color) return true;
            return false;
        }
    }

    WallpaperServiceMy.ClockEngine engine;
    HostSurface surface = new HostSurface();

    /** Plays the host: attaches the engine, shows it and gives it a surface to draw on. */
    @Before
    public void attach() {
        engine = (WallpaperServiceMy.ClockEngine) Robolectric.setupService(WallpaperServiceMy.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // The host normally sets these fields, which mark the engine visible, let it draw and give
        // it a surface; here they are set by reflection.
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        ReflectionHelpers.setField(ReflectionHelpers.getField(engine, "mSurfaceHolder"), "mSurface", surface);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theHostFindsItAndItDrawsTheClockEverySecondWhileVisible() {
        // The manifest must expose the service under the wallpaper service interface.
        assertEquals(WallpaperServiceMy.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), 0).get(0).serviceInfo.name);
        engine.onVisibilityChanged(true);
        // Becoming visible draws one frame at once, in the default opaque green, and one more
        // after a second.
        assertEquals(1, surface.posts);
        assertTrue(surface.shows(0xFF00FF00));
        idle(1000);
        assertEquals(2, surface.posts);

        // The visibility field is cleared as well as the callback, so the engine sees itself
        // hidden. No frame follows in three seconds.
        ReflectionHelpers.setField(engine, "mReportedVisible", false);
        engine.onVisibilityChanged(false);
        idle(3000);
        assertEquals(2, surface.posts);
    }

    @Test
    public void aDoubleTapSpeaksTheTime() {
        shadowOf(ClockConfig.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Two ACTION_DOWN events 100 ms apart count as a double tap and speak the time once.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(100);
        engine.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(1, shadowOf(ClockConfig.tts).getSpokenTextList().size());
    }

    @Test
    public void aSettingsChangeShowsOnTheNextFrame() {
        // The colour is saved before the first frame, so that frame already shows opaque red.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("color", 0xFF0000).apply();
        engine.onVisibilityChanged(true);
        assertTrue(surface.shows(0xFFFF0000));
    }
}
