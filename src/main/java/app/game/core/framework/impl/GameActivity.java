package app.game.core.framework.impl;

import android.opengl.GLSurfaceView;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrano.games.milan.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The activity that runs a game: it renders its GLSurfaceView and runs the current screen once
 * per frame, update then render.
 */
public abstract class GameActivity extends AppCompatActivity implements GLSurfaceView.Renderer {
    public GLSurfaceView glView;
    public Game glGraphics;
    public AudioEngine audio;
    public Screen screen;

    private GameInput input;
    private long lastFrameTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity);

        glView = findViewById(R.id.glView);
        // The renderer callbacks run on the GL thread, not on the UI thread.
        glView.setRenderer(this);
        input = new GameInput();
        glView.setOnTouchListener(input);
        glView.setOnKeyListener(input);
        glView.requestFocus();

        glGraphics = new Game();
        audio = new AudioEngine(this);
    }

    public GameInput getInput() {
        return input;
    }

    /**
     * The screen the game starts with, asked for when the surface is first created.
     */
    public abstract Screen getStartScreen();

    /**
     * Pauses and hides the current screen and resumes the new one. The caller shows it.
     */
    public void setScreen(Screen s) {
        // screen must not be null, so this only works after the first onSurfaceCreated.
        screen.pause();
        screen.hide();
        s.resume();
        // show() is left to the caller.
        screen = s;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glGraphics.gl = gl;
        // A new surface after a pause means a new GL context: the screen is resumed to load again.
        if (screen == null) {
            // The start screen gets no resume() or show() call here.
            screen = getStartScreen();
        } else {
            screen.resume();
        }
        // This makes sure the first frame's delta does not include the time spent paused.
        lastFrameTime = System.nanoTime();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        glGraphics.width = width;
        glGraphics.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = System.nanoTime();
        // Nanoseconds become seconds, so 16,666,667 ns gives about 0.0167.
        float deltaTime = (now - lastFrameTime) / 1000000000.0f;
        lastFrameTime = now;

        screen.update(deltaTime);
        screen.render(deltaTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GLSurfaceView can drop its GL context here, which is why textures are loaded again on
        // resume.
        glView.onPause();
        // screen is still null if the activity pauses before the first surface is created.
        if (screen != null) {
            screen.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the screen is resumed when the surface is created again
        glView.onResume();
    }
}
