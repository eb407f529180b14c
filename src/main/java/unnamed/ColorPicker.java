/*
 * Lets the user edit a color on a full-screen canvas, either by choosing one of ten palette
 * swatches and tuning its blue, green and red bytes, or by moving a single gray level. In color
 * mode, selected picks the row: -1 is the palette, 0 blue, 1 green and 2 red. UP and DOWN move
 * between rows, and LEFT and RIGHT change the value. The current swatch keeps the edited color,
 * because setColor and every channel change write back into it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * With colorMode true it draws the palette and RGB bars; with false it draws a single gray slider.
 * Values move in steps of 32 and are clamped to 0..255.
 */
public final class ColorPicker extends Canvas {
	private int[] palette = {
			0xffff00,  // yellow
			0x00ffff,  // cyan
			0xff00ff,  // lila
			0xffff00,  // yellow
			0xc00000,  // dark red
			0x00c000,  // greeney
			0x0000c0,  // blueish
			0x80ffff,  // light cyan
			0xff80ff,  // light lila
			0xffff80   // light yellow
	};

	private boolean colorMode;

	private int radix = 10;
	private int stepSize = 0x20;
	private int selected = 0;
	private int swatch;

	private int color;
	private int gray;
	private int width, height;
	private Font font;
	private int fontHeight;
	private int labelWidth;

	public ColorPicker(boolean colorMode) {
		this.colorMode = colorMode;

		this.selected = 0;
		this.swatch = 0;

		setColor(this.palette[this.swatch]);

		this.width = getWidth();
		this.height = getHeight();

		this.font = Font.getDefaultFont();
		this.fontHeight = this.font.getHeight();
		if (this.fontHeight > this.height / 6) {
			this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			this.fontHeight = this.font.getHeight();
		}
		// Labels are right-aligned in a column wide enough for three digits, the widest decimal
		// byte value.
		this.labelWidth = this.font.stringWidth("999");
	}

	/** 0xRRGGBB */
	public final void setColor(int color) {
		this.color = color & 0xffffff;

		this.palette[this.swatch] = this.color;

		// Gray starts as the largest channel, so 0xc00000 gives 192.
		this.gray = Math.max(red(),Math.max(green(), blue()));
	}

	public final int getColor() {
		return this.color;
	}

	private int red() {
		return (this.color >> 16)&0xff;
	}

	private int green() {
		return (this.color >> 8)&0xff;
	}

	private int blue() {
		return (this.color)&0xff;
	}

	protected final void showNotify() {}

	protected final void paint(Graphics g) {
		if (this.colorMode) {
			// Colorpicker
			final int paletteItemWidth = this.width / this.palette.length;
			// The height minus 6, split into quarters: a 208-px canvas gives 50-px rows and places
			// the palette at y 54.
			final int paletteItemHeight = (this.height - 6)/4;
			final int paletteWidth = paletteItemWidth * this.palette.length;

			final int selectedX =
					(this.width - paletteWidth) / 2;
			final int selectedY = 0;

			// the palette row sits below the selected color
			final int paletteX = selectedX;
			final int paletteY = paletteItemHeight + 4;

			// Borders are black while the palette row is selected and gray while a channel bar is.
			final int borderColor = this.selected<0 ? 0x000000 : 0x808080;

			// Background
			g.setColor(0xffffff);
			g.fillRect(0, 0, this.width, this.height);

			// selected color
			g.setColor(this.color);
			// In color mode, gray is replaced by the display's gray level for the current color,
			// not the channel maximum that setColor stored.
			this.gray = g.getGrayScale();
			g.fillRect(selectedX, selectedY, paletteWidth - 1, paletteItemHeight);

			// selected color border
			g.setColor(borderColor);
			g.drawRect(selectedX, selectedY, paletteWidth - 2,
					paletteItemHeight-1);

			// Hue
			final int colorHeight = paletteItemHeight;

			for (int hue = 0; hue < this.palette.length; hue++) {
				g.setColor(this.palette[hue]);

				// Pop up selected color
				int popUp = (hue==this.swatch) ? 4 : 0;

				// The current swatch is drawn 4 px higher and framed so it stands out from the
				// row.
				g.fillRect(paletteX + hue * paletteItemWidth,
						paletteY-popUp, paletteItemWidth-1, colorHeight);
				if (hue==this.swatch) {
					g.setColor(borderColor);
					g.drawRect(paletteX + hue * paletteItemWidth,
							paletteY - popUp-1, paletteItemWidth-2, colorHeight+1);
				}
			}

			int y = paletteY + colorHeight + 2;

			y += 2;

			final int barX = this.labelWidth + 2;
			final int barWidth = paletteWidth - this.labelWidth - 2;
			final int barHeight = this.fontHeight + 2;

			// Blue
			g.setColor(0x0000ff);
			// Fill is proportional to the channel: 128 on a 150-px bar fills 150*128/255 = 75 px.
			g.fillRect(barX, y,
					(barWidth * blue()) / 255, barHeight - 2);

			g.setColor(this.selected==0 ? 0x000000 : 0xa0a0ff);
			g.drawRect(barX, y, barWidth-1, barHeight - 2 - 1);

			y += this.fontHeight + 2;

			// Green
			g.setColor(0x00ff00);
			g.fillRect(barX, y, (barWidth * green()) / 255, barHeight - 2);

			g.setColor(this.selected==1 ? 0x000000 : 0xa0ffa0);
			g.drawRect(barX, y, barWidth-1,
					barHeight - 2 - 1);

			y += this.fontHeight + 2;

			// Red
			g.setColor(0xff0000);
			g.fillRect(barX, y, (barWidth * red()) / 255, barHeight - 2);

			g.setColor(this.selected==2 ? 0x000000 : 0xffa0a0);
			g.drawRect(barX, y,
					barWidth-1, barHeight - 2 - 1);

			// Text
			g.setFont(this.font);
			g.setColor(0x000000);
			// y now holds the red bar's top; each label's bottom sits one barHeight below its own
			// bar's top, right-aligned against the bar's left edge.
			g.drawString(formatValue(blue()), this.labelWidth, y-barHeight, Graphics.RIGHT|Graphics.BOTTOM);
			g.drawString(formatValue(green()), this.labelWidth, y, Graphics.RIGHT|Graphics.BOTTOM);
			g.drawString(formatValue(red()), this.labelWidth, y+barHeight, Graphics.RIGHT|Graphics.BOTTOM);
		} else {
			// B&W colorPicker

			// Background
			g.setColor(0xffffff);
			g.fillRect(0, 0, this.width, this.height);

			// selected color
			g.setGrayScale(this.gray);
			g.fillRect(0, 0, this.width, this.height/2);

			// selected color border
			g.setColor(0x000000);
			g.drawRect(0, 0, this.width-1, this.height/2-1);

			// white slider
			g.setColor(0x000000);
			int barWidth = this.width - (this.labelWidth + 2);

			g.fillRect(this.labelWidth + 2, this.height/2+2, (barWidth * this.gray) / 255, this.fontHeight + 2);
			g.drawRect(this.labelWidth + 2, this.height/2+2, barWidth-1, this.fontHeight + 2-1);
			g.drawString(formatValue(this.gray), this.labelWidth, this.height/2+2+this.fontHeight + 2, Graphics.RIGHT|Graphics.BOTTOM);
		}

	}

	private String formatValue(int value) {
		String label = Integer.toString(value,this.radix);
		// Non-decimal values are padded to two digits, so 7 in hex shows as "07".
		if (this.radix!=10 && label.length() < 2) label = "0" + label;

		return label;
	}

	public final void keyRepeated(int key) {
		keyPressed(key);
	}

	protected final void keyPressed(int key) {
		// Only the four direction actions are handled; any other key returns without a repaint.
		int delta = 0;

		switch (getGameAction(key)) {
			case LEFT:
				delta = -1;
				break;
			case RIGHT:
				delta = 1;
				break;
			case UP:
				this.selected--;
				break;
			case DOWN:
				this.selected++;
				break;
			default:
				return;
		}
		if (this.colorMode) {
			// Colorpicker
			if (this.selected < -1) this.selected = -1;
			if (this.selected > 2) this.selected = 2;
			if (this.selected >= 0) {
				// selected << 3 is the byte's bit offset: 0 for blue, 8 for green, 16 for red. For
				// 0x123456 with selected 1 and RIGHT, green goes from 0x34 (52) to 84 (0x54),
				// giving 0x125456.
				int value = (this.color >> (this.selected<<3))&0xff;
				value += delta * this.stepSize;

				// Clamping keeps each step within one byte, so 240 + 32 stops at 255 instead of
				// carrying into the next channel.
				if (value < 0) value = 0;
				if (value > 0xff) value = 0xff;

				int mask = (0xff << (this.selected<<3));

				this.color = (this.color&~mask)|(value << (this.selected<<3));

				this.palette[this.swatch] = this.color;
			} else {
				// On the palette row, LEFT and RIGHT move between swatches, stop at the ends, and
				// load the swatch as the current color.
				this.swatch += delta;
				if (this.swatch < 0) this.swatch = 0;
				if (this.swatch >= this.palette.length) this.swatch = this.palette.length-1;

				this.color = this.palette[this.swatch];
			}
		} else {
			// Gray mode ignores selected and changes only gray, which getColor does not return.
			this.gray += delta * this.stepSize;

			if (this.gray < 0) this.gray = 0;
			if (this.gray > 0xff) this.gray = 0xff;

		}

		repaint();
	}

	protected final void sizeChanged(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
