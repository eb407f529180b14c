/*
 * Renders the snake game each frame and places its food and bonus items. Each paint call acts on
 * state: 0 returns to the main menu and then pauses the loop, 2 only pauses, and 1 draws a frame.
 * The first running frame sizes the grid from the canvas and resumes the loop, so spawnFood must
 * not run before it. Drawing the snake also moves it, and Snake.paint calls back here through the
 * midlet to respawn food and to clear an eaten bonus.
 */
package com.pridara.snake;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Point;

final class Board {

    private final SnakeMidlet midlet;

    private Snake snake;

    Snake rival;

    private int color;

    Point food, bonus;

    private Random random;
    int state;
    private int width;
    int height;
    private boolean started;

    private int foods;
    int bonusToOut;

    public Board(SnakeMidlet midlet, Snake snake, int color) {

        this.midlet    = midlet;
        this.random    = new Random();
        this.state     = 1; // running
        this.snake     = snake;
        this.color     = color;
    }

    public final void paint(Graphics graphics) {

        graphics.setColor(color);

        switch (state) {
            case 0:
                // back to the menu, then also pause the loop
                midlet.showMainMenu();
            case 2:
                midlet.gameLoop.pause();
                break;
            case 1:
                if (!started) {
                    // Grid size in tiles minus one keeps random cells one tile inside the right
                    // and bottom edges: a 240-px canvas gives 23, so food lands in columns 0..22,
                    // at x up to 220.
                    width     = midlet.gameLoop.canvas.getWidth() / Snake.TILE_SIZE - 1;
                    height    = midlet.gameLoop.canvas.getHeight() / Snake.TILE_SIZE - 1;

                    // The bonus lasts height + 2 frames, so a 320-px canvas gives 31 + 2 = 33.
                    bonusToOut = height + 2;

                    midlet.gameLoop.resume();
                    started = true;
                }

                // paint food, spawning it first if needed
                if (food == null) spawnFood();
                graphics.setColor(SnakeMidlet.foodColor);
                graphics.fillRect(food.x, food.y,
                        Snake.TILE_SIZE, Snake.TILE_SIZE);

                snake.paint(graphics);

                if (rival != null) rival.paint(graphics);

                if (bonus != null) {
                    bonusToOut--;

                    // Drawn only on even counts, so the bonus blinks as it counts down.
                    if (bonusToOut % 2 == 0) {
                        graphics.setColor(SnakeMidlet.bonusColor);
                        graphics.fillRect(bonus.x, bonus.y,
                                Snake.TILE_SIZE, Snake.TILE_SIZE);
                    }

                    midlet.gameLoop.canvas.setTitle("Pick d bonus.." +
                            bonusToOut);

                    // When the countdown runs out, the bonus is dropped and the counter is reset
                    // for the next one.
                    if (bonusToOut <=0 ) {
                        midlet.gameLoop.canvas.setTitle("Oh u missed it..");
                        bonusToOut = height + 2;
                        bonus = null;
                    }
                }

                break;
            default:

        }
    }

    public final void spawnFood() {
        int x, y;

        // Draws cells again until one is off the snake's body.
        do {
            x = random.nextInt(width);
            y = random.nextInt(height);
            food = new Point(x * Snake.TILE_SIZE, y * Snake.TILE_SIZE);
        } while (isOccupied(food));

        foods++;
        // Every ITEMS_TO_BONUS-th food (the 5th, 10th and so on) also speeds up the loop and
        // places a bonus on a cell clear of both the food and the snake.
        if (foods%Snake.ITEMS_TO_BONUS == 0) {
            midlet.gameLoop.speedUp();

            do {
                x = random.nextInt(width);
                y = random.nextInt(height);
                bonus = new Point(x * Snake.TILE_SIZE, y * Snake.TILE_SIZE);
            } while (food.equals(bonus) || isOccupied(bonus));
        }
    }

    private boolean isOccupied(Point cell) {
        Vector body = this.snake.body;

        for (int i = 0; i < body.size(); i++) {
            Point p = (Point) body.elementAt(i);

            if (p.equals(cell)) return true;
        }

        return false;
    }

}
