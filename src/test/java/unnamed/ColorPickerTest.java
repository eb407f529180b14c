/*
 * Drives ColorPicker directly with key codes for game actions. The tests check 32-step channel
 * changes clamped to 0..255, the palette row's ends, and that the grayscale slider changes the
 * drawn pixel but not getColor. The static block boots a MIDlet host once, so the lcdui objects
 * can be created.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.pridara.snake.Phone;

public class ColorPickerTest {

    static {
        Phone.start();
    }

    private static void press(ColorPicker picker, int action, int times) {
        for (int i = 0; i < times; i++) picker.keyPressed(picker.getKeyCode(action));
    }

    @Test
    public void channelsMoveBy32AndStayWithin0And255() {
        ColorPicker picker = new ColorPicker(true);
        picker.setColor(0x10c0f0);
        // Blue 0xf0 plus 0x20 would be 0x110, so it is clamped to 0xff.
        press(picker, Canvas.RIGHT, 1);
        assertEquals(0x10c0ff, picker.getColor());
        press(picker, Canvas.DOWN, 2);
        // Red 0x10 minus 0x20 would be negative, so it stops at 0.
        press(picker, Canvas.LEFT, 1);
        assertEquals(0x00c0ff, picker.getColor());
    }

    @Test
    public void paletteRowStopsAtItsEndsAndTakesTheSwatch() {
        ColorPicker picker = new ColorPicker(true);
        // Three UP presses reach the palette row, where LEFT and RIGHT take swatch colours. Twenty
        // RIGHTs land on the last swatch and stay there.
        press(picker, Canvas.UP, 3);
        press(picker, Canvas.LEFT, 1);
        assertEquals(0xffff00, picker.getColor());
        press(picker, Canvas.RIGHT, 1);
        assertEquals(0x00ffff, picker.getColor());
        press(picker, Canvas.RIGHT, 20);
        assertEquals(0xffff80, picker.getColor());
    }

    @Test
    public void graySliderStartsAtTheBrightestChannelAndStopsAt255() {
        ColorPicker picker = new ColorPicker(false);
        picker.setColor(0xc00000);
        // The slider starts at the brightest channel, 0xc0, and one step draws 0xe0 in all three
        // channels.
        press(picker, Canvas.RIGHT, 1);
        assertEquals(0xe0e0e0, topPixel(picker));
        press(picker, Canvas.RIGHT, 2);
        assertEquals(0xffffff, topPixel(picker));
        assertEquals(0xc00000, picker.getColor());
    }

    private static int topPixel(ColorPicker picker) {
        Image image = Image.createImage(picker.getWidth(), picker.getHeight());
        picker.paint(image.getGraphics());
        int[] pixel = new int[1];
        // Pixel (2, 2) is read as the top of the drawn slider.
        image.getRGB(pixel, 0, 1, 2, 2, 1, 1);
        return pixel[0] & 0xffffff;
    }
}
