/*
 * Builds the main menu once, dispatches every command from the menu, the game canvas and the
 * colour picker through commandAction, and runs each game on a new thread as a fresh GameLoop
 * paired with a fresh Board. The gameLoop and renderer fields hold the current game. Pause toggles
 * Board.state between 1 and 2, Menu sets it to 0, and startGame stops any earlier loop before
 * replacing both fields. snakeColor is static, so a picked colour survives across games and is
 * passed to each new Board.
 */
package com.pridara.snake;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import unnamed.AdLoader;
import unnamed.ColorPicker;
import unnamed.PointList;
import unnamed.Point;

/**
 * Starts SimSnake: the main menu with its ad, the snake colour picker, and the games.
 */
public final class SnakeMidlet extends MIDlet implements CommandListener {

    /**
     * Only read when a game starts, so a colour picked mid-session applies from the next game.
     */
    static int snakeColor = 0x00c000, foodColor = 0xff0000, bonusColor = 0xffff00;

    /**
     * Null until the first game; startGame replaces it rather than restarting it.
     */
    GameLoop gameLoop;

    Board renderer;

    private Display display;
    private Form menu;
    private AdLoader ad;
    private ColorPicker picker;

    private final Command play       = new Command("Play", Command.SCREEN, 1);
    private final Command twoPlayers = new Command("2 Players", Command.SCREEN, 2);
    private final Command colour     = new Command("Colour", Command.SCREEN, 3);
    private final Command visit      = new Command("Visit", Command.SCREEN, 4);
    private final Command exit       = new Command("Exit", Command.EXIT, 1);
    private final Command pause      = new Command("Pause", Command.SCREEN, 1);
    private final Command toMenu     = new Command("Menu", Command.BACK, 2);
    private final Command ok         = new Command("OK", Command.OK, 1);

    /**
     * Everything below runs only on the first call, because menu stays non-null afterwards.
     */
    protected final void startApp() {
        // On a resume after pauseApp the current screen stays.
        if (menu != null) return;

        display = Display.getDisplay(this);
        menu = new Form("SimSnake");

        // The ad comes from the application properties sm and test.
        ad = new AdLoader(getAppProperty("sm"), getAppProperty("test"));
        // Status 1 shows the ad text as a button-style item. Any other status tries the image, and
        // a null image leaves the menu empty.
        if (ad.getStatus() == 1) {
            menu.append(new StringItem(null, ad.getText() + "\n", Item.BUTTON));
        } else {
            Image image = ad.loadImage();
            if (image != null) menu.append(new ImageItem("", image,
                    Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER, null));
        }
        // Visit is added only when an ad item went in, so without a server the menu has no items
        // and four commands.
        if (menu.size() > 0) menu.addCommand(visit);

        menu.addCommand(play);
        menu.addCommand(twoPlayers);
        menu.addCommand(colour);
        menu.addCommand(exit);
        menu.setCommandListener(this);

        showMainMenu();
    }

    /** Pauses a running game as its Pause command does. */
    protected final void pauseApp() {
        // renderer is null before the first game, so pausing the app then changes nothing.
        if (renderer != null) renderer.state = 2;
    }

    protected final void destroyApp(boolean unconditional) {
        // stop only clears the running flag, so the thread ends after its current sleep rather
        // than at once.
        if (gameLoop != null) gameLoop.stop();
    }

    final void showMainMenu() {
        display.setCurrent(menu);
    }

    /** Called by a snake that ran into its own body. */
    final void stopGame(int score) {
        gameLoop.stop();
        // The two-argument setCurrent shows the alert first and brings up the menu once it is
        // dismissed.
        display.setCurrent(new Alert("Game over", "Score: " + score, null,
                AlertType.INFO), menu);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == play || c == twoPlayers) {
            startGame(c == twoPlayers);
        } else if (c == pause) {
            // From 1 a press goes to 2. From any other state it goes back to 1 and resumes the
            // loop, because a paused loop never runs a frame and so never sees the new state.
            if (renderer.state == 1) {
                renderer.state = 2;
            } else {
                renderer.state = 1;
                gameLoop.resume();
            }
        } else if (c == toMenu) {
            // a paused loop runs one more frame to reach state 0
            renderer.state = 0;
            gameLoop.resume();
        } else if (c == colour) {
            // A new picker each time, starting at the current snake colour and told whether the
            // display has colour.
            picker = new ColorPicker(display.isColor());
            picker.setColor(snakeColor);
            picker.addCommand(ok);
            picker.setCommandListener(this);
            display.setCurrent(picker);
        } else if (c == ok) {
            // Only OK is added, so leaving the picker always takes its current colour.
            snakeColor = picker.getColor();
            showMainMenu();
        } else if (c == visit) {
            try {
                // If the platform can't open the link, the exception is caught and the menu stays
                // as it was.
                platformRequest(ad.getLink());
            } catch (ConnectionNotFoundException e) {
            }
        } else if (c == exit) {
            // Stops the loop thread before telling the platform the MIDlet is gone.
            destroyApp(true);
            notifyDestroyed();
        }
    }

    private void startGame(boolean twoPlayers) {
        // ends the loop of a game that was paused or left for the menu
        if (gameLoop != null) gameLoop.stop();

        // Both snakes start in column 0, player one on row 2 and the rival on row 6, so their
        // paths never cross at the start.
        Snake snake = newSnake(2);
        gameLoop = new GameLoop(this, snake);
        renderer = new Board(this, snake, snakeColor);

        // The same Snake object is shared by the Board, which draws it, and the loop, whose getter
        // exposes it.
        if (twoPlayers) renderer.rival = gameLoop.otherSnake = newSnake(6);

        gameLoop.canvas.addCommand(pause);
        gameLoop.canvas.addCommand(toMenu);
        gameLoop.canvas.setCommandListener(this);
        display.setCurrent(gameLoop.canvas);

        // From here the loop thread and the UI thread touching commandAction both reach the same
        // Board and GameLoop.
        new Thread(gameLoop).start();
    }

    /** A snake on the first cell of the given row, moving right */
    private Snake newSnake(int row) {
        // The body starts as a single point at the head, so a new snake has length 1.
        Snake snake = new Snake(0, row * Snake.TILE_SIZE, Snake.TILE_SIZE, 0, this);
        snake.body = new PointList();
        snake.body.addElement(new Point(snake.x, snake.y));

        return snake;
    }
}
