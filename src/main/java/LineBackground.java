/*
 * Animates a field of short slanted line segments that drift across a rectangle and wrap to the
 * opposite edge. init places each segment's start point at random and gives it one of two colours.
 * Each paint call moves every point by a fixed step, wraps it, and draws the segment, so paint
 * both animates and renders. init must run first, or paint draws nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class LineBackground {
	/**
	 * The per-frame step starts equal to the segment's own offset, so points move along the
	 * direction of their lines.
	 */
	private byte speedX;
	private byte speedY;
	private byte lineDx = -5;
	private byte lineDy = 15;
	private int[] colors;
	private short[] points;
	private short minX;
	private short minY;
	private short maxX;
	private short maxY;

	public LineBackground() {
		this.speedX = this.lineDx;
		this.speedY = this.lineDy;
	}

	public final void init(int x, int y, int width,
			int height, int count) {
		this.minX = 0;
		this.minY = 0;
		this.maxX = ((short) width);
		this.maxY = ((short) height);
		// Points are packed as x at even and y at odd indices, so count segments need twice count
		// shorts; the colour for the pair starting at index i is at i/2.
		this.points = new short[count << 1];
		this.colors = new int[count];
		for (short i = 0; i < this.points.length - 1; i = (short) (i + 2)) {
			// The absolute value of the remainder keeps coordinates in 0..width-1 and 0..height-1;
			// a width or height of zero makes the remainder throw ArithmeticException.
			this.points[i] = ((short) Math.abs(Game.random.nextInt()
					% width));

			this.points[(i + 1)] = ((short) Math.abs(Game.random
					.nextInt()
					% height));
			if (i % 2 == 0) {
				byte pick = (byte) Math.abs(Game.random.nextInt() % 2);
				if (pick == 0)
					this.colors[(i / 2)] = 10066329;

				else
					this.colors[(i / 2)] = 13421772;
			}
		}
	}

	public final void paint(Graphics g) {
		g.setColor(10066329);

		for (short i = 0; (this.points != null)
				&& (i < this.points.length - 1); i = (short) (i + 2)) {
			if (i % 2 == 0) {
				g.setColor(this.colors[(i / 2)]);
			}

			this.points[i] = ((short) (this.points[i] + this.speedX));
			this.points[(i + 1)] = ((short) (this.points[(i + 1)] + this.speedY));
			// Wrapping resets a coordinate to the far edge. For example, with width 240 and step
			// -5, x 3 becomes -2, which is below minX, so it is reset to 240.
			if (this.points[i] > this.maxX)
				this.points[i] = this.minX;
			if (this.points[i] < this.minX)
				this.points[i] = this.maxX;
			if (this.points[(i + 1)] > this.maxY) {
				this.points[(i + 1)] = this.minY;
			}
			if (this.points[(i + 1)] < this.minY) {
				this.points[(i + 1)] = this.maxY;
			}

			g.drawLine(this.points[i], this.points[(i + 1)],
					this.points[i] + this.lineDx, this.points[(i + 1)]
							+ this.lineDy);
		}
	}
}
