/*
 * Holds the settings a chart scale is drawn with: text color, size, side padding and position,
 * line width, guide lines with their shader or gradient colors, and a minimal vertical factor.
 * Instances are filled through the nested Builder, which creates one object, applies defaults() to
 * it, and lets each chained setter write straight into its fields. build() hands back that same
 * object, and the getters only read fields. Apart from the range check on the vertical factor, no
 * value is validated.
 */
package com.lorvidex.micoach.ui.chartsV2.layers.data;

import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;

import com.lorvidex.micoach.ui.components.drawables.GradientOrientation;

/**
 * Parameters describing a chart scale
 */
public class ChartScaleParams
{
	/**
	 * The default number of scale guide lines
	 */
	public static final int DEFAULT_NUMBER_OF_GUIDE_LINES = 5;

	/**
	 * Text color
	 */
	@ColorInt
	private int textColor;

	/**
	 * Size of the text in pixel
	 */
	private int textSizePx;

	/**
	 * The position of the scale (text)
	 */
	@ChartScalePosition
	private int scalePosition;

	/**
	 * Paddings to the left/to the right of scale text
	 */
	private int textLeftRightPadding;

	/**
	 * Scale line width
	 */
	private float lineWidth;

	/**
	 * Draw guide lines from scale to chart body
	 */
	private boolean showGuideLines;

	/**
	 * Guide lines count
	 */
	private int maxNumberOfGuideLines;

	/**
	 * Use this shader to draw guide lines
	 */
	private Shader guideLineShader;

	/**
	 * The color for the guide lines
	 */
	private int guideLineColor;

	/**
	 * Shader colors
	 */
	private int[] linearGradientShaderColors;

	/**
	 * Color positions in shader
	 */
	private float[] linearGradientColorPositions;

	/**
	 * Gradient orientation
	 */
	private GradientOrientation gradientOrientation;

	/**
	 * This property must be in range of [0..1].
	 */
	private float minimalVerticalCoordinateToHeightFactor;

	@ColorInt
	public int getTextColor()
	{
		return textColor;
	}

	public int getTextSizePx()
	{
		return textSizePx;
	}

	/**
	 * Is 0, which equals ChartScalePosition.LEFT, when the Builder never sets it, because
	 * defaults() leaves it alone.
	 */
	@ChartScalePosition
	public int getScalePosition()
	{
		return scalePosition;
	}

	public int getTextLeftRightPadding()
	{
		return textLeftRightPadding;
	}

	public float getLineWidth()
	{
		return lineWidth;
	}

	public boolean isShowGuideLines()
	{
		return showGuideLines;
	}

	public int getMaxNumberOfGuideLines()
	{
		return maxNumberOfGuideLines;
	}

	public Shader getGuideLineShader()
	{
		return guideLineShader;
	}

	/**
	 * Is 0 unless setGuideLineColor was called, since defaults() does not set it.
	 */
	public int getGuideLineColor()
	{
		return guideLineColor;
	}

	/**
	 * Returns the array that was passed to the Builder, not a copy, so changing its elements
	 * changes these params.
	 */
	public int[] getLinearGradientShaderColors()
	{
		return linearGradientShaderColors;
	}

	public float[] getLinearGradientColorPositions()
	{
		return linearGradientColorPositions;
	}

	public GradientOrientation getGradientOrientation()
	{
		return gradientOrientation;
	}

	/**
	 * The Builder setter rejects values outside [0, 1]; if it is never called this stays 0.
	 */
	public float getMinimalVerticalCoordinateToHeightFactor()
	{
		return minimalVerticalCoordinateToHeightFactor;
	}

	/**
	 * Sets the only non-zero starting values: guide lines shown, five of them, and a left-to-right
	 * gradient. Every other field keeps Java's default of 0, false or null. Only the Builder
	 * constructor calls this, so an instance made with the implicit constructor does not get these
	 * values.
	 */
	private void defaults()
	{
		showGuideLines = true;
		maxNumberOfGuideLines = DEFAULT_NUMBER_OF_GUIDE_LINES;
		gradientOrientation = GradientOrientation.LEFT_RIGHT;
	}


	/**
	 * Collects settings into a single ChartScaleParams created up front; each setter returns this
	 * so calls can be chained.
	 */
	public static class Builder
	{
		private ChartScaleParams params;


		public Builder()
		{
			this.params = new ChartScaleParams();
			// Applies the defaults straight away, so any setter called afterwards overrides them.
			this.params.defaults();
		}

		public Builder setTextColor(@ColorInt int textColor)
		{
			this.params.textColor = textColor;
			return this;
		}

		public Builder setTextSize(int textSizePx)
		{
			this.params.textSizePx = textSizePx;
			return this;
		}

		public Builder setScalePosition(@ChartScalePosition int scalePosition)
		{
			this.params.scalePosition = scalePosition;
			return this;
		}

		/**
		 * Stores the margin as textLeftRightPadding, which is read back with
		 * getTextLeftRightPadding.
		 */
		public Builder setSideMargin(int sideMarginPx)
		{
			this.params.textLeftRightPadding = sideMarginPx;
			return this;
		}

		public Builder setLineWidth(float lineWidth)
		{
			this.params.lineWidth = lineWidth;
			return this;
		}

		public Builder setDrawGuideLine(boolean drawGuideLines)
		{
			this.params.showGuideLines = drawGuideLines;
			return this;
		}

		public Builder setMaxNumberOfGuideLines(int numberOfGuideLines)
		{
			this.params.maxNumberOfGuideLines = numberOfGuideLines;
			return this;
		}

		public Builder setGuideLineShader(Shader shader)
		{
			this.params.guideLineShader = shader;
			return this;
		}

		public Builder setGuideLineColor(@ColorInt int color)
		{
			this.params.guideLineColor = color;
			return this;
		}

		public Builder setLinearGradientColors(int[] colors)
		{
			params.linearGradientShaderColors = colors;
			return this;
		}

		public Builder setLinearGradientColorPositions(float[] positions)
		{
			params.linearGradientColorPositions = positions;
			return this;
		}

		public Builder setLinearGradientOrientation(GradientOrientation gradientOrientation)
		{
			params.gradientOrientation = gradientOrientation;
			return this;
		}

		/**
		 * Checks the factor against [0, 1] inclusive. For example, 0.3 and 1.0 are stored, while
		 * 1.2 or -0.1 throw IllegalArgumentException and leave the earlier value in place.
		 */
		public Builder setMinimalVerticalCoordinateToHeightFactor(@FloatRange(from = 0.0, to = 1.0)float minimalVerticalCoordinateToHeightFactor)
		{
			if (minimalVerticalCoordinateToHeightFactor > 1 || minimalVerticalCoordinateToHeightFactor < 0)
			{
				throw new IllegalArgumentException("Sanity check failed");
			}
			params.minimalVerticalCoordinateToHeightFactor = minimalVerticalCoordinateToHeightFactor;
			return this;
		}

		/**
		 * Returns the builder's own instance rather than a copy, so it reflects every setter call
		 * made so far.
		 */
		public ChartScaleParams build()
		{
			return params;
		}
	}
}
