package com.pridara.snake;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Point;

/**
 * Turns key presses and taps into turns for the main snake and, when a second snake exists, for
 * that one too.
 */
final class GameScreen extends GameCanvas {
    private final GameLoop game;

    protected GameScreen(final GameLoop game) {
        // Passing false keeps key events flowing to keyPressed.
        super(false);

        this.game = game;

        setTitle("SimSnake");
    }

    public final Graphics getGraphics() {
        return super.getGraphics();
    }

    /** Handle user clicks */
    protected final void pointerPressed(int x, int y) {
        // This is the head, which is stored first in the body.
        Point head = (Point) this.game.getSnake().body.elementAt(0);

        // Moving left or right, only vertical turns are made, and a tap at or above the head's row
        // turns up. Moving up or down, taps turn left or right by comparing columns.
        if (this.game.getSnake().direction == LEFT ||
                this.game.getSnake().direction == RIGHT) {
            if (head.y >= y) {     // up and down are available
                this.game.turnUp(this.game.getSnake());
                return;
            } else if (head.y < y) {
                this.game.turnDown(this.game.getSnake());
                return;
            }
        } else { // left and right are available
            if (head.x >= x) {
                this.game.turnLeft(this.game.getSnake());
                return;
            } else if (head.x < x) {
                this.game.turnRight(this.game.getSnake());
                return;
            }
        }
    }

    /** Handle user keypresses */
    protected final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                this.game.turnUp(this.game.getSnake());
                break;
            case DOWN:
                this.game.turnDown(this.game.getSnake());
                break;
            case LEFT:
                this.game.turnLeft(this.game.getSnake());
                break;
            case RIGHT:
                this.game.turnRight(this.game.getSnake());
                break;
        }

        // the second snake is steered with the number keys 2, 4, 6 and 8
        if (this.game.getOtherSnake() == null) return;

        // On devices that map 2, 4, 6 and 8 to game actions, these keys also turn the main snake
        // above.
        switch (keyCode) {
            case Canvas.KEY_NUM2:
                this.game.turnUp(this.game.getOtherSnake());
                break;
            case Canvas.KEY_NUM8:
                this.game.turnDown(this.game.getOtherSnake());
                break;
            case Canvas.KEY_NUM4:
                this.game.turnLeft(this.game.getOtherSnake());
                break;
            case Canvas.KEY_NUM6:
                this.game.turnRight(this.game.getOtherSnake());
                break;
        }
    }
}
