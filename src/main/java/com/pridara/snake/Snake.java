package com.pridara.snake;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Point;
import unnamed.PointList;

/**
 * One player's snake. Each paint call advances it one tile, wraps it at the screen edges, then
 * grows it or drops its tail.
 */
public final class Snake {

    /** Width and Height of a tile in pixels */
    public static final int TILE_SIZE = 10;
    public static final int ITEMS_TO_BONUS = 5;

    private int score;

    private int width, height;

    private SnakeMidlet midlet;

    /** Snake coordinate position */
    int x, y;

    /** The direction in which the snake should move */
    int dx = TILE_SIZE, dy = 0;

    /** Body of snake */
    PointList body;

    /** The game action of the direction, which GameScreen.pointerPressed reads */
    int direction = Canvas.LEFT;

    /**
     * Movement starts one tile to the right. body is not created here and must be assigned before
     * the first paint.
     */
    public Snake (int x, int y, int dx, int dy, SnakeMidlet midlet) {
        this.x       = x;
        this.y       = y;
        this.width   = Snake.TILE_SIZE;
        this.height  = Snake.TILE_SIZE;
        this.midlet  = midlet;
    }

    public final void paint(Graphics graphics) {
        int width     = midlet.gameLoop.canvas.getWidth();
        int height    = midlet.gameLoop.canvas.getHeight();

        // Calculate snake position
        this.x += dx;
        this.y += dy;

        // check for borders
        if (x <= -TILE_SIZE) { // left
            // A head that is fully past one edge reappears on the last whole tile at the opposite
            // edge. For example, x = -10 becomes 230 on a 240-px canvas.
            x = (width / TILE_SIZE - 1) * TILE_SIZE;
        } else if (x + this.width > width) { // right
            x = 0;
        }

        if (y <= -TILE_SIZE) { // top
            y = (height / TILE_SIZE - 1) * TILE_SIZE;
        } else if (y + this.height > height) { // bottom
            y = 0;
        }

        // The collision check runs before the tail is removed. Moving into the cell the tail is
        // leaving therefore still ends the game.
        Point head = new Point(this.x, this.y);

        // check for snake collision
        if (body.contains(head)) {
            midlet.stopGame(score);
            return;
        }

        // if it hit food, keep the tail (the snake grows),
        // spawn new food and score
        int fx = head.x - midlet.renderer.food.x;
        int fy = head.y - midlet.renderer.food.y;

        // Being within half a tile on both axes counts as a hit. With tile-aligned positions, that
        // means the same cell.
        if (fx >= -(Snake.TILE_SIZE/2) && fx <= Snake.TILE_SIZE/2 &&
                fy >= -(Snake.TILE_SIZE/2) && fy <= Snake.TILE_SIZE/2) {
            midlet.renderer.spawnFood();

            // Each food is worth one tile size, which is 10 points.
            int gain = Snake.TILE_SIZE;
            addScore(gain, false);
        } else {
            // else, remove the tail
            body.removeElementAt(body.size() - 1);
        }

        // check for bonus
        if (midlet.renderer.bonus != null) {
            int bx = head.x - midlet.renderer.bonus.x;
            int by = head.y - midlet.renderer.bonus.y;

            if (bx >= -(Snake.TILE_SIZE/2) && bx <= Snake.TILE_SIZE/2 &&
                    by >= -(Snake.TILE_SIZE/2) && by <= Snake.TILE_SIZE/2) {
                // bonus hit

                midlet.renderer.bonus = null;
                // The bonus pays the remaining countdown times 10, for example 70 points with 7
                // frames left.
                addScore(midlet.renderer.bonusToOut * Snake.TILE_SIZE, true);

                midlet.renderer.bonusToOut = midlet.renderer.height + 2;
            }
        }

        // add the new head to the front of the body
        body.insertElementAt(head,0);

        // paint body
        graphics.setColor(SnakeMidlet.snakeColor);

        // The new head sits at index 0, ahead of the tail, and GameScreen reads it from there.
        for (int i = 0; i < body.size(); ++i) {
            Point p = (Point) body.elementAt(i);

            graphics.fillRect(p.x, p.y, this.width, this.height);
        }
    }

    private void addScore(int gain, boolean isBonus) {
        score += gain;

        String title = null;

        if (isBonus) {
            title = "Score: " + score + " Bonus: " + gain;
        } else {
            title = "Score: " + score;
        }

        midlet.gameLoop.canvas.setTitle(title);
    }

}
