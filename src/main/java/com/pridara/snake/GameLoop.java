package com.pridara.snake;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The frame loop. Each frame, unless paused, it clears the screen, lets the Board paint, shows the
 * result and sleeps its frame delay.
 */
final class GameLoop implements Runnable {

    /** Frame delay in milliseconds, and the floor that speedUp stops at */
    private static final int START_DELAY = 200, MIN_DELAY = 60, SPEED_STEP = 20;

    private final SnakeMidlet midlet;

    final GameScreen canvas;

    private final Snake snake;

    Snake otherSnake;

    int delay = START_DELAY;

    private volatile boolean paused, running = true;

    GameLoop(SnakeMidlet midlet, Snake snake) {
        this.midlet = midlet;
        this.snake  = snake;
        this.canvas = new GameScreen(this);
    }

    public final void run() {
        while (running) {
            if (!paused) frame();

            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }
    }

    final void frame() {
        Graphics graphics = canvas.getGraphics();

        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

        midlet.renderer.paint(graphics);

        // a frame that paused the loop leaves the last picture on the screen
        if (!paused) canvas.flushGraphics();
    }

    final void stop() {
        running = false;
    }

    final void pause() {
        paused = true;
    }

    final void resume() {
        paused = false;
    }

    final void speedUp() {
        delay = Math.max(MIN_DELAY, delay - SPEED_STEP);
    }

    final Snake getSnake() {
        return snake;
    }

    final Snake getOtherSnake() {
        return otherSnake;
    }

    /** A turn along the axis the snake already moves on does nothing. */
    final void turnUp(Snake s) {
        if (s.dy == 0) turn(s, 0, -Snake.TILE_SIZE, Canvas.UP);
    }

    final void turnDown(Snake s) {
        if (s.dy == 0) turn(s, 0, Snake.TILE_SIZE, Canvas.DOWN);
    }

    final void turnLeft(Snake s) {
        if (s.dx == 0) turn(s, -Snake.TILE_SIZE, 0, Canvas.LEFT);
    }

    final void turnRight(Snake s) {
        if (s.dx == 0) turn(s, Snake.TILE_SIZE, 0, Canvas.RIGHT);
    }

    private void turn(Snake s, int dx, int dy, int direction) {
        s.dx        = dx;
        s.dy        = dy;
        s.direction = direction;
    }
}
