/*
 * Paints its shape with a linear gradient that is rebuilt for whatever size the drawable is given.
 * Each constructor validates the colors, the optional positions and the orientation, stores them,
 * then installs a shader factory. On every resize that factory asks the orientation for a gradient
 * line across the new width and height and builds a clamped LinearGradient from the stored arrays.
 * With null positions the colors are spread evenly along that line.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * Drawable for creating linear gradients formed by two or more colors. Colors
 * can be given with defined or evenly distributed positions.<br/>
 * Use and specify optional Shape parameter if the default RectShape is not
 * suitable.
 */
public class LinearGradientDrawable extends ShapeDrawable {

	private int[] colors;
	private float[] positions;
	private GradientOrientation orientation;

	public LinearGradientDrawable(int[] colors, float[] positions) {
		// Uses a rectangle and a top-to-bottom direction, with caller-defined color stops.
		this(new RectShape(), colors, positions, GradientOrientation.TOP_BOTTOM);
	}

	public LinearGradientDrawable(int[] colors, GradientOrientation orientation) {
		// Passing null positions gives evenly spaced colors.
		this(new RectShape(), colors, null, orientation);
	}

	public LinearGradientDrawable(Shape shape, int[] colors, float[] positions,
			GradientOrientation orientation) {
		// A null shape falls back to a plain rectangle instead of failing.
		super(shape == null ? new RectShape() : shape);
		init(colors, positions, orientation);
	}

	private void init(int[] colors, float[] positions, GradientOrientation orientation) {
		// Validation runs before any field is assigned and before the shader factory is installed.
		checkArguments(colors, positions, orientation);
		this.colors = colors;
		this.positions = positions;
		this.orientation = orientation;
		setGradientShader();
	}

	private void checkArguments(int[] colors, float[] positions, GradientOrientation orientation) {
		// A null colors array fails here or at the next check with a NullPointerException on its
		// length.
		if (positions != null && colors.length != positions.length) {
			throw new IllegalArgumentException("colors and positions length must be the same!");
		}
		// For example, {RED, BLUE} passes, but a single color throws.
		if (colors.length < 2) {
			throw new IllegalArgumentException(
					"colors array must have at least size of 2 (start, end)!");
		}
		if (positions != null && positions.length < 2) {
			throw new IllegalArgumentException(
					"if positions are specified, their length must be at least size of 2 (start, end)!");
		}
		if (orientation == null) {
			throw new NullPointerException("gradient orientation must not be null");
		}
	}

	private void setGradientShader() {
		setShaderFactory(new ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				// The fields are read each time the factory runs, so the gradient always spans the
				// current width and height. The CLAMP mode repeats the end colors beyond the line.
				RectF rect = orientation.applyOrientation(0, 0, width, height);
				return new LinearGradient(rect.left, rect.top, rect.right, rect.bottom, colors,
						positions, Shader.TileMode.CLAMP);
			}
		});
	}

}
