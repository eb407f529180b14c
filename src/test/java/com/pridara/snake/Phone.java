package com.pridara.snake;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts SnakeMidlet in MicroEmulator's Headless host and presses its commands as a player does. */
public final class Phone {

    final SnakeMidlet midlet;

    private Phone() {
        Headless.main(new String[] {"--appclassloader", "system", SnakeMidlet.class.getName()});
        midlet = (SnakeMidlet) MIDletBridge.getCurrentMIDlet();
    }

    public static Phone start() {
        Phone phone = new Phone();
        phone.await(() -> phone.current() != null);
        return phone;
    }

    public Displayable current() {
        return display().getCurrent();
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public Vector<?> commands(Displayable screen) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector<?>) m.invoke(screen);
    }

    public String labels(Displayable screen) throws Exception {
        List<String> labels = new ArrayList<>();
        for (Object c : commands(screen)) labels.add(((Command) c).getLabel());
        Collections.sort(labels);
        return labels.toString();
    }

    /** Presses the command with this label on the current screen. */
    public void press(String label) throws Exception {
        Displayable screen = current();
        for (Object c : commands(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                display().commandAction((Command) c, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** Plays the game until the loop has painted its first frame, then stops the loop's own painting. */
    GameLoop play(String label) throws Exception {
        press(label);
        GameLoop loop = midlet.gameLoop;
        await(() -> loop.getSnake().x > 0);
        loop.pause();
        Thread.sleep(300);
        // the first food may land right in front of the snake and be eaten: then start again
        if (loop.getSnake().body.size() > 1) {
            press("Menu");
            await(() -> current() instanceof Form);
            return play(label);
        }
        return loop;
    }

    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
