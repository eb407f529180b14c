/*
 * Drives whole games through Phone: press commands, then call GameLoop.frame by hand on a paused
 * loop and check the titles, the body lengths and the head positions. Placing food, bonus and body
 * points next to the head makes eating, growth and collisions happen on a chosen frame, with no
 * randomness involved. A few tests instead let the loop thread run and wait with timed sleeps.
 */
package com.pridara.snake;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ColorPicker;
import unnamed.Point;

public class GameTest {

    private static final int TILE = Snake.TILE_SIZE;

    /**
     * JUnit builds a new instance for each test, so each test boots its own MIDlet.
     */
    private final Phone phone = Phone.start();

    private Point head(Snake snake) {
        return (Point) snake.body.elementAt(0);
    }

    @Test
    public void startShowsMainMenuWithoutAdWhenNoServer() throws Exception {
        Form menu = (Form) phone.current();
        assertEquals("SimSnake", menu.getTitle());
        assertEquals(0, menu.size());
        assertEquals("[2 Players, Colour, Exit, Play]", phone.labels(menu));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        phone.press("Exit");
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void playEatsFoodThenEndsOnItsBodyAndPlaysAgain() throws Exception {
        GameLoop loop = phone.play("Play");
        Snake snake = loop.getSnake();
        assertNull(loop.getOtherSnake());

        // Food one tile right of a head moving right is eaten on the next frame: score 10 and a
        // body of 2.
        phone.midlet.renderer.food = new Point(snake.x + TILE, snake.y);
        loop.frame();
        assertEquals("Score: 10", loop.canvas.getTitle());
        assertEquals(2, snake.body.size());

        // A body point on the next cell makes the following frame a collision, which ends the game
        // with the score so far.
        snake.body.addElement(new Point(snake.x + TILE, snake.y));
        loop.frame();
        phone.await(() -> phone.current() instanceof Alert);
        assertEquals("Score: 10", ((Alert) phone.current()).getString());
        phone.press("OK");
        phone.await(() -> phone.current() instanceof Form);

        GameLoop again = phone.play("Play");
        assertNotSame(loop, again);
        assertEquals(1, again.getSnake().body.size());

        // with the snake on every cell but the top-left one, the food goes there
        Board board = phone.midlet.renderer;
        // Here the grid is columns wide by board.height high. Cell i sits at column i % columns
        // and row i / columns. For example, with 10 columns, i = 13 lands at (3, 1) in tiles.
        // Starting at i = 1 leaves cell (0, 0) free.
        int columns = again.canvas.getWidth() / TILE - 1;
        again.getSnake().body.removeAllElements();
        for (int i = 1; i < columns * board.height; i++)
            again.getSnake().body.addElement(new Point(i % columns * TILE, i / columns * TILE));
        board.spawnFood();
        assertEquals(new Point(0, 0), board.food);
    }

    @Test
    public void keysAndTapsTurnAcrossTheWayTheSnakeMoves() throws Exception {
        GameLoop loop = phone.play("Play");
        Snake snake = loop.getSnake();
        GameScreen screen = loop.canvas;

        // moving right: a key along that axis does nothing, a tap below the head turns down
        screen.keyPressed(screen.getKeyCode(Canvas.LEFT));
        assertEquals(TILE, snake.dx);
        screen.pointerPressed(head(snake).x, head(snake).y + 2 * TILE);
        assertEquals(TILE, snake.dy);
        assertEquals(Canvas.DOWN, snake.direction);
        // The turn takes effect on the very next frame: the head drops by exactly one tile.
        int y = snake.y;
        loop.frame();
        assertEquals(y + TILE, head(snake).y);

        // moving down: a tap left of the head turns left, then the up key turns up
        screen.pointerPressed(head(snake).x - TILE, head(snake).y);
        assertEquals(-TILE, snake.dx);
        screen.keyPressed(screen.getKeyCode(Canvas.UP));
        assertEquals(-TILE, snake.dy);
        // moving up: a tap right of the head turns right; a tap above turns nothing
        screen.pointerPressed(head(snake).x + TILE, 0);
        assertEquals(TILE, snake.dx);
        screen.pointerPressed(head(snake).x, 0);
        assertEquals(Canvas.UP, snake.direction);
    }

    @Test
    public void snakeComesBackAtTheOppositeEdge() throws Exception {
        GameLoop loop = phone.play("Play");
        Snake snake = loop.getSnake();
        // Food is placed away from the head's next cells, so no frame in this test grows the body.
        phone.midlet.renderer.food = new Point(0, 10 * TILE);

        // One tile from the right edge, moving right, the head wraps to x = 0.
        snake.x = loop.canvas.getWidth() - TILE;
        loop.frame();
        assertEquals(0, head(snake).x);

        loop.turnUp(snake);
        snake.y = 0;
        loop.frame();
        // Moving up from row 0, the head reappears on the last whole row. On a canvas 26 tiles
        // high, that is row 25.
        assertEquals((loop.canvas.getHeight() / TILE - 1) * TILE, head(snake).y);
    }

    /** Eats four foods; the fifth one spawned brings the bonus and a faster loop. */
    private GameLoop playToBonus() throws Exception {
        GameLoop loop = phone.play("Play");
        Snake snake = loop.getSnake();
        Board board = phone.midlet.renderer;
        // Each pass puts food straight ahead, so each frame eats once and adds 10 to the score.
        for (int i = 0; i < 4; i++) {
            assertNull(board.bonus);
            board.food = new Point(snake.x + TILE, snake.y);
            loop.frame();
        }
        assertNotNull(board.bonus);
        // The speed-up lowers the 200 ms start delay by 20 ms steps, down to 60 ms at the least.
        assertTrue(loop.delay < 200);
        // Both items are placed below a head moving right, so this frame eats neither and just
        // counts the bonus down.
        board.food = new Point(snake.x, snake.y + 4 * TILE);
        board.bonus = new Point(snake.x, snake.y + 2 * TILE);
        loop.frame();
        assertEquals("Pick d bonus.." + board.bonusToOut, loop.canvas.getTitle());
        return loop;
    }

    @Test
    public void eatenBonusPaysItsCountdown() throws Exception {
        GameLoop loop = playToBonus();
        Board board = phone.midlet.renderer;
        board.bonus = new Point(loop.getSnake().x + TILE, loop.getSnake().y);
        int count = board.bonusToOut;
        loop.frame();
        // Four foods give 40, and the bonus pays 10 per remaining count. With a count of 7, the
        // title is "Score: 110 Bonus: 70".
        assertEquals("Score: " + (40 + count * 10) + " Bonus: " + count * 10, loop.canvas.getTitle());
        assertNull(board.bonus);
    }

    @Test
    public void missedBonusGoesAway() throws Exception {
        GameLoop loop = playToBonus();
        Board board = phone.midlet.renderer;
        // The 40-frame cap stops the test from looping forever if the bonus never expires.
        for (int i = 0; i < 40 && board.bonus != null; i++) loop.frame();
        assertEquals("Oh u missed it..", loop.canvas.getTitle());
        assertNull(board.bonus);
    }

    @Test
    public void twoPlayersSteerTheSecondSnakeWithNumberKeys() throws Exception {
        GameLoop loop = phone.play("2 Players");
        Snake other = loop.getOtherSnake();
        assertNotSame(loop.getSnake(), other);
        assertNotEquals(loop.getSnake().y, other.y);

        // KEY_NUM8 steers the second snake down.
        loop.canvas.keyPressed(Canvas.KEY_NUM8);
        int y = other.y;
        Image image = Image.createImage(loop.canvas.getWidth(), loop.canvas.getHeight());
        // Painting into an off-screen image advances the snakes just as a frame does, without
        // showing anything.
        phone.midlet.renderer.paint(image.getGraphics());
        assertEquals(y + TILE, head(other).y);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, other.x + 1, other.y + 1, 1, 1);
        // The second snake is drawn in snakeColor too. The mask drops the alpha byte that getRGB
        // returns.
        assertEquals(SnakeMidlet.snakeColor, pixel[0] & 0xffffff);
    }

    @Test
    public void pauseFreezesTheGameAndMenuLeavesIt() throws Exception {
        phone.press("Play");
        Snake snake = phone.midlet.gameLoop.getSnake();
        // Movement past the first tile shows that the loop thread is running.
        phone.await(() -> snake.x > TILE);

        phone.press("Pause");
        // The 400 ms wait lets a frame already in progress finish before the position is sampled.
        Thread.sleep(400);
        int x = snake.x;
        Thread.sleep(800);
        assertEquals(x, snake.x);

        phone.press("Pause");
        phone.await(() -> snake.x != x);

        // pauseApp is invoked the way the platform does, and it must freeze the game just as Pause
        // does.
        MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
        Thread.sleep(400);
        int paused = snake.x;
        Thread.sleep(800);
        assertEquals(paused, snake.x);

        phone.press("Menu");
        phone.await(() -> phone.current() instanceof Form);
    }

    @Test
    public void colourPickedIsKeptForTheSnake() throws Exception {
        int before = SnakeMidlet.snakeColor;
        phone.press("Colour");
        phone.await(() -> phone.current() instanceof ColorPicker);
        ColorPicker picker = (ColorPicker) phone.current();
        assertEquals(before, picker.getColor());

        phone.display().keyPressed(picker.getKeyCode(Canvas.RIGHT));
        phone.await(() -> picker.getColor() != before);
        phone.press("OK");
        // One RIGHT step adds 0x20 to the selected channel. Here that is the lowest byte, since
        // the expected colour is before plus 0x20.
        assertEquals(before + 0x20, SnakeMidlet.snakeColor);
        phone.await(() -> phone.current() instanceof Form);
        // snakeColor is static and shared by every test in the JVM, so it is put back.
        SnakeMidlet.snakeColor = before;
    }
}
